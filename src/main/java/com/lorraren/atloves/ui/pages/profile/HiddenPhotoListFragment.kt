/*
 * Shows another member's hidden photo album only after the viewer has a valid paid order for it.
 * On view creation it reads an order index and member id from the arguments, shows a progress bar,
 * and asks the server whether access is current. Depending on the answer it either opens a
 * point-payment dialog (showOrder, then orderPay) or goes straight to loadHiddenPhotos, which
 * fills a three-column grid and the header. The last loaded point price is kept in reorderCoin so
 * the extend button can reopen the same payment dialog. Most error paths show a toast or dialog
 * and finish the host activity.
 */
package com.lorraren.atloves.ui.pages.profile

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.lorraren.atloves.BaseFragment
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ApiErrorCode
import com.lorraren.atloves.data2.HiddenOtherPhotoData
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.manager2.HiddenAlbumApiManager
import com.lorraren.atloves.rest.callbacks.HiddenOtherPhotoListCallback
import com.lorraren.atloves.rest.callbacks.HiddenPhotoOrderCheckCallback
import com.lorraren.atloves.rest.callbacks.HiddenPhotoOrderPayCallback
import com.lorraren.atloves.ui.ImageViewActivity
import com.lorraren.atloves.ui.PurchasePointActivity
import com.lorraren.atloves.ui.dialog.AllTalkSimpleDialog2
import com.lorraren.atloves.ui.recyclerview.MultiItemAdapter
import com.lorraren.atloves.util.StringUtils
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class HiddenPhotoListFragment : BaseFragment() {

    private lateinit var headLayout: AppBarLayout
    private lateinit var titleView: TextView
    private lateinit var expireDateView: TextView
    private lateinit var expireAddButton: Button
    private lateinit var emptyText: TextView
    private lateinit var listView: RecyclerView
    private lateinit var progressView: ProgressBar


    /**
     * Lazy caches the first result: the decimal text of targetMemberId is Base64-encoded once, so
     * for member 123 the string "123" is encoded. It is first read inside loadHiddenPhotos, which
     * runs only after the arguments have been parsed.
     */
    private val targetMid: String by lazy {
        StringUtils.getBase64encode(targetMemberId.toString())
    }

    /**
     * -1 marks "not supplied"; onViewCreated closes the screen if it is still negative after
     * reading the arguments.
     */
    private var targetOrderIdx: Long = -1L
    private var targetMemberId: Long = -1L

    /**
     * Point price from the last successful list load; 0 until then. The extend button passes it to
     * showOrder.
     */
    private var reorderCoin: Int = 0

    /**
     * Lazy, so requireContext is called only once the fragment is attached.
     */
    private val hiddenAlbumApiManager: HiddenAlbumApiManager by lazy {
        HiddenAlbumApiManager(requireContext())
    }

    private val hiddenPhotoAdapter: ProfileHiddenPhotoListAdapter by lazy {
        ProfileHiddenPhotoListAdapter(requireContext())
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.p_profile_hidden_photo_show, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        headLayout = view.findViewById(R.id.p_profile_hidden_photo_show_head_layout)
        titleView = view.findViewById(R.id.p_profile_hidden_photo_show_title)
        expireDateView = view.findViewById(R.id.p_profile_hidden_photo_show_expire_date)
        expireAddButton = view.findViewById(R.id.p_profile_hidden_photo_show_expire_add)
        emptyText = view.findViewById(R.id.p_profile_hidden_photo_show_empty_text)
        listView = view.findViewById(R.id.p_profile_hidden_photo_show_listview)
        progressView = view.findViewById(R.id.p_profile_hidden_photo_show_progress)


        val bundle = this.arguments
        if(null != bundle) {
            // Bundle.getLong returns 0 for a missing key, so when the bundle exists but lacks the
            // index the value becomes 0, not -1.
            targetOrderIdx = bundle.getLong(EXTRAS_ORDER_IDX)
            targetMemberId = bundle.getLong(EXTRAS_TARGET_MEMBER_ID)
        }

        // Only a negative index, for example when there are no arguments at all, reaches here.
        // finish() does not return from this method, so the setup below still runs.
        if(targetOrderIdx < 0) {
            activity?.finish()
        }

        // reorderCoin is read at click time, so it holds the price from the most recent
        // loadHiddenPhotos.
        expireAddButton.setOnClickListener {
            showOrder(reorderCoin)
        }

        listView.layoutManager = GridLayoutManager(context, 3)
        listView.adapter = hiddenPhotoAdapter

        hiddenPhotoAdapter.setOnItemClickListener(object : ProfileHiddenPhotoListAdapter.OnItemClickListener {
            override fun onClickItem(itemType: ItemType) {
            }

            // The cast holds because loadHiddenPhotos adds only HiddenOtherPhotoData rows. Image
            // taps are the only handled event.
            override fun onImageClickItem(itemType: ItemType) {
                val hiddenInfo = itemType as HiddenOtherPhotoData

                ImageViewActivity.launcher(activity!!, hiddenInfo.PhotoUrl)
            }

            override fun onLongClickItem(itemType: ItemType) {
            }

            override fun onClickDelete(itemType: ItemType) {
            }

            override fun onCancleEditMode() {
            }

            override fun onChangedSelectItem() {
            }
        })

        // The header stays hidden behind the progress bar until a successful list load calls
        // showLoading(false).
        showLoading(true)

        checkAccept()
    }

    /**
     * Keeps the header and the progress bar mutually exclusive: exactly one of them is visible.
     */
    private fun showLoading(show: Boolean) {
        headLayout.visibility = if (show) View.GONE else View.VISIBLE
        progressView.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun checkAccept() {
        hiddenAlbumApiManager.checkHiddenPhotoAccept(targetMemberId, targetOrderIdx, object : Callback<HiddenPhotoOrderCheckCallback> {
            override fun success(hiddenPhotoOrderCheckCallback: HiddenPhotoOrderCheckCallback?, response: Response) {

                if (ApiErrorCode.checkSuccessResultCode(context, hiddenPhotoOrderCheckCallback, false)) {

                    if (hiddenPhotoOrderCheckCallback!!.checkResult == null) {
                        showToast(getString(R.string.text_msg_error_not_read_data))
                        activity?.finish()
                        return
                    }

                    // && binds tighter than ||, so this reads (flag non-null and 0) or (flag
                    // non-null and 9). Flag 9 opens the payment dialog, flag 1 loads directly, and
                    // null or any other value such as 2 closes the screen.
                    if (hiddenPhotoOrderCheckCallback.checkResult!!.expiredFlag != null &&
                            hiddenPhotoOrderCheckCallback.checkResult!!.expiredFlag == 0 ||
                            hiddenPhotoOrderCheckCallback.checkResult!!.expiredFlag != null &&
                            hiddenPhotoOrderCheckCallback.checkResult!!.expiredFlag == 9) {

                        // A missing price becomes 0, so the dialog then asks for 0 points.
                        val orderPoint = if (hiddenPhotoOrderCheckCallback.checkResult!!.orderPoint != null) {
                            hiddenPhotoOrderCheckCallback.checkResult!!.orderPoint
                        } else 0

                        showOrder(orderPoint!!)
                    } else if (hiddenPhotoOrderCheckCallback.checkResult!!.expiredFlag != null &&
                            hiddenPhotoOrderCheckCallback.checkResult!!.expiredFlag == 1) {
                        loadHiddenPhotos()
                    } else {
                        showToast(getString(R.string.text_msg_error_not_read_data))
                        activity?.finish()
                    }
                } else {
                    showToast(getString(R.string.text_msg_error_not_read_data))
                    activity?.finish()
                }
            }

            // A network failure is logged, a message is shown and the screen is closed.
            override fun failure(error: RetrofitError) {
                Timber.e(error)
                showToast(getString(R.string.text_msg_error_not_read_data))
                activity?.finish()
            }
        })
    }

    /**
     * Builds the payment dialog with the point amount in its message. OK starts orderPay and
     * dismisses; Cancel dismisses and finishes the activity. This is also reached from the extend
     * button, so cancelling there closes the whole screen too.
     */
    private fun showOrder(point: Int) {
        val orderDialog = AllTalkSimpleDialog2(requireContext())
        orderDialog.title = "비공개 앨범 보기"
        orderDialog.message = "올톡 ${point} 포인트를 이용해 앨범을 확인 하겠습니까?"

        val subMessage = "- 해당앨범은 포인트 소진 후 2시간동안 확인 할 수 있습니다.\n" +
                "- 왜 포인트 소진이 되나요?\n" +
                "  : 해당 앨범 소유자가 직접 설정한 포인트입니다. 해당 포인트는 모두코인으로 전환됩니다."

        orderDialog.subMessage = subMessage
        orderDialog.hasCanceled = true
        orderDialog.setPositiveButton(getString(R.string.text_ok)) { v ->
            orderPay()
            orderDialog.dismiss()
        }
        orderDialog.setNegativeButton(getString(R.string.text_cancel)) { v ->
            orderDialog.dismiss()
            activity?.finish()
        }

        orderDialog.show()
    }

    private fun orderPay() {
        hiddenAlbumApiManager.orderHiddenPhotoAccept(targetMemberId, targetOrderIdx, object : Callback<HiddenPhotoOrderPayCallback> {
            override fun success(t: HiddenPhotoOrderPayCallback?, response: Response) {

                // A successful payment goes straight to the list load, which then shows the album.
                if (ApiErrorCode.checkSuccessResultCode(context, t, false)) {

                    loadHiddenPhotos()

                } else {
                    // These two result codes get the need-point alert. Both of its buttons finish
                    // the activity, and setCancelable(false) forces the user to pick one.
                    if (t!!.resultCode == 701 || t.resultCode == 100) {
                        AlertDialog.Builder(context!!).setTitle(context!!.getString(R.string.c_text_notification))
                                .setMessage(context!!.getString(R.string.text_error_need_point))
                                .setPositiveButton(context!!.getString(R.string.tab_more_purchase_refill)) { dialog, which ->
                                    dialog.dismiss()
                                    activity?.finish()

                                    // The purchase screen is launched after finish() has been
                                    // requested, using the fragment's context cast to Activity.
                                    PurchasePointActivity.launcher(context as Activity)
                                }
                                .setNegativeButton(context!!.getString(android.R.string.ok)) { dialog, which ->
                                    dialog.dismiss()
                                    activity?.finish()
                                }
                                .setCancelable(false)
                                .show()
                    } else {
                        // For any other failing code, the server's resultMsg is shown if present,
                        // otherwise the generic read error; OK closes the screen.
                        val dialog = AllTalkSimpleDialog2(context!!)
                        dialog.title = getString(R.string.text_alret)
                        dialog.message = t.resultMsg ?: getString(R.string.text_msg_error_not_read_data)
                        dialog.setPositiveButton(getString(R.string.text_ok)) { v ->
                            dialog.dismiss()
                            activity?.finish()
                        }
                        dialog.show()
                    }
                }
            }

            // A network failure of the pay request closes the screen, the same way checkAccept
            // handles its failure.
            override fun failure(error: RetrofitError) {
                Timber.e(error)
                showToast(getString(R.string.text_msg_error_not_read_data))
                activity?.finish()
            }
        })
    }

    private fun loadHiddenPhotos() {
        hiddenAlbumApiManager.getPhotoListInAlbum(targetMid, targetOrderIdx, object : Callback<HiddenOtherPhotoListCallback> {
            override fun success(hiddenPhotoListCallback: HiddenOtherPhotoListCallback?, response: Response) {
                // A null body returns silently, so the progress bar stays visible and the header
                // stays hidden.
                if (hiddenPhotoListCallback == null)
                    return

                // Unlike the two earlier checks, this one passes true as the third argument.
                if (ApiErrorCode.checkSuccessResultCode(context, hiddenPhotoListCallback, true)) {

                    showLoading(false)

                    setToolbarTitle(hiddenPhotoListCallback.AlbumName)
                    // A null OrderPoint is stored as 0, which is what a later tap on the extend
                    // button offers.
                    val point = if(hiddenPhotoListCallback.OrderPoint != null) hiddenPhotoListCallback.OrderPoint else 0
                    reorderCoin = point!!

                    expireDateView.text = String.format(getString(R.string.text_open_hidden_album_expired_date_other), hiddenPhotoListCallback.displayExpiredDate)
                    // The extend button appears only when the server marks the access as expired.
                    expireAddButton.visibility = if(hiddenPhotoListCallback.isExpired) View.VISIBLE else View.GONE

                    // Clearing first means a reload after extending access replaces the rows
                    // instead of appending duplicates.
                    hiddenPhotoAdapter.clear()

                    if(null != hiddenPhotoListCallback.albumList && hiddenPhotoListCallback.albumList!!.isNotEmpty()) {
                        for(otherPhotoInfo in hiddenPhotoListCallback.albumList!!) {
                            val otherPhotoData = HiddenOtherPhotoData(otherPhotoInfo)
                            // Every photo row gets the same view type constant, so all grid cells
                            // share one layout.
                            val photoRow = MultiItemAdapter.Row.create(otherPhotoData, 1102)
                            hiddenPhotoAdapter.addRow(photoRow)
                        }
                    }

                    // A full refresh is used because the whole list was rebuilt above.
                    hiddenPhotoAdapter.notifyDataSetChanged()

                    // The empty text depends on the adapter count after refresh, so it shows when
                    // albumList is null or empty.
                    emptyText.visibility = if(hiddenPhotoAdapter.itemCount > 0) View.GONE else View.VISIBLE

                    Timber.v("itemCount - ${hiddenPhotoAdapter.itemCount}")
                }
            }

            // Unlike the other failures, this only logs: the progress bar stays up and the screen
            // is not closed.
            override fun failure(error: RetrofitError) {
                Timber.e(error)
            }
        })
    }

    /**
     * Argument keys; both are read with getLong, so callers must store Long values under them.
     */
    companion object {
        const val EXTRAS_ORDER_IDX = "orderIdx"
        const val EXTRAS_TARGET_MEMBER_ID = "targetMemberId"
    }
}
