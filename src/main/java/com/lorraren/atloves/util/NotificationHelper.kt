/*
 * Builds and posts Android notifications on one of three fixed channels. The nested Builder
 * gathers options and hands them to the private constructor, which forwards them to the public
 * constructor. That constructor wraps the content intent in a PendingIntent and configures a
 * NotificationCompat.Builder, asking channelId for the channel id, which also creates the channel
 * on API 26+ when it is missing. showNotification and the notification property then build from
 * that one builder, so edits made through getNotificationBuilder appear in later posts. Companion
 * helpers make a title-and-text notification and cancel a notification by id.
 */
package com.lorraren.atloves.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.NotificationChannelType

class NotificationHelper {
    private val notificationBuilder: NotificationCompat.Builder
    private val context: Context
    private val intent: Intent
    private val channelType: NotificationChannelType

    constructor(
        context: Context,
        contentIntent: Intent,
        channelType: NotificationChannelType,
        smallIcon: Int,
        titleText: String?,
        contentText: String?,
        ticketText: String?,
        isShowWhenIsNow: Boolean,
        isDefaultSet: Boolean,
        isAutoCancel: Boolean
    ) {
        // These three fields must be assigned before notificationBuilder is created, because the
        // channelId getter it calls reads context and channelType.
        this.context = context
        this.intent = contentIntent
        this.channelType = channelType
        // On API 31+ a mutability flag is required, so FLAG_MUTABLE is added there. On all levels,
        // FLAG_UPDATE_CURRENT makes a matching pending intent (same request code 0, equal intent)
        // take the new extras.
        val pendingIntent: PendingIntent? = PendingIntent.getActivity(
            context.applicationContext,
            0,
            contentIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Lights are the baseline defaults; the isDefaultSet branch below replaces them with
        // lights plus sound rather than adding to them.
        notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setDefaults(Notification.DEFAULT_LIGHTS)
            .setSmallIcon(smallIcon)
            .setContentIntent(pendingIntent)
        if (Build.VERSION.SDK_INT >= 21) {
            notificationBuilder.setColor(Color.parseColor("#B37D01"))
        }
        // Null or empty strings are skipped, so the builder gets no title, text or ticker rather
        // than an empty one.
        if (!TextUtils.isEmpty(titleText)) {
            notificationBuilder.setContentTitle(titleText)
        }
        if (!TextUtils.isEmpty(contentText)) {
            notificationBuilder.setContentText(contentText)
        }
        if (!TextUtils.isEmpty(ticketText)) {
            notificationBuilder.setTicker(ticketText)
        }
        // The time is taken when the helper is constructed, not when it is posted, so a helper
        // shown later still carries its construction time.
        if (isShowWhenIsNow) {
            notificationBuilder.setWhen(System.currentTimeMillis())
        }
        if (isDefaultSet) {
            notificationBuilder.setDefaults(
                Notification.DEFAULT_LIGHTS
                        or Notification.DEFAULT_SOUND
            )
            // Vibration is on unless the private "pref" file holds no-vibrate set to true; a
            // missing key reads as false.
            val pref = context.getSharedPreferences(
                "pref",
                Context.MODE_PRIVATE
            )
            if (!pref.getBoolean("no-vibrate", false)) {
                // The pattern waits 500 ms, then vibrates for 500 ms, once.
                notificationBuilder.setVibrate(
                    longArrayOf(
                        500,
                        500
                    )
                )
            }
        }
        // Passing false leaves the builder's default, so the notification is not auto-cancelled
        // when tapped.
        if (isAutoCancel) {
            notificationBuilder.setAutoCancel(isAutoCancel)
        }
    }

    /**
     * Copies the Builder's fields in constructor order; reading intent or channelType throws if
     * the Builder never set them, because they are lateinit.
     */
    private constructor(builder: Builder) : this(
        builder.context,
        builder.intent,
        builder.channelType,
        builder.smallIcon,
        builder.contentTitle,
        builder.contentText,
        builder.ticketText,
        builder.isShowWhenIsNow,
        builder.isDefaultSet,
        builder.isAutoCancel
    )

    fun getContext(): Context {
        return context
    }

    fun getChannelType(): NotificationChannelType {
        return channelType
    }

    fun getContentIntent(): Intent {
        return intent
    }

    /**
     * Returns the builder field itself, so changes made through it show up in later
     * showNotification calls and reads of notification.
     */
    fun getNotificationBuilder(): NotificationCompat.Builder {
        return notificationBuilder
    }

    /**
     * Builds a fresh Notification from the builder's current state on every read.
     */
    val notification: Notification
        get() = notificationBuilder.build()

    // Creates the channel on first use (API 26+) and returns its id
    val channelId: String
        get() {
            val notificationManager: NotificationManager = context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            // Stays CHANNEL_ID_NONE when channelType matches none of the three handled types.
            var channelid: String? = CHANNEL_ID_NONE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (channelType == NotificationChannelType.CHANNEL_EVERYBODY) {
                    // Looking the channel up first means an existing channel is reused as is, so
                    // its name, importance and description are set only when it is first created.
                    var nc: NotificationChannel? = notificationManager
                        .getNotificationChannel(CHANNEL_ID_EVERYBODY)
                    if (nc == null) {
                        nc = NotificationChannel(
                            CHANNEL_ID_EVERYBODY,
                            CHANNEL_NAME_EVERYBODY,
                            NotificationManager.IMPORTANCE_DEFAULT
                        )
                        nc.description = DESCRIPTION_EVERYBODY
                        notificationManager.createNotificationChannel(nc)
                    }
                    channelid = nc.id
                } else if (channelType == NotificationChannelType.CHANNEL_COUNSEL) {
                    var nc: NotificationChannel? = notificationManager
                        .getNotificationChannel(CHANNEL_ID_COUNSEL)
                    if (nc == null) {
                        nc = NotificationChannel(
                            CHANNEL_ID_COUNSEL,
                            CHANNEL_NAME_COUNSEL,
                            NotificationManager.IMPORTANCE_DEFAULT
                        )
                        nc.description = DESCRIPTION_COUNSEL
                        notificationManager.createNotificationChannel(nc)
                    }
                    channelid = nc.id
                } else if (channelType == NotificationChannelType.CHANNEL_MASTER) {
                    var nc: NotificationChannel? = notificationManager
                        .getNotificationChannel(CHANNEL_ID_MASTER)
                    // Unlike the other two channels, this one is created without a description.
                    if (nc == null) {
                        nc = NotificationChannel(
                            CHANNEL_ID_MASTER,
                            CHANNEL_NAME_MASTER,
                            NotificationManager.IMPORTANCE_DEFAULT
                        )
                        notificationManager.createNotificationChannel(nc)
                    }
                    channelid = nc.id
                }
            } else {
                // Before API 26 no channel is registered; the matching id is only returned for the
                // builder.
                if (channelType == NotificationChannelType.CHANNEL_EVERYBODY) {
                    channelid = CHANNEL_ID_EVERYBODY
                } else if (channelType == NotificationChannelType.CHANNEL_COUNSEL) {
                    channelid = CHANNEL_ID_COUNSEL
                } else if (channelType == NotificationChannelType.CHANNEL_MASTER) {
                    channelid = CHANNEL_ID_MASTER
                }
            }
            return channelid!!
        }

