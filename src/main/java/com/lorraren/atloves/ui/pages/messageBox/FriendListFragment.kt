/*
 * Shows the user's friends in a recycler list, loaded through a FriendMemberManager whose listener
 * fills the shared friendItems list that NearAdapter draws. Each resume reloads with the current
 * rows kept on screen, while the base class's getListInit path clears the list first; both go
 * through one in-flight guard. Rows offer a talk action that opens a message dialog, a long press
 * that edits the friend memo and a favorite action that removes the friend, the last two through
 * FriendManager and followed by onRefresh on success. friendManager and friendAdapter are only
 * assigned in onViewCreated, so every load call must come after it.
 */
package com.lorraren.atloves.ui.pages.messageBox

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Toast

import com.lorraren.atloves.BaseRecyclerFragment
import com.lorraren.atloves.R
import com.lorraren.atloves.adapter.NearAdapter
import com.lorraren.atloves.data.NearItem
import androidx.recyclerview.widget.DividerItemDecoration
import com.lorraren.atloves.manager.FriendMemberManager
import com.lorraren.atloves.manager.MessageManager
import com.lorraren.atloves.manager.NearListManager
import com.lorraren.atloves.manager2.FriendManager
import com.lorraren.atloves.rest.model.BaseRestCallback
import com.lorraren.atloves.ui.dialog.SendMessageDialog

import java.util.ArrayList

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

class FriendListFragment : BaseRecyclerFragment() {

    /**
     * Assigned in onViewCreated, and getListInit and getListAdd dereference it with !!, so a load
     * requested before the view exists throws.
     */
    private var friendManager: FriendMemberManager? = null
    lateinit var friendAdapter: NearAdapter
    /**
     * Passed to NearAdapter and changed only in this fragment, each change followed by
     * notifyDataSetChanged so the rows match its contents.
     */
    val friendItems = ArrayList<NearItem>()

    /**
     * Set while a full load is outstanding and cleared when getList delivers a result or onError reports a failure, so
     * repeated resumes or refreshes start at most one getInit at a time.
     */
    private var isInitListing = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onFriendListener is a property initialised when the fragment is constructed, so it
        // already exists when the manager is built here.
        friendManager = FriendMemberManager(context, onFriendListener)

        friendAdapter = NearAdapter(
            activity, friendItems, 0, true,
            object : NearAdapter.OnItemClickListener {
                override fun onClickTalk(v: View, item: NearItem) {
                    SendMessageDialog.sendPersonMessage(
                        this@FriendListFragment.activity,
                        item.memberId,
                        item.memberNickName,
                        item.memberAge,
                        item.distance,
                        item.mobileToken
                    )
                }

                // A null item or a detached fragment ends quietly; otherwise an edit dialog opens
                // prefilled with friendContent, and a successful save runs onRefresh so the memo
                // shown through setShowFriendMemo is reloaded.
                override fun onLongClick(v: View?, item: NearItem?, position: Int) {
                    if (context == null || item == null) {
                        return
                    }
                    FriendManager(
                        context!!,
                        item.memberId,
                        object : FriendManager.OnResultListener {
                            override fun onCancel() {
                            }

                            override fun onFail() {
                            }

                            override fun onSuccess(isResultFriendFlag: Boolean) {
                                onRefresh()
                            }
                        }
                    ).showEditFriend(item.friendContent)
                }

                override fun onClickFavorite(v: View, item: NearItem, position: Int) {
                    if (context == null) {
                        return
                    }

                    FriendManager(
                        context!!,
                        item.memberId,
                        object : FriendManager.OnResultListener {
                            override fun onCancel() {
                            }

                            override fun onFail() {
                            }

                            override fun onSuccess(isResultFriendFlag: Boolean) {
                                // The row is dropped locally before onRefresh runs, so it
                                // disappears at once instead of waiting for the reload; remove
                                // matches by equals against the instance the adapter passed in.
                                friendItems.remove(item)
                                // 화면 새로고침
                                friendAdapter.notifyDataSetChanged()

                                onRefresh()
                            }
                        }
                    ).showRemoveFriend()
                }
            })
        friendAdapter.setShowFriendMemo(true)
        friendAdapter.setRecentSort(true)

        recyclerView.adapter = friendAdapter
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), 1))

        setEmptyListText(requireContext().getString(R.string.text_empty_favorite_friend))


    }

    override fun onResume() {
        super.onResume()
        Timber.v("onResume")
        setToolbarTitle("친구리스트")
        requireActivity().invalidateOptionsMenu()
        // false keeps the current rows visible while the reload runs, so returning to this screen
        // does not flash an empty list.
        getListInit(false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_empty, menu)
    }

    /**
     * Base-class entry point; unlike onResume it clears the list before loading.
     */
    override fun getListInit() {
        Timber.v("getListInit")
        getListInit(true)
    }

    private fun getListInit(isCleanList: Boolean) {
        Timber.v("getListInit - $isCleanList")

        // Example: a resume starts a load, and a refresh before the response finds the flag set,
        // so it skips both the clear and the second getInit.
        if (!isInitListing) {
            isInitListing = true
            if (isCleanList) {
                friendItems.clear()
                friendAdapter.notifyDataSetChanged()
            }

            // The result comes back through onFriendListener.getList or onError, which reset the
            // flag.
            friendManager!!.getInit()
        }
    }

    override fun getListAdd() {
        // Not checked against isInitListing, so it can run while a full load is still outstanding.
        friendManager!!.getPlus()
    }

    private val onFriendListener = object : NearListManager.NearListListener {

        // Replaces the whole contents with items rather than appending, so an empty result leaves
        // an empty list and passes a count of 0 to shownListView.
        override fun getList(items: ArrayList<NearItem>) {
            isInitListing = false
            friendItems.clear()
            var i = 0
            val size = items.size
            while (i < size) {
                friendItems.add(items[i])
                i++
            }
            friendAdapter.notifyDataSetChanged()
            shownListView(true, friendItems.size)

        }

        override fun onError(message: String) {
            isInitListing = false
            // The flag is reset before the toast, so even if the toast throws (for example once
            // the fragment is detached) a later resume can still start a load.
            try {
                Toast.makeText(activity, "Network connect error", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
            }
        }
    }

    private fun readAllItem() {

        // Both outcomes call onRefresh, so the list reloads whether or not the server call
        // succeeded; only failure also shows the error text.
        MessageManager(activity).readAll(
            "006003000", object : Callback<BaseRestCallback> {
                override fun success(simpleResult: BaseRestCallback, response: Response) {
                    onRefresh()
                }

                override fun failure(error: RetrofitError) {
                    onRefresh()
                    Toast.makeText(activity, "Failure - " + error.localizedMessage, Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun delAllItem() {
        // Same pattern as readAllItem: onRefresh runs on success and on failure, with the error
        // text shown only on failure.
        MessageManager(activity).deleteAll(
            "006003000", object : Callback<BaseRestCallback> {
                override fun success(simpleResult: BaseRestCallback, response: Response) {
                    onRefresh()
                }

                override fun failure(error: RetrofitError) {
                    onRefresh()
                    Toast.makeText(activity, "Failure - " + error.localizedMessage, Toast.LENGTH_SHORT).show()
                }
            })
    }

}
