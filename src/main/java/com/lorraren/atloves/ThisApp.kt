package com.lorraren.atloves

import android.content.Context
import android.os.Bundle
import com.lorraren.atloves.constants.AppConstants
import com.lorraren.atloves.util.DeviceUtils
import com.onesignal.OneSignal
import dagger.hilt.android.HiltAndroidApp
import java.util.concurrent.TimeUnit

@HiltAndroidApp
class ThisApp : Hilt_ThisApp() {

    /**
     * When MainActivity was last entered in this process; 0 after a reset. The start data
     * (service codes) lives in memory too, so a new process always reloads it.
     */
    private var lastLauncherDate = 0L

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext

        OneSignal.initWithContext(this)
        OneSignal.setAppId(getString(R.string.onesignal_app_id))
        // A tapped push starts the app through the launcher, which hands these extras on to MainActivity.
        OneSignal.setNotificationOpenedHandler { result ->
            val data = result.notification.additionalData
            val bundle = Bundle()
            bundle.putString(AppConstants.BUNDLE_PUSH_TITLE, result.notification.body)
            bundle.putString(AppConstants.BUNDLE_PUSH_TYPE, data?.optString("type"))
            bundle.putString(AppConstants.BUNDLE_PUSH_IDX, data?.optString("idx"))
            bundle.putString(AppConstants.BUNDLE_PUSH_URL, data?.optString("url"))
            bundle.putString(AppConstants.BUNDLE_PUSH_URL_TITLE, data?.optString("title"))
            LauncherActivity.launcher(this, bundle)
        }
    }

    /**
     * A reload is needed when Main was not entered yet, was closed, or was last entered a day ago or more.
     */
    fun checkNeedRefreshSession(): Boolean {
        return lastLauncherDate == 0L || System.currentTimeMillis() - lastLauncherDate >= TimeUnit.DAYS.toMillis(1)
    }

    fun setNowLastLauncherDate() {
        lastLauncherDate = System.currentTimeMillis()
    }

    fun resetLastLauncherDate() {
        lastLauncherDate = 0L
    }

    companion object {
        @JvmField
        val isDEBUG: Boolean = BuildConfig.DEBUG

        private lateinit var appContext: Context

        private var skipIdx: String = ""

        @JvmStatic
        fun getContext(): Context = appContext

        val appVersion: String
            get() = AppConstants.getParameterAppVersion(appContext)

        val deviceUUID: String
            get() = DeviceUtils.getDeviceUUID(appContext)

        /**
         * Pushes for this chat room are not shown while it is open.
         */
        val pushSkipIdx: String
            get() = skipIdx

        fun setPushSkipIdx(idx: String?) {
            skipIdx = idx ?: ""
        }
    }
}
