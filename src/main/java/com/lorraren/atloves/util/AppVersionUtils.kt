/*
 * Reads the app's own version code, version name and label from PackageManager, and each lookup
 * falls back to a fixed value instead of throwing.
 */
package com.lorraren.atloves.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log

object AppVersionUtils {

    /**
     * getAppVersionCode
     */
    @JvmStatic
    fun getAppVersionCode(activity: Context): Int {
        // Stays 0 when the package lookup throws, because the exception is swallowed.
        var versionCode = 0
        try {
            versionCode = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
            Log.v("AppVersionUtils", "appVersion - $versionCode")
        } catch (e: Exception) {
        }

        return versionCode
    }


    /**
     * get app Version Name
     */
    @JvmStatic
    fun getAppVersionName(activity: Context): String {
        val versionName: String
        try {
            versionName = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName.toString()
        } catch (e: Exception) {
            // On failure the caller gets "unknow - " plus the exception message rather than an
            // exception.
            return "unknow - " + e.localizedMessage
        }

        return versionName
    }

    /**
     * 현재 앱 이름(라벨) 반환
     */
    fun getAppLable(context: Context): String {
        val packageManager = context.packageManager

        var applicationInfo: ApplicationInfo? = null
        try {
            // A NameNotFoundException leaves applicationInfo null, which makes the label
            // "Unknown".
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return (if (applicationInfo != null) packageManager.getApplicationLabel(applicationInfo) else "Unknown") as String
    }
}
