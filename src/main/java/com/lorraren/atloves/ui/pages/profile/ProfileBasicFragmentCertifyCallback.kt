/*
 * Handles the server reply to a phone-number certification request for ProfileBasicFragment. When
 * ApiErrorCode.checkSuccessResultCode accepts the reply, it shows the server message, stops the
 * auth countdown, marks the user certified, stores the certified number, and hides and disables
 * the phone and code inputs so the flow cannot be started again. If the check rejects the reply,
 * this class changes nothing. A network failure only shows a toast and logs the error.
 */
package com.lorraren.atloves.ui.pages.profile

import android.view.View

import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ApiErrorCode
import com.lorraren.atloves.rest.model.BaseRestCallback

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

/**
 * certifyNumber is the number the request was made for, and it is written to the fragment only
 * after a successful reply.
 */
internal class ProfileBasicFragmentCertifyCallback(private val fragment: ProfileBasicFragment,
                                                   private val certifyNumber: String) : Callback<BaseRestCallback> {

    override fun success(resultCallback: BaseRestCallback, response: Response) {
        val booleanValue = ApiErrorCode.checkSuccessResultCode(fragment.context, resultCallback, true)
        if (booleanValue) {
            fragment.showToast(resultCallback.resultMsg)
            // 휴대폰인증도 버튼을 카운트를 중지 시킨다.
            fragment.stopAuthCountDown()

            // 회원정보를 갱신
            fragment.isCertifiedUser = true

            // 전화번호도 업데이트 한다.
            fragment.certifyNum = certifyNumber

            // Resets the number field's border before the inputs are hidden and disabled.
            fragment.securePNumInputText.setBackgroundResource(R.drawable.border_square_gray)

            // 인증이 성공했으니 부모 레이아웃을 닫아야 함.
            fragment.securePNumInputLayout.visibility = View.GONE
            fragment.secureAuthNumInputLayout.visibility = View.GONE
            fragment.securePNumInputText.isEnabled = false
            fragment.securePhoneNumGetAuth.isEnabled = false
            fragment.securePhoneNumCheckAuth.isEnabled = false
        }
    }

    override fun failure(error: RetrofitError) {
        fragment.showToast(fragment.getString(R.string.message_network_error))
        Timber.e(error)
    }
}
