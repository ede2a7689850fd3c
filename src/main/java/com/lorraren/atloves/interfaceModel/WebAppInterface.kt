/*
 * Bridges JavaScript in a WebView to native screens. The companion registers one instance under
 * the name "Android". Most methods take a JSON string from the page, read named fields through
 * ParserUtils, and open a dialog, an activity or a browser. The methods that parse JSON catch any
 * exception and show a generic read-data error through ApiErrorCode. Several methods cast the held
 * Context to Activity, so the context passed at registration is expected to be an Activity.
 */
package com.lorraren.atloves.interfaceModel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.appcompat.app.AlertDialog

import com.lorraren.atloves.R
import com.lorraren.atloves.ad.InfinnolabAD
import com.lorraren.atloves.constants.ApiErrorCode
import com.lorraren.atloves.constants.AppConstants
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.ui.DefragNearListActivity
import com.lorraren.atloves.ui.ProfileImageViewActivity
import com.lorraren.atloves.ui.WebViewActivity
import com.lorraren.atloves.ui.dialog.SendMessageDialog
import com.lorraren.atloves.util.ParserUtils

import org.json.JSONObject

import timber.log.Timber

// 웹인터페이스 클래스
class WebAppInterface private constructor(private val mContext: Context, private val webView: WebView) {

    // 앱 정보 알림용
    @JavascriptInterface
    fun callJsMsg(toast: String) {
        // Bridge methods are invoked off the UI thread, so the dialog work is posted to the main
        // looper. Parsing happens inside the posted block, so its exceptions are caught there as
        // well.
        Timber.v("callJsMsg - $toast")
        Handler(Looper.getMainLooper()).post {
        try {
            val json = JSONObject(toast)
            // 레스트 파라미터 추출
            val title = ParserUtils.parserJSONtoString(json, "Title")
            val msg = ParserUtils.parserJSONtoString(json, "Msg")
            val btnName = ParserUtils.parserJSONtoString(json, "BtnName")
            val returnUrl = ParserUtils.parserJSONtoString(json, "rUrl")

            // setCancelable(false) leaves the positive button as the only way to close the dialog.
            AlertDialog.Builder(mContext).setTitle(title).setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(btnName)
                { dialog, which ->
                    dialog.dismiss()
                    // An empty rUrl only closes the dialog. Otherwise the WebView loads the URL
                    // and its history is cleared after the load starts, so back navigation does
                    // not return to earlier pages.
                    if (returnUrl.isNotEmpty()) {
                        // WebView calls must run on the view's own thread, so the load is posted
                        // to the view rather than run inside the click handler.
                        webView.post {
                            webView.loadUrl(returnUrl)
                            webView.clearHistory()
                        }
                    }
                }
                .show()
        } catch (e: Exception) {
            Timber.e("callJsMsg exception - ${e.localizedMessage}")
            ApiErrorCode.showErrorMessage(mContext, (mContext.getString(R.string.text_msg_error_not_read_data)))
        }
        }
    }

    // 사진보기
    @JavascriptInterface
    fun callJsPhotoView(text: String?) {
        Timber.v("callJsPhotoView.")
        try {
            val json = JSONObject(text)
            // 레스트 파라미터 추출
            val profileMemberIdx = ParserUtils.parserJSONtoString(json, "MemberIdx").toLong()
            // MemberIdx is converted with toLong(), so an empty or non-numeric value throws and
            // lands in the catch below. The cast also throws there if the context is not an
            // Activity.
            ProfileImageViewActivity.launcher((mContext as Activity), profileMemberIdx)
        } catch (e: Exception) {
            Timber.e("callJsPhotoView exception - ${e.localizedMessage}")
            ApiErrorCode.showErrorMessage(mContext, (mContext.getString(R.string.text_msg_error_not_read_data)))
        }
    }

    // 쪽지 보내기
    @JavascriptInterface
    fun callJsMessageSend(text: String) {
        Timber.v("callJsMessageSend. - $text")
        try {
            val json = JSONObject(text)
            // 레스트 파라미터 추출
            val profilenMemberIdx = ParserUtils.parserJSONtoString(json, "MemberIdx")
            val nickName = ParserUtils.parserJSONtoString(json, "MemberNickname")
            val gender = ParserUtils.parserJSONtoString(json, "MemberSexCode")
            val age = ParserUtils.parserJSONtoString(json, "MemberAge")
            val distance = ParserUtils.parserJSONtoString(json, "Distance")
            val mobileToken = ParserUtils.parserJSONtoString(json, "MobileToken")

            // All three numbers are converted before anything is posted. For example, a Distance
            // of "1.5" makes toInt() throw, so no dialog opens and the error message is shown
            // instead.
            val uid = profilenMemberIdx.toLong()
            val userAge = age.toInt()
            val userDistance = distance.toInt()

            // The dialog must be built on the UI thread, so only the already-validated values are
            // handed to the posted runnable.
            val handler = Handler(Looper.getMainLooper())
            handler.post(Runnable {
                SendMessageDialog.sendPersonMessage(mContext, uid, nickName, userAge, userDistance, mobileToken)
            })
        } catch (e: Exception) {
            Timber.e("callJsMessageSend exception - ${e.localizedMessage}")
            ApiErrorCode.showErrorMessage(mContext, (mContext.getString(R.string.text_msg_error_not_read_data)))
        }
    }

    // 내 주변 검색 이동
    @JavascriptInterface
    fun callJsDefrag() {
        // This takes no parameters and opens the nearby list directly; the context must be an
        // Activity for the cast to succeed.
        DefragNearListActivity.launcher(mContext as Activity)
    }

    // 인앱링크 또는 외부 브라우저 열기
    @JavascriptInterface
    fun callJsServiceView(jsonData: String) {
        try {
            Timber.v("callJsServiceView - $jsonData")
            val json = JSONObject(jsonData)
            // 레스트 파라미터 추출
            val title = ParserUtils.parserJSONtoString(json, "Title")
            val returnUrl = ParserUtils.parserJSONtoString(json, "rUrl")

            // isInLink decides the target. An in-app link opens WebViewActivity with the given
            // Title, and any other URL goes to an external ACTION_VIEW handler.
            val isInApp = AppConstants.isInLink(mContext, returnUrl)
            if (isInApp) {
                // 인앱 브라우져 화면
                WebViewActivity.launcher(mContext as Activity, title, returnUrl)
            } else {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(returnUrl))
                // If no app can handle the URL, startActivity throws, and that exception is caught
                // below.
                mContext.startActivity(browserIntent)
            }
        } catch (e: Exception) {
            Timber.e("callJsServiceView exception - ${e.localizedMessage}")
            ApiErrorCode.showErrorMessage(mContext, (mContext.getString(R.string.text_msg_error_not_read_data)))
        }
    }

    // 무료 충전소 리스트 화면 요청
    @JavascriptInterface
    fun callJsFreeChargeList() {
        // The stored login mid from PrefLogin identifies the user for the ad list.
        InfinnolabAD.showList(mContext as Activity, PrefLogin(mContext).getLoginMid());
    }

    companion object {

        // 웹뷰에 "Android" 이름으로 인터페이스 등록
        @JvmStatic
        fun addJavascriptInterface(c: Context, w: WebView) {
            // A new instance is bound to this context and WebView on each call, and page scripts
            // reach its methods as Android.callJs….
            w.addJavascriptInterface(WebAppInterface(c, w), "Android");
        }
    }
}
