/*
 * Shows dialogs that add, edit or remove the favorite mark on one member, identified by memberIdx,
 * and sends the choice to the server through MessageManager. Add and edit share one dialog with a
 * memo field, while removal uses a plain yes/no dialog. The optional OnResultListener gets the
 * outcome: onCancel when the negative button is pressed, onSuccess with the favorite state the
 * server returns, or onFail on a request error.
 */
package com.lorraren.atloves.manager2

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.lorraren.atloves.R
import com.lorraren.atloves.manager.MessageManager
import com.lorraren.atloves.rest.model.RestMessage
import com.lorraren.atloves.ui.dialog.AllTalkSimpleDialog2
import com.lorraren.atloves.util.ScreenSizeUtils
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class FriendManager(private val context: Context, private val memberIdx: Long, private val onResultListener: OnResultListener?) {

    /**
     * 친구 상태를 파악하여 ADD/REMOVE 선택 다이얼로그를 표시합니다.
     */
    fun showAddOrRemove(isFriendFlag: Boolean) {
        // A current favorite gets only the remove dialog here; changing its memo goes through
        // showEditFriend instead.
        if (isFriendFlag) {
            showRemoveFriend()
        } else {
            showAddFriend()
        }
    }

    fun showAddFriend() = showAddOrEditFriend(isUpdate = false, memo = null)

    fun showEditFriend(memo: String) = showAddOrEditFriend(isUpdate = true, memo = memo)

    /**
     * 좋아요 등록 및 편집 다이얼로그를 표시합니다.
     */
    private fun showAddOrEditFriend(isUpdate: Boolean, memo: String?) {
        val edittext = EditText(context).apply {
            setSingleLine()
            ScreenSizeUtils.DpToPixel(context, 6).run { setPadding(this, this, this, this) }
            setBackgroundResource(R.drawable.bg_image_box_rounded)
            setHint(R.string.text_favorite_friend_add_memo_desc)
            // The memo is capped at 15 characters, and this filter also applies to the preset memo
            // set on the next line.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
            setText(memo ?: "")
        }
        AllTalkSimpleDialog2(context).apply {
            title = context.getString(R.string.text_favorite_friend_add)
            message = context.getString(R.string.text_favorite_friend_add_memo)
            // Add and edit send the typed memo the same way and differ only in the isUpdate flag
            // and this button label; the title and message stay the same for both.
            setPositiveButton(context.getString(if (isUpdate) R.string.text_edit else R.string.text_register)) {
                updateFavoriteFriendApi(edittext.editableText.toString(), isUpdate)
                dismiss()
            }
            setNegativeButton(context.getString(R.string.text_cancel)) {
                onResultListener?.onCancel()
                dismiss()
            }
            customView = edittext
            hasCanceled = false
        }.show()
    }

    /**
     * 좋아요 해지 다이얼로그를 표시합니다.
     */
    fun showRemoveFriend() {
        // The dialog is cancelable, so closing it with back or an outside touch dismisses it
        // without calling onCancel.
        AlertDialog.Builder(context).setTitle(R.string.text_favorite_friend_remove)
                .setMessage(R.string.text_favorite_friend_remove_desc)
                .setCancelable(true)
                .setPositiveButton(context.getString(android.R.string.yes)) { dialog, which ->
                    dialog.dismiss()
                    // Removal sends a null memo with isUpdate false; the server's returned
                    // friendFlag decides the toast and the value given to onSuccess.
                    updateFavoriteFriendApi(null, false)
                }
                .setNegativeButton(context.getString(android.R.string.no)) { dialog, which ->
                    onResultListener?.onCancel()
                    dialog.dismiss()
                }
                .show()
    }

    private fun updateFavoriteFriendApi(memo: String?, isUpdate: Boolean) {
        MessageManager(context).setFavoriteMessageBox(memberIdx, memo,
                isUpdate,
                object : Callback<RestMessage.MessageFriendResult> {
                    override fun success(messageFriendResult: RestMessage.MessageFriendResult, response: Response) {
                        // A friendFlag of 1 counts as favorite and any other value as not.
                        // Example: an add that returns 1 with isUpdate false shows the
                        // set-favorite toast and calls onSuccess(true), while a removal that
                        // returns 0 shows the unfavorite toast and calls onSuccess(false).
                        val isResultFriendFlag = messageFriendResult.friendFlag == 1
                        Toast.makeText(context,
                                context.getString(if (isResultFriendFlag) {
                                    when (isUpdate) {
                                        true -> R.string.msg_edit_done
                                        false -> R.string.text_set_friend_favorite
                                    }
                                } else R.string.text_set_friend_unfavorite),
                                Toast.LENGTH_SHORT)
                                .show();

                        onResultListener?.onSuccess(isResultFriendFlag)
                    }

                    override fun failure(error: RetrofitError) {
                        Timber.e(error)
                        // On failure no toast is shown; the error is logged and only onFail is
                        // called.
                        onResultListener?.onFail()
                    }
                })
    }

    /**
     * Receives the end of a dialog flow: onCancel for the negative button, onSuccess or onFail
     * once the server request finishes.
     */
    interface OnResultListener {
        fun onCancel()
        fun onFail()
        fun onSuccess(isResultFriendFlag: Boolean)
    }
}
