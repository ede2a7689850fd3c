/*
 * Handles the reply to the request that sends a certification SMS. An accepted reply shows the
 * server message, keeps the reply on the fragment, reveals the code input, starts the button
 * countdown and opens the keyboard on the code field. A rejected reply or a network failure
 * re-enables the get-auth button so the user can ask again.
 */
package com.lorraren.atloves.ui.pages.profile

import android.view.View

import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ApiErrorCode
import com.lorraren.atloves.rest.callbacks.SendCertifySmsCallback
import com.lorraren.atloves.util.KeyboardUtils

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

internal class ProfileBasicFragmentSendCertifySmsCallback(private val fragment: ProfileBasicFragment) : Callback<SendCertifySmsCallback> {

    override fun success(sendCertifySmsCallback: SendCertifySmsCallback, response: Response) {
        val booleanValue = ApiErrorCode.checkSuccessResultCode(fragment.context, sendCertifySmsCallback, true)

        if (booleanValue) {

            fragment.showToast(sendCertifySmsCallback.resultMsg)

            // 보낼 수 있는 상태임

            fragment.sendCertifySms = sendCertifySmsCallback

            fragment.secureAuthNumInputLayout.visibility = View.VISIBLE

            // 버튼을 카운트다운으로 변경
            fragment.startAuthCountDown()

            KeyboardUtils.showKeyboard(fragment.activity, fragment.secureAuthNumInputText)

        } else {
            fragment.securePhoneNumGetAuth.isEnabled = true
        }
    }

    /**
     * A network failure also shows a toast and logs the error.
     */
    override fun failure(error: RetrofitError) {
        fragment.securePhoneNumGetAuth.isEnabled = true
        fragment.showToast(fragment.getString(R.string.message_network_error))
        Timber.e(error)
    }

}
