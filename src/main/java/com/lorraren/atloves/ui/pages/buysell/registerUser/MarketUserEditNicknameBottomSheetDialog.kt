/*
 * A bottom sheet that edits the user's market nickname, prefilled with oldNickname. A tap on done
 * sends the text through MarketApiManager.joinMember when it has at least two characters. On a
 * success code it shows the server message and dismisses. It then saves the new nickname to
 * PrefMarket under the stored member idx and reports true to the listener. A network failure is
 * only logged, so the sheet stays open and the listener is never told false.
 */
package com.lorraren.atloves.ui.pages.buysell.registerUser

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ApiErrorCode
import com.lorraren.atloves.manager2.MarketApiManager
import com.lorraren.atloves.preference.PrefMarket
import com.lorraren.atloves.rest.model.BaseRestCallback
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class MarketUserEditNicknameBottomSheetDialog(context: Context, private var oldNickname: String?) : BottomSheetDialog(context) {

    interface OnEditNicknameListener {
        fun onResult(isSuccess: Boolean)
    }

    private var onEditNicknameListener: OnEditNicknameListener? = null

    fun setOnEditNicknameListener(listener: OnEditNicknameListener) {
        onEditNicknameListener = listener
    }

    override fun create() {
        // Inflated with no parent because setContentView wraps the view in the sheet's own
        // container.
        val root = layoutInflater.inflate(R.layout.d_buysell_edit_user, null)

        setContentView(root)
        // Casting the parent needs setContentView to have run first, since before that the view
        // has no parent.
        val parent = root.parent as View
        BottomSheetBehavior.from(parent)
        val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }
        }

        val inputNick = root.findViewById<EditText>(R.id.a_buysell_edit_user_input_nick)
        val doneButton = root.findViewById<Button>(R.id.a_buysell_edit_user_done)

        // 닉네임 기본 셋팅
        inputNick.setText(oldNickname)

        doneButton.setOnClickListener {
            val newNickname = inputNick.editableText.toString()

            // Length counts characters without trimming, so two spaces pass while one letter shows
            // the length toast.
            if (newNickname.length >= 2) {

                MarketApiManager.joinMember(newNickname, object : Callback<BaseRestCallback> {
                    override fun success(result: BaseRestCallback?, response: Response?) {
                        // A null body is ignored, which leaves the sheet open with no message.
                        if (result != null) {
                            val isSuccess = ApiErrorCode.checkSuccessResultCode(context, result, true)

                            if (isSuccess) {
                                Toast.makeText(context, result.resultMsg, Toast.LENGTH_LONG).show()
                                dismiss()
                                val prefMarket = PrefMarket(context)
                                // Only the nickname changes, and the member idx already in
                                // preferences is written back unchanged.
                                prefMarket.setMarketMember(prefMarket.marketMemberidx, newNickname)

                                if (onEditNicknameListener != null) {
                                    onEditNicknameListener!!.onResult(true)
                                }
                            }
                        }
                    }

                    // The dialog stays open after a failure, so the user can tap done again.
                    override fun failure(error: RetrofitError?) {
                        Timber.e(error)

                    }
                })

            } else {
                Toast.makeText(context, context.getString(R.string.text_buysell_register_error_nickname_length), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
