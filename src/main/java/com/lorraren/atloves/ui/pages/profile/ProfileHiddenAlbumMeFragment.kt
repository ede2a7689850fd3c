/*
 * Shows the user's hidden photos in a three-column grid and lets them open a photo full-screen,
 * delete one after confirming, or pick and upload a new image. The photos come from
 * HiddenAlbumApiManager.getMyList through loadMyHiddenPhotos, which wraps each item in a
 * HiddenPhotoData row of the shared adapter. A successful delete or upload calls
 * loadMyHiddenPhotos again, which rebuilds the whole grid from the server's list. onViewCreated
 * binds the views before the first load, so the load callbacks can use them.
 */
package com.lorraren.atloves.ui.pages.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorraren.atloves.BaseFragment
import com.lorraren.atloves.BaseSinchActivity
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ApiErrorCode
import com.lorraren.atloves.data2.HiddenPhotoData
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.manager2.HiddenAlbumApiManager
import com.lorraren.atloves.model.UploadImageHelper
import com.lorraren.atloves.rest.model.AlltalkRestCallback
import com.lorraren.atloves.rest.model.AlltalkRestUploadFile
import com.lorraren.atloves.rest.model.BaseRestCallback
import com.lorraren.atloves.ui.AdapterActivity
import com.lorraren.atloves.ui.ImageViewActivity
import com.lorraren.atloves.ui.recyclerview.MultiItemAdapter
import com.telviria.starryskyimagepickerlib.TedRxBottomPicker

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

class ProfileHiddenAlbumMeFragment : BaseFragment() {
    companion object {
        private val TAG = "ProfileHiddenAlbumMeFragment"
    }

    /**
     * These lateinit views are assigned in onViewCreated, so any code that uses them, including
     * the load callback, must run after that point.
     */
    private lateinit var helpView: TextView
    private lateinit var emptyText: TextView
    private lateinit var insertPhotoButton: Button
    private lateinit var listView: RecyclerView

    /**
     * The adapter is created on first access, and requireContext throws if the fragment is not
     * attached at that moment.
     */
    private val hiddenPhotoListAdapter by lazy { ProfileHiddenPhotoListAdapter(requireContext()) }
    private val hiddenAlbumApiManager by lazy { HiddenAlbumApiManager(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.p_profile_hidden_album_me, container, false)
    }


    /**
     * Views are bound and listeners are wired before loadMyHiddenPhotos runs, because its success
     * callback writes emptyText.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        helpView = view.findViewById(R.id.p_profile_hidden_album_me_help)
        insertPhotoButton = view.findViewById(R.id.p_profile_hidden_album_me_insert_photo)
        emptyText = view.findViewById(R.id.p_profile_hidden_album_me_empty_text)
        listView = view.findViewById(R.id.p_profile_hidden_album_me_listview)

        with(listView) {
            // With three columns, seven photos fill two full rows and put one photo in a third
            // row.
            layoutManager = GridLayoutManager(this@ProfileHiddenAlbumMeFragment.context, 3)
            adapter = hiddenPhotoListAdapter
        }

        hiddenPhotoListAdapter.setOnItemClickListener(object : ProfileHiddenPhotoListAdapter.OnItemClickListener {
            override fun onClickDelete(itemType: ItemType) {
                // The photo is deleted only from the positive button; Cancel passes a null
                // listener, so it just closes the dialog. The cast holds because
                // loadMyHiddenPhotos builds every row from a HiddenPhotoData.
                AlertDialog.Builder(context!!)
                    .setTitle(getString(R.string.text_delete_title))
                    .setMessage(getString(R.string.msg_delete_item))
                    .setPositiveButton(getString(R.string.c_text_delete)) { dialog, which ->
                        this@ProfileHiddenAlbumMeFragment.deleteHiddenPhoto((itemType as HiddenPhotoData).PhotoIdx)
                    }
                    .setNegativeButton(getString(R.string.text_cancel), null)
                    .show()
            }

            override fun onImageClickItem(itemType: ItemType) {
                // Opens the full-screen viewer with the tapped photo's URL.
                ImageViewActivity.launcher(
                    activity!!,
                    (itemType as HiddenPhotoData).PhotoUrl
                )
            }

            override fun onLongClickItem(itemType: ItemType) {

            }

            override fun onClickItem(itemType: ItemType) {

            }

            override fun onCancleEditMode() {

            }

            override fun onChangedSelectItem() {

            }
        })

        insertPhotoButton.setOnClickListener {
            showInsertPhotoDialog()
        }

        helpView.setOnClickListener {
            AdapterActivity.launcheBoardDetail(this.activity, 250)
        }

        loadMyHiddenPhotos()
    }

    /**
     * Replaces the grid with the server's current list. If the result or its items are null, the
     * existing rows stay as they are, but emptyText is still set from the adapter's current count.
     */
    internal fun loadMyHiddenPhotos() {
        hiddenAlbumApiManager.getMyList(object : retrofit.Callback<AlltalkRestCallback.HiddenPhotoListCallback> {
            override fun success(result: AlltalkRestCallback.HiddenPhotoListCallback?, response: Response?) {
                result?.let {
                    if (it.items != null) {
                        // Clearing first keeps a reload after a delete or upload from adding the
                        // same photos twice.
                        hiddenPhotoListAdapter.clear()

                        for (item in it.items) {
                            // 1101: row view type of a hidden photo
                            hiddenPhotoListAdapter.addRow(
                                MultiItemAdapter.Row.create<HiddenPhotoData>(
                                    HiddenPhotoData(item),
                                    1101
                                )
                            )
                        }

                        // Notifies the adapter once after all rows are added, not once per row.
                        hiddenPhotoListAdapter.notifyDataSetChanged()
                    }
                }

                // For example, zero rows show the empty text and three rows hide it.
                emptyText.isVisible = hiddenPhotoListAdapter.itemCount == 0
            }

            override fun failure(error: RetrofitError?) {
                // On failure the error is only logged, so the grid and empty text keep their
                // previous state.
                Timber.e(error)
            }
        })

    }

