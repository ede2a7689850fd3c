/*
 * Shows a list of followed members only after the server confirms access, switching among a
 * loading overlay, a notice with a purchase button, and the list content. On every resume,
 * checkAccept asks the manager whether access is granted; if it is, the content appears and
 * getList loads the rows, and if not, the notice shows the server's message. The accept button
 * runs purchaseAccept, which either loads the list or shows NeedPointDialog. Pull-to-refresh stays
 * off until access is confirmed, and after that it reloads through getList. friendItems is shared
 * with the adapter, so it is changed in place and each change is followed by notifyDataSetChanged.
 */
package com.lorraren.atloves.ui.pages.messageBox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import com.lorraren.atloves.BaseFragment
import com.lorraren.atloves.R
import com.lorraren.atloves.adapter.NearAdapter
import com.lorraren.atloves.constants.ApiErrorCode
import com.lorraren.atloves.data.NearItem
import androidx.recyclerview.widget.DividerItemDecoration
import com.lorraren.atloves.manager2.FollowMemberManager
import com.lorraren.atloves.rest.callbacks.FollowMemberAcceptCheckCallback
import com.lorraren.atloves.rest.model.AlltalkRestCallback
import com.lorraren.atloves.rest.model.BaseRestCallback
import com.lorraren.atloves.ui.dialog.NeedPointDialog
import com.lorraren.atloves.ui.dialog.SendMessageDialog

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

class FollowMemberListFragment : BaseFragment(), OnRefreshListener {
    private lateinit var contentLayout: FrameLayout
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyLayout: FrameLayout
    private lateinit var noticeLayout: LinearLayout
    private lateinit var emptyView: TextView
    private lateinit var acceptDescription: TextView
    private lateinit var acceptButton: Button
    private lateinit var loadingLayout: FrameLayout

    /**
     * Lazy, so requireContext runs only on first use, which happens from onResume once the
     * fragment is attached; touching it earlier would throw.
     */
    private val followMemberManager: FollowMemberManager by lazy {
        FollowMemberManager(requireContext())
    }

    private var isInitListing: Boolean = false
    /**
     * The adapter holds this same list object, so getList must clear and refill it rather than
     * assign a new list.
     */
    private val friendItems = ArrayList<NearItem>()
    private lateinit var friendAdapter: NearAdapter

