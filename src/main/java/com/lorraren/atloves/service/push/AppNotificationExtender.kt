/*
 * Intercepts each OneSignal push before display and chooses whether to suppress it, reshape it or
 * show it as sent. Chat-type pushes (type 1, 2 or 1000) are dropped when their idx equals the
 * app's current skip index or when the chat-live online setting is on. Other pushes that carry
 * additional data get the sender's index as their Android notification id and, before Oreo, a
 * vibration pattern taken from the user's setting. Any failure while reshaping falls back to
 * showing the push unchanged.
 */
package com.lorraren.atloves.service.push

import android.app.NotificationManager
import android.content.Context

import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal
import com.lorraren.atloves.ThisApp
import com.lorraren.atloves.preference.SettingPreference
import com.lorraren.atloves.util.BuildVersionUtils

import timber.log.Timber

class AppNotificationExtender : OneSignal.OSRemoteNotificationReceivedHandler {
    override fun remoteNotificationReceived(context: Context?, notificationReceivedEvent: OSNotificationReceivedEvent?) {
        // Without an event there is nothing to complete, so the handler returns.
        if (notificationReceivedEvent == null) return

        val notification = notificationReceivedEvent.notification

        val message = notification.body
        val data = notification.additionalData

        // A push without additional data is displayed exactly as received.
        if (data == null) {
            notificationReceivedEvent.complete(notification.mutableCopy())
            return
        }

        // SettingPreference needs a context, so without one the handler returns here without
        // completing the event.
        if (context == null) return

        val body = notification.body
        val additionalData = notification.additionalData
        Timber.v("message : $body")

        Timber.v("data : $data")

        if (additionalData != null) {
            val settings = SettingPreference(context)
            val pushSendMemberIdx = additionalData.optString("SendMemberIdx")
            val pushMessage = additionalData.optString("alert")
            val pushReceveMemberIdx = additionalData.optString("ReceveMemberIdx")
            val pushType = additionalData.optString("type")
            val pushIdx = additionalData.optString("idx")
            val pushCode = additionalData.optString("url")
            val pushImage = additionalData.optString("title")

            if (pushType != null && (pushType == "1" || pushType == "2" || pushType == "1000")) {
                val chatLiveOnlineState = settings.chatliveOnlineState
                val skipPushIdx = ThisApp.pushSkipIdx

                Timber.v("chatLiveOnlineState : $chatLiveOnlineState, skipPushIdx : $skipPushIdx, pushIdx : $pushIdx")

                // && binds tighter than ||, so the push is dropped when a non-blank idx equals the
                // skip index, or whenever chatLiveOnlineState is true. For example, idx "7" with
                // skip index "7" is hidden, while an empty idx with the online state off is shown.
                if (pushIdx.isNotBlank() && pushIdx == skipPushIdx || chatLiveOnlineState
                ) {
                    Timber.v("notification skip.")
                    // Completing with null tells OneSignal not to display this push.
                    notificationReceivedEvent.complete(null)
                    return
                }
            }

            try {
                Timber.v("pushSendMemberIdx - $pushSendMemberIdx")

                val mutableNotification = notification.mutableCopy()
                // The sender's member index becomes the notification id, so a newer push from the
                // same sender replaces the older one. A missing or non-numeric SendMemberIdx (a
                // market, notice or web push) makes toInt throw; the catch below shows it unchanged.
                mutableNotification.setAndroidNotificationId(pushSendMemberIdx.toInt())
                // Vibration is set per notification only below Oreo. The pattern is no delay then
                // 300 ms, or no vibration at all, chosen by pushVibrate.
                if (!BuildVersionUtils.hasOreo()) {
                    mutableNotification.setExtender { builder ->
                        builder.setVibrate(if (settings.pushVibrate) longArrayOf(0, 300) else longArrayOf(0))
                    }
                }

                notificationReceivedEvent.complete(mutableNotification)
            } catch (e: Exception) {
                Timber.e(e)
                notificationReceivedEvent.complete(notification.mutableCopy())
            }
        }
    }

    companion object {

        private const val MESSAGE_CODE_CHAT = "5"

        /**
         * The id cancelled is the member index, the same number set as the notification id when a
         * push arrives, so passing a sender's index removes that sender's notification.
         */
        fun removeCallNotification(context: Context, memberIdx: Int) {
            Timber.d("Removing call notification - $memberIdx")
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(memberIdx)
        }
    }
}
