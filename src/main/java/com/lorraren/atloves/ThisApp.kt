package com.lorraren.atloves

import android.content.Context
import com.lorraren.atloves.constants.AppConstants
import com.lorraren.atloves.util.DeviceUtils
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