    /**
     * Set only in checkAccept, from OrderFlag; purchaseAccept never changes it.
     */
    private var hasAccept = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        return inflater.inflate(R.layout.f_follow_member_list, container, false)
    }

    override fun onViewCreated(v: View, state: Bundle?) {
        super.onViewCreated(v, state)
        contentLayout = v.findViewById(R.id.f_follow_member_list_content_layout)
        refreshLayout = v.findViewById(R.id.f_follow_member_list_swiperefreshlayout)
        recyclerView = v.findViewById(R.id.f_follow_member_list_recclerview)
        emptyLayout = v.findViewById(R.id.f_follow_member_list_empty_layout)
        emptyView = v.findViewById(R.id.f_follow_member_list_empty_text)
        noticeLayout = v.findViewById(R.id.f_follow_member_list_notice_layout)
        acceptDescription = v.findViewById(R.id.f_follow_member_list_accept_description)
        acceptButton = v.findViewById(R.id.f_follow_member_list_accept_bt)
        loadingLayout = v.findViewById(R.id.f_follow_member_list_loading_layout)

        acceptButton.setOnClickListener {
            purchaseAccept()
        }

        // Only onClickTalk acts, opening the message dialog with the tapped item's member details;
        // the favorite and long-click handlers do nothing.
        friendAdapter = NearAdapter(activity, friendItems, 0, false, object : NearAdapter.OnItemClickListener {
            override fun onClickTalk(v: View, item: NearItem) {
                SendMessageDialog.sendPersonMessage(activity!!, item.memberId, item.memberNickName, item.memberAge, item.distance, item.mobileToken)
            }

            override fun onClickFavorite(v: View, item: NearItem, position: Int) {
            }

            override fun onLongClick(v: View, item: NearItem, position: Int) {

            }
        })
        friendAdapter.setOnlyRead(true)
        friendAdapter.setRecentSort(true)
        friendAdapter.notifyDataSetChanged()
        recyclerView.adapter = friendAdapter
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL))
        emptyView.text = requireContext().getString(R.string.text_empty_follow_friend2)
        refreshLayout.setOnRefreshListener(this)
        // Refresh starts disabled, so a swipe cannot load the list before checkAccept has
        // confirmed access.
        refreshLayout.isEnabled = false
    }

    override fun onResume() {
        super.onResume()
        Timber.v("onResume")
        setToolbarTitle(getString(R.string.TEXT_FOLLOW_MEMBER_LIST))
        requireActivity().invalidateOptionsMenu()
        // Runs on every resume, so returning to the screen re-checks access and, if access is
        // granted, reloads the list.
        checkAccept()
    }

    override fun onRefresh() {
        getList()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_empty, menu)
    }

    private fun checkAccept() {
        // Content and notice are hidden while waiting, so no earlier state shows until the reply
        // decides which one appears.
        loadingLayout.visibility = View.VISIBLE
        contentLayout.visibility = View.GONE
        noticeLayout.visibility = View.GONE
        followMemberManager.checkAccept(object : Callback<FollowMemberAcceptCheckCallback> {
            override fun success(callback: FollowMemberAcceptCheckCallback?, response: Response?) {
                loadingLayout.visibility = View.GONE
                callback?.let {
                    // If this result check fails, loading is already hidden and both content and
                    // notice stay gone, so the area is left blank.
                    if (ApiErrorCode.checkSuccessResultCode(context, callback, false)) {
                        // Only exactly 1 grants access; 0 or any other value takes the notice
                        // branch and keeps refresh disabled.
                        hasAccept = callback.OrderFlag == 1
                        refreshLayout.isEnabled = hasAccept

                        if (hasAccept) {
                            contentLayout.visibility = View.VISIBLE
                            noticeLayout.visibility = View.GONE
                            getList()
                        } else {
                            noticeLayout.visibility = View.VISIBLE
                            acceptDescription.text = callback.resultMsg
                        }
                    }
                }
            }

            // The notice is shown without setting acceptDescription, so it keeps whatever text it
            // had before, or its layout default.
            override fun failure(error: RetrofitError?) {
                noticeLayout.visibility = View.VISIBLE
                loadingLayout.visibility = View.GONE
            }
        })
    }

    private fun purchaseAccept() {
        loadingLayout.visibility = View.VISIBLE
        noticeLayout.visibility = View.GONE
        followMemberManager.purchaseAccept(object: Callback<BaseRestCallback> {
            override fun success(callback: BaseRestCallback?, response: Response?) {
                loadingLayout.visibility = View.GONE
                // Success needs a non-null body, result true and a resultCode of exactly -1;
                // anything else, including a null body, brings the notice back and opens
                // NeedPointDialog.
                if (callback != null && callback.result && callback.resultCode == -1) {
                    // hasAccept and refreshLayout.isEnabled are not updated here, so swipe refresh
                    // stays off until the next resume runs checkAccept.
                    getList()
                } else{
                    noticeLayout.visibility = View.VISIBLE
                    // The dialog is skipped when the fragment no longer has a context.
                    context?.let { context ->
                        NeedPointDialog(context).show()
                    }
                }
            }

            override fun failure(error: RetrofitError?) {
                loadingLayout.visibility = View.GONE
                noticeLayout.visibility = View.VISIBLE
            }
        })
    }

    private fun getList() {
        // Content is made visible here too, because purchaseAccept reaches getList without
        // checkAccept having shown it.
        contentLayout.visibility = View.VISIBLE
        loadingLayout.visibility = View.VISIBLE
        followMemberManager.getList(object : Callback<AlltalkRestCallback.NearCallback> {
            override fun success(t: AlltalkRestCallback.NearCallback?, response: Response?) {
                loadingLayout.visibility = View.GONE
                // The spinner is stopped in both success and failure, so a swipe never leaves it
                // running.
                refreshLayout.isRefreshing = false
                t?.let {
                    // Items are cleared when the reply arrives, so each load or refresh replaces
                    // the list instead of appending to it, and a failed one keeps the rows shown.
                    friendItems.clear()
                    for (item in t.sAllTalkItems) {
                        friendItems.add(item)
                    }
                    friendAdapter.notifyDataSetChanged()

                }

                // Decided from the adapter's count after any update; when the body is null the old
                // rows stay, so the empty view shows only if there were none, e.g. 0 rows shows it
                // and 3 rows hides it.
                emptyLayout.visibility = if (friendAdapter.itemCount == 0) View.VISIBLE else View.GONE
            }

            override fun failure(error: RetrofitError?) {
                // On failure the existing rows and the empty view's current state are left as they
                // were.
                loadingLayout.visibility = View.GONE
                refreshLayout.isRefreshing = false
            }
        })
    }
}
