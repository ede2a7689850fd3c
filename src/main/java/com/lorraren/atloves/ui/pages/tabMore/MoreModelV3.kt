/*
 * Maps "More" tab menu codes to screens and dialogs for the activity it wraps. It also builds a
 * service-list URL and decides when to prompt for an app-store review. onClickItem dispatches a
 * menu constant to a launcher, and codes without a branch do nothing. Both review menu entries and
 * showAfter3DayRatingDialog end in showRatingDialog, whose positive button hands off to
 * SettingModel. Review timing is kept in SettingPreference as a stored start time, written on the
 * first call and pushed forward after each prompt.
 */
package com.lorraren.atloves.ui.pages.tabMore

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.lorraren.atloves.MainActivity
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.AppConstants
import com.lorraren.atloves.manager.ChargePointManager
import com.lorraren.atloves.model.SettingModel
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.preference.SettingPreference
import com.lorraren.atloves.rest.RESTServiceGenerator
import com.lorraren.atloves.ui.AdapterActivity
import com.lorraren.atloves.ui.BoardListActivity
import com.lorraren.atloves.ui.DefragNearListActivity
import com.lorraren.atloves.ui.PurchasePointActivity
import com.lorraren.atloves.ui.SendGroupMessageActivity
import com.lorraren.atloves.ui.WebViewActivity
import com.lorraren.atloves.ui.pages.buysell.MarketMainActivity
import com.lorraren.atloves.ui.pages.profile.ProfileV2Activity
import com.lorraren.atloves.ui.pages.store.CandyStoreActivity
import com.lorraren.atloves.ui.question.QuestionListActivity2
import com.lorraren.atloves.util.Logger

class MoreModelV3(private val activity: Activity) {

    companion object {
        private val TAG = "MoreModelV3"

        /**
         * Codes are matched by value in onClickItem, so each must stay unique. The numbering has
         * gaps, for example 8 to 13 to 23, so a code is not a list index.
         */
        const val MENU_PROFILE_BASIC = 0
        const val MENU_PROFILE_DETAIL = 1
        const val MENU_POINT_CHARGE = 2
        const val MENU_WRITE_PUBLIC_NOTE = 3
        const val MENU_POINT_CHARGE_FREE = 4//무료충전버튼
        const val MENU_MOVE_APPSTORE = 5//앱스토어리뷰남기기
        const val MENU_NOTIFICATION = 6//공지사항
        const val MENU_ASK = 7//영업비밀
        const val MENU_ALLTALK_GUIDE = 8//이용가이드보기
        const val MENU_PROFILE_PRIVATE_ALBUM = 13//비밀앨범

        const val MENU_DAILY_FREE = 23
        const val MENU_CANDY_SLOT = 24
        const val MENU_DEFRAG = 31
        const val MENU_RATE_APP = 34
        const val MENU_CANDY_STORE = 33
        const val MENU_SAFE = 42
        const val MENU_FRIEND_LIST = 35
        const val MENU_MARKET = 36

        const val MENU_HELP = 45

        const val MENU_PARTNER = 46
    }

