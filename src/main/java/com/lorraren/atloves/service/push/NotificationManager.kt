/*
 * Keeps the push id that the server knows in step with OneSignal's, and leads the user to the
 * system notification settings. updateRemotePushId compares the current device id with the copy in
 * PrefLogin and updates the profile only when they differ. checkNotificationEnableWithDialog asks
 * isNotificationEnabled, which checks the app-wide switch and, on Oreo and later, the channel's
 * importance. If notifications are off, it shows a dialog whose settings button calls
 * moveNotificationSettings, and isValidChannelId chooses between the channel page and the app
 * page.
 */
package com.lorraren.atloves.service.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import com.lorraren.atloves.R
import com.lorraren.atloves.manager.ProfileManager
import com.lorraren.atloves.preference.PrefLogin
import com.onesignal.OneSignal

/**
 * The app's push id and the system notification settings.
 */
object NotificationManager {

    /**
     * Stores OneSignal's push id and, when it changed, sends it to the server with the member's
     * simple info.
     */
    fun updateRemotePushId(context: Context) {
        val pushId = OneSignal.getDeviceState()?.userId
        // A missing device state, a null id and an empty id all return here, so an empty id is
        // never stored.
        if (pushId.isNullOrEmpty()) {
            return
        }
        val pref = PrefLogin(context)
        if (pushId != pref.oneSignalPushToken) {
            // The id is stored before updateSimpleInfo runs, so later calls with the same id do
            // nothing.
            pref.oneSignalPushToken = pushId
            ProfileManager().updateSimpleInfo(context)
        }
    }

    /**
     * Asks the user to turn notifications on when the app or the given channel is muted.
     */
    fun checkNotificationEnableWithDialog(activity: Activity, channelId: String) {
        if (isNotificationEnabled(activity, channelId)) {
            return
        }
        // The settings button turns an unknown or empty channel into the empty id, so the
        // app-level page opens instead.
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.c_text_notification))
            .setMessage("알림이 꺼져 있어 새 메시지를 받을 수 없습니다. 알림 설정에서 켜 주세요.")
            .setPositiveButton(activity.getString(R.string.settings)) { _, _ ->
                moveNotificationSettings(activity, if (isValidChannelId(activity, channelId)) channelId else "")
            }
            .setNegativeButton(activity.getString(android.R.string.cancel), null)
            .show()
    }

    private fun isNotificationEnabled(context: Context, channelId: String): Boolean {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = systemManager(context).getNotificationChannel(channelId)
            // A channel that was never created counts as enabled; only IMPORTANCE_NONE counts as
            // off.
            return channel == null || channel.importance != android.app.NotificationManager.IMPORTANCE_NONE
        }
        // Below Oreo there are no channels, so the app-wide switch decides alone.
        return true
    }

    fun isValidChannelId(context: Context, channelId: String): Boolean {
        // Both cases return false without querying, so getNotificationChannel is called only on
        // Oreo and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || channelId.isEmpty()) {
            return false
        }
        return systemManager(context).getNotificationChannel(channelId) != null
    }

    /**
     * Opens the system settings of the channel, or the app's notification settings when the channel is
     * empty (below Oreo, the app's details page).
     */
    fun moveNotificationSettings(context: Context, channelId: String) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelId.isNotEmpty()) {
            Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", context.packageName, null))
        }
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    private fun systemManager(context: Context): android.app.NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
}