    /**
     * Deletes the photo with this PhotoIdx. The list is reloaded only when checkSuccessResultCode
     * accepts the result, so the grid then matches the server.
     */
    private fun deleteHiddenPhoto(photoIdx: Long) {
        hiddenAlbumApiManager.deletePhoto(object : retrofit.Callback<BaseRestCallback> {
            override fun success(result: BaseRestCallback?, response: Response?) {
                if (ApiErrorCode.checkSuccessResultCode(context, result, true)) {
                    loadMyHiddenPhotos()
                }
            }

            override fun failure(error: RetrofitError?) {

            }
        }, photoIdx)
    }

    private fun showInsertPhotoDialog() {
        // The picker opens only when the host is a BaseSinchActivity and its write-storage
        // permission check passes; otherwise the button does nothing here.
        if (activity is BaseSinchActivity && context != null) {
            if ((activity as BaseSinchActivity).checkPermissionWriteStorage()) {

                // The bottom picker opens with a peek height of 800 and no cropping, and it emits
                // one picked image.
                TedRxBottomPicker.with(requireActivity())
                    .setPeekHeight(800)
                    .hasCrop(false)
                    .show()
                    .subscribe(object : SingleObserver<TedRxBottomPicker.PickImageEntity> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onSuccess(t: TedRxBottomPicker.PickImageEntity) {
                            // A pick without a URI is dropped without any message.
                            if (t.uri == null) {
                                return
                            }

                            // Uploads the picked file's path, passing the code string exactly as
                            // written.
                            val uploadImageHelper = UploadImageHelper(activity, "001002008")
                            uploadImageHelper.uploadImage(
                                t.filePath,
                                object : UploadImageHelper.OnUploadImageListener {
                                    override fun onError(msg: String) {
                                        // The helper's error message is shown as a short toast.
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                                    }

                                    override fun onSuccess(
                                        uploadFile: AlltalkRestUploadFile,
                                        fileUrl: String,
                                        fileSize: String
                                    ) {
                                        // Reloads the list after a successful upload so the new
                                        // photo appears in the grid.
                                        loadMyHiddenPhotos()
                                    }

                                    override fun onProgress(count: Int) {

                                    }
                                })
                        }

                        override fun onError(e: Throwable) {
                            // A picker error is only logged.
                            Timber.e(e)
                        }
                    })
            }
        }
    }
}