    fun showNotification(id: Int) {
        val notificationManager: NotificationManager = context
            .getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
        // Posting with an id already in use replaces that notification instead of adding a second
        // one.
        notificationManager.notify(id, notificationBuilder.build())
    }

    /**
     * Collects options through chained setters; intent and channelType have no default and must be
     * set before build(), while the three flags default to false.
     */
    class Builder(
        val context: Context
    ) {
        lateinit var intent: Intent
        lateinit var channelType: NotificationChannelType
        var contentTitle: String? = null
        var contentText: String? = null
        var ticketText: String? = null
        var isShowWhenIsNow: Boolean = false
        var isDefaultSet: Boolean = false
        var isAutoCancel: Boolean = false
        /**
         * This icon resource is used unless smallIcon() is called.
         */
        var smallIcon: Int = R.drawable.ic_stat_onesignal_default

        /**
         * Sets isDefaultSet, which turns on sound and lights and, unless the no-vibrate preference
         * is true, vibration.
         */
        fun defulatSet(defaultSet: Boolean): Builder {
            isDefaultSet = defaultSet
            return this
        }

        fun contentIntent(intent: Intent): Builder {
            this.intent = intent
            return this
        }

        fun contentTitle(titleText: String): Builder {
            this.contentTitle = titleText
            return this
        }

        fun contentText(contentText: String): Builder {
            this.contentText = contentText
            return this
        }

        fun ticketText(ticketText: String): Builder {
            this.ticketText = ticketText
            return this
        }

        fun channelType(channelType: NotificationChannelType): Builder {
            this.channelType = channelType
            return this
        }

        fun showWhenIsNow(showWhenIsNow: Boolean): Builder {
            this.isShowWhenIsNow = showWhenIsNow
            return this
        }

        fun autoCancel(isAutoCancel: Boolean): Builder {
            this.isAutoCancel = isAutoCancel
            return this
        }

        fun smallIcon(smallIcon: Int): Builder {
            this.smallIcon = smallIcon
            return this
        }

        /**
         * Each call makes a new helper from the current field values, so one Builder can produce
         * several helpers.
         */
        fun build(): NotificationHelper {
            return NotificationHelper(this)
        }
    }

    companion object {
        const val CHANNEL_ID_EVERYBODY: String = "7a90088c-3473-450e-80e0-16527a1c4ae6"
        const val CHANNEL_ID_COUNSEL: String = "eaf3a4a6-0fd3-489c-9d61-378eac0f3d23"
        const val CHANNEL_ID_MASTER: String = "kr.co.tarotmoon.app.master.notification.channel.master.connect"
        const val CHANNEL_ID_NONE: String = "kr.co.tarotmoon.app.master.notification.channel.none"

        private val TAG: String = NotificationHelper::class.java.name

        const val CHANNEL_NAME_EVERYBODY: String = "everybody"
        const val CHANNEL_NAME_COUNSEL: String = "counsel"
        const val CHANNEL_NAME_MASTER: String = "master"
        const val DESCRIPTION_EVERYBODY: String = "public push notification"
        const val DESCRIPTION_COUNSEL: String = "private push notification"

        /**
         * Leaves every flag false, so the result has lights-only defaults, no timestamp, no
         * auto-cancel and the default icon; callers still post it with showNotification.
         */
        fun createSimpleNotification(
            context: Context,
            launchIntent: Intent,
            title: String,
            text: String,
            channelType: NotificationChannelType
        ): NotificationHelper {
            return Builder(context)
                .channelType(channelType)
                .contentTitle(title)
                .contentText(text)
                .contentIntent(launchIntent)
                .build()
        }

        /**
         * Removes the app's notification posted under notificationId; it needs no helper instance.
         */
        fun cancelNotification(context: Context, notificationId: Int) {
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(notificationId)
        }
    }
}
