/*
 * Lets the user pick photos from their own hidden album and open them to another member. On every
 * resume, loadMyHiddenPhotos clears the grid adapter and its selection, fetches the list through
 * HiddenAlbumApiManager.getMyList, and fills the adapter. The item listener keeps the
 * selected-count text and the select-all checkbox in line with the adapter's selection. The next
 * button needs at least one selected item and then opens showDoneDialog, which asks for agreement
 * and sends the selected indices with targetMemberId to openPhotos; success finishes the activity
 * and failure restores the button. isAutoChangedChecker is shared state that stops code-driven
 * checkbox updates from triggering selectAll or clearSelected.
 */
package com.lorraren.atloves.ui.pages.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorraren.atloves.BaseFragment
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ApiErrorCode
import com.lorraren.atloves.data2.HiddenPhotoData
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.manager2.HiddenAlbumApiManager
import com.lorraren.atloves.rest.entity.HiddenPhotoApiEntity
import com.lorraren.atloves.rest.model.AlltalkRestCallback
import com.lorraren.atloves.rest.model.BaseRestCallback
import com.lorraren.atloves.ui.ImageViewActivity
import com.lorraren.atloves.ui.recyclerview.MultiItemAdapter

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

class ProfileOpenHiddenAlbumFragment : BaseFragment() {

    companion object {
        private const val TAG = "ProfileOpenHiddenAlbumFragment"

        /**
         * Key for the long read from the arguments Bundle in onViewCreated, so callers must store
         * the member id under this key.
         */
        const val EXTRAS_TARGET_MEMBER_ID = "targetMemberId"
    }

    /**
     * Lazy, so requireContext runs only on first use, which is after the fragment is attached.
     */
    private val hiddenPhotoListAdapter: ProfileHiddenPhotoListAdapter by lazy { ProfileHiddenPhotoListAdapter(requireContext()) }

    private lateinit var myAlnumManager: Button
    private lateinit var meEmptyText: TextView
    private lateinit var meListView: RecyclerView
    private lateinit var meCheckAll: CheckBox
    private lateinit var selectedText: TextView

    private lateinit var nextButton: Button

    private val hiddenAlbumApiManager: HiddenAlbumApiManager by lazy { HiddenAlbumApiManager(requireContext()) }

    /**
     * True only around code-driven writes to meCheckAll.isChecked. The checked-change listener
     * ignores changes while it is set, so syncing the box to the selection never selects or clears
     * everything.
     */
    private var isAutoChangedChecker = false

    /**
     * Stays -1 when there is no arguments bundle, and Bundle.getLong gives 0 when the bundle
     * exists but lacks the key.
     */
    private var targetMemberId: Long = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.p_profile_open_hidden_album, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        myAlnumManager = view.findViewById(R.id.p_profile_open_hidden_album_my_alnum_manage)
        meEmptyText = view.findViewById(R.id.p_profile_open_hidden_album_me_empty_text)
        meListView = view.findViewById(R.id.p_profile_open_hidden_album_me_listview)
        meCheckAll = view.findViewById(R.id.p_profile_open_hidden_album_me_check_all)
        selectedText = view.findViewById(R.id.p_profile_open_hidden_album_selected_text)
        nextButton = view.findViewById(R.id.p_profile_open_hidden_album_next)

        setToolbarTitle(getString(R.string.text_recv_request_hidden_photo))

        arguments?.let { bundle ->
            targetMemberId = bundle.getLong(EXTRAS_TARGET_MEMBER_ID)
        }

        meListView.layoutManager = GridLayoutManager(context, 3)
        meListView.adapter = hiddenPhotoListAdapter
        // With select mode on, taps toggle selection and fire onChangedSelectItem.
        hiddenPhotoListAdapter.setSelectMode(true)
        hiddenPhotoListAdapter.setOnItemClickListener(object : ProfileHiddenPhotoListAdapter.OnItemClickListener {
            override fun onChangedSelectItem() {
                selectedText.text = String.format(
                    getString(R.string.msg_selected_open_photos),
                    hiddenPhotoListAdapter.selectedItemIdxList.size
                )

                isAutoChangedChecker = true
                // Checked once the selected count reaches the item count. With 6 rows, 6 selected
                // checks it and 5 unchecks it; with 0 rows and 0 selected it also evaluates true.
                meCheckAll.isChecked = hiddenPhotoListAdapter.selectedItemIdxList.size >= hiddenPhotoListAdapter.itemCount
                isAutoChangedChecker = false
            }

            override fun onClickItem(itemType: ItemType) {

            }

            override fun onImageClickItem(itemType: ItemType) {
                // Casts the row to HiddenPhotoData and opens its PhotoUrl in the full image
                // viewer.
                ImageViewActivity.launcher(activity!!, (itemType as HiddenPhotoData).PhotoUrl)
            }

            override fun onClickDelete(itemType: ItemType) {

            }

            override fun onLongClickItem(itemType: ItemType) {

            }

            override fun onCancleEditMode() {

            }
        })

        nextButton.setOnClickListener {
            // An empty selection gets a fixed-message dialog, so the confirm dialog only ever
            // opens with at least one index.
            if (hiddenPhotoListAdapter.selectedItemIdxList.size <= 0) {
                showDialog("사진을 1장 이상 선택해주세요.", false)
            } else {
                showDoneDialog()
            }
        }