    /**
     * position must be one of the MENU_ codes above. MENU_MOVE_APPSTORE and MENU_RATE_APP open the
     * same rating dialog.
     */
    fun onClickItem(position: Int) {
        when (position) {
            MENU_PROFILE_BASIC -> {
                ProfileV2Activity.launcherMyDefault(activity)
            }
            MENU_PROFILE_DETAIL -> {
                ProfileV2Activity.launcherMyProfile(activity)
            }
            MENU_POINT_CHARGE -> {
                PurchasePointActivity.launcher(activity)
            }
            MENU_WRITE_PUBLIC_NOTE -> {
                SendGroupMessageActivity.launcher(activity)
            }
            MENU_POINT_CHARGE_FREE -> {
                AppConstants.showFreePurchaseList(activity)
            }
            MENU_MOVE_APPSTORE -> {
                showRatingDialog()
            }
            MENU_NOTIFICATION -> {//공지사항
                BoardListActivity.launcher(activity, 0)
            }
            MENU_ASK -> {//영업비밀문의
                QuestionListActivity2.launcher(activity)
            }
            MENU_ALLTALK_GUIDE -> {
                BoardListActivity.launcher(activity, 10)
            }
            MENU_PROFILE_PRIVATE_ALBUM -> {
                ProfileV2Activity.launcherMyHiddenAlbum(activity)
            }
            MENU_SAFE -> {
                AdapterActivity.launcheBoardDetail(activity, 87)
            }
            MENU_CANDY_STORE -> {
                CandyStoreActivity.launchListPage(activity)
            }

            MENU_DAILY_FREE -> {//일일아이템무료충전
                ChargePointManager(activity).getTodayFreePoint()
            }
            MENU_CANDY_SLOT -> {//사탕뽑기
                // An empty bundle is passed to the launcher.
                val params = Bundle()

                AdapterActivity.launcher(activity, 3100, params)
            }
            MENU_DEFRAG -> {
                DefragNearListActivity.launcher(activity)
            }

            MENU_RATE_APP -> {
                showRatingDialog()
            }
            MENU_MARKET -> {
                MarketMainActivity.launcher(activity)
            }
            MENU_FRIEND_LIST -> {
                // Only a MainActivity host can switch to the friend list. From any other activity
                // this entry does nothing.
                if (activity is MainActivity) {
                    activity.switchFriendList()
                }
            }

            MENU_HELP -> {
                // The title and address are passed here as literals rather than from string
                // resources.
                WebViewActivity.launcher(activity, "올톡 도움말", "https://help.example/m")
            }

            MENU_PARTNER -> {
                WebViewActivity.launcher(activity, "제휴및광고문의", "https://partner.example/inquiry")
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun showEggStoreMessage(activity: Activity) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.c_text_notification))
            .setMessage(activity.getString(R.string.text_waitting_service_ready))
            .setPositiveButton(activity.getString(R.string.text_close)) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()//다이얼로그 클로즈
            }
        builder.show()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun showSendAdminMessage(activity: Activity) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.text_more_send_admin_msg))
            .setMessage(activity.getString(R.string.text_d_send_admin_msg))
            .setPositiveButton(activity.getString(R.string.text_inquery)) { _: DialogInterface, _: Int ->
                AppConstants.sendAdminEmail(
                    activity
                )
            }
            .setNegativeButton(activity.getString(android.R.string.cancel)) { _: DialogInterface, _: Int -> }
        builder.show()
    }

    /**
     * Builds the query from the logged-in Mid, the app version and the locale language, placed in
     * that order by the positional %1$s to %3$s markers. The result then goes through
     * RESTServiceGenerator.serverUrl.
     */
    fun getOtherServiceUrl(): String {
        val mid = PrefLogin(activity).loginMid
        val appVersion = AppConstants.getParameterAppVersion(activity)
        val localeLang = AppConstants.getParameterLocaleLanguage()

        val url = RESTServiceGenerator.serverUrl(String.format(
            "https://api.example/More/ServiceList?Mid=%1\$s&Ver=%2\$s&Lng=%3\$s",
            mid, appVersion, localeLang))

        Logger.v(TAG, "getOtherServiceUrl - $url")
        return url
    }

    /**
     * The neutral button only closes the dialog. The positive button opens the store through
     * SettingModel.moveAppStoreUpdate and then closes it.
     */
    private fun showRatingDialog() {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.tab_more_setting2_review)
            .setMessage(R.string.text_review_message)
            .setNeutralButton(activity.getString(R.string.text_next_time)) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()//다이얼로그 클로즈
            }
            .setPositiveButton(activity.getString(R.string.text_review_ok2)) { dialog: DialogInterface, _: Int ->
                SettingModel(activity).moveAppStoreUpdate()

                dialog.dismiss()//다이얼로그 클로즈
            }
            .create()

        // The back key can cancel the dialog, but a tap outside it cannot.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)

        dialog.show()
    }

    /**
     * On the first call the stored time is zero or below, so the call records now and shows
     * nothing. Later calls show the dialog once more than three days have passed since the stored
     * time.
     */
    fun showAfter3DayRatingDialog() {
        val settingPref = SettingPreference(activity)
        val currentTime = System.currentTimeMillis()
        val firstTime = settingPref.getFirstStartAppOpenTime()

        if (firstTime <= 0) {
            settingPref.setFirstStartAppOpenTime(currentTime)
        } else {
            val term = currentTime - firstTime

            // Three days is 1000 × 60 × 60 × 24 × 3 = 259,200,000 ms, which still fits in an Int
            // before it is compared with the Long term.
            if (term > 1000 * 60 * 60 * 24 * 3) {//3일 경과
                val oneDay = 1000L * 60 * 60 * 24//하루
                // Stores a time 30 days ahead, so term stays negative until then. For example, a
                // prompt shown on day 0 stores day 30, and term exceeds three days again only
                // after day 33.
                settingPref.setFirstStartAppOpenTime(currentTime + (30 * oneDay))

                showRatingDialog()
            }
        }
    }
}