        // 내 전용 사진함 관리
        myAlnumManager.setOnClickListener {
            // When the user comes back from this screen, onResume reloads the list, so changes
            // made there show up here.
            ProfileV2Activity.launcherMyHiddenAlbum(requireActivity())
        }
        // Acts only on user taps; code-driven changes are filtered out by isAutoChangedChecker.
        meCheckAll.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isAutoChangedChecker) {
                if (isChecked) {
                    hiddenPhotoListAdapter.selectAll()
                } else {
                    hiddenPhotoListAdapter.clearSelected()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on first display and on every return, so the grid always reflects the latest server
        // list.
        loadMyHiddenPhotos()
    }

    private fun loadMyHiddenPhotos() {
        // Rows and selection are cleared together, so no stale indices from a previous load stay
        // selected.
        hiddenPhotoListAdapter.clear()
        hiddenPhotoListAdapter.clearSelected()

        isAutoChangedChecker = true
        meCheckAll.isChecked = false
        isAutoChangedChecker = false

        hiddenAlbumApiManager.getMyList(object : Callback<AlltalkRestCallback.HiddenPhotoListCallback> {
            override fun success(t: AlltalkRestCallback.HiddenPhotoListCallback?, response: Response?) {
                t?.let { callback ->
                    if (!callback.items.isEmpty()) {
                        for (entity: HiddenPhotoApiEntity in callback.items) {
                            hiddenPhotoListAdapter.addRow(
                                MultiItemAdapter.Row.create(
                                    HiddenPhotoData(entity),
                                    1101
                                )
                            )
                        }
                        hiddenPhotoListAdapter.notifyDataSetChanged()
                    }
                }

                // Runs even when the body is null, so a null or empty response shows the empty
                // text and hides the select-all box.
                val isEmpty = hiddenPhotoListAdapter.itemCount == 0
                meEmptyText.visibility = if (isEmpty) View.VISIBLE else View.GONE
                meCheckAll.visibility = if (isEmpty) View.GONE else View.VISIBLE
            }

            override fun failure(error: RetrofitError?) {
                Timber.e(error)

                // A failed load is shown as empty; the adapter was already cleared before the
                // request.
                meEmptyText.visibility = View.VISIBLE
                meCheckAll.visibility = View.GONE
            }
        })
    }

    private fun showDoneDialog() {
        // Does nothing when the fragment has no context.
        context?.let { context ->
            val dialogView =
                LayoutInflater.from(context).inflate(R.layout.p_profile_open_hidden_album_done, null)
            val dialog = AlertDialog.Builder(context)
                .setView(dialogView)
                .create()
            // Outside taps do not close the dialog, but back still does, so the user can cancel
            // before sending.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(true)

            val agree = dialogView.findViewById<CheckBox>(R.id.p_profile_open_hidden_album_done_agree)
            val selectedText = dialogView.findViewById<TextView>(R.id.p_profile_open_hidden_album_done_selected_text)
            val done = dialogView.findViewById<Button>(R.id.p_profile_open_hidden_album_done_done)
            val progress = dialogView.findViewById<ProgressBar>(R.id.p_profile_open_hidden_album_done_progress)


            done.setOnClickListener {
                try {
                    // 동의함?
                    if (!agree.isChecked) {
                        showToast(getString(R.string.text_buysell_deal_add_error_agree2))
                        return@setOnClickListener
                    }

                    // Disabled and hidden before the request so a second tap cannot send twice;
                    // the progress bar shows while waiting.
                    it.isEnabled = false
                    done.visibility = View.GONE
                    progress.visibility = View.VISIBLE

                    // Sends targetMemberId, a fixed 0 and the adapter's selected index list as
                    // read at tap time.
                    hiddenAlbumApiManager.openPhotos(
                        targetMemberId,
                        0,
                        hiddenPhotoListAdapter.selectedItemIdxList,
                        object : Callback<BaseRestCallback> {
                            override fun success(baseRestCallback: BaseRestCallback?, response: Response?) {
                                // A transport success can still carry a failing result code, so
                                // the result code decides between finishing and retrying.
                                val isSuccess: Boolean = ApiErrorCode.checkSuccessResultCode(
                                    this@ProfileOpenHiddenAlbumFragment.context,
                                    baseRestCallback,
                                    true)

                                if (isSuccess) {
                                    dialog.dismiss()

                                    // Leaves the screen once the photos are opened.
                                    activity?.finish()
                                } else {
                                    // `it` is the done button captured from the click lambda. It
                                    // is re-enabled and swapped back in for the progress bar so
                                    // the user can retry.
                                    it.isEnabled = true

                                    done.visibility = View.VISIBLE
                                    progress.visibility = View.GONE
                                }
                            }

                            override fun failure(error: RetrofitError?) {
                                Timber.e(error)

                                // A network failure restores the same retry state as a failing
                                // result code.
                                it.isEnabled = true

                                done.visibility = View.VISIBLE
                                progress.visibility = View.GONE
                            }
                        })
                } catch (e: java.lang.Exception) {
                    // Only catches exceptions thrown synchronously while handling the tap; the
                    // callbacks run later, outside this try.
                    Timber.e(e)
                }
            }

            // A new dialog is inflated and shown on each next tap that passes the selection check.
            dialog.show()
        }
    }
}
