package com.lorraren.atloves.call

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Messenger
import android.util.Log
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.sinch.JWT
import com.lorraren.atloves.ui.pages.call.IncommingCallScreenActivity
import com.sinch.android.rtc.AudioController
import com.sinch.android.rtc.ClientRegistration
import com.sinch.android.rtc.MissingPermissionException
import com.sinch.android.rtc.NotificationResult
import com.sinch.android.rtc.Sinch
import com.sinch.android.rtc.SinchClient
import com.sinch.android.rtc.SinchClientListener
import com.sinch.android.rtc.SinchError
import com.sinch.android.rtc.calling.Call
import com.sinch.android.rtc.calling.CallClient
import com.sinch.android.rtc.calling.CallClientListener
import com.sinch.android.rtc.video.VideoController
import com.sinch.android.rtc.video.VideoScalingType
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

/**
 * Bound Android service that owns one SinchClient: onBind stores the caller's Messenger and
 * returns the shared SinchServiceInterface binder, through which callers start or stop the client
 * and place or look up calls, while the two inner listener classes react to client lifecycle
 * events and incoming calls.
 */
@AndroidEntryPoint
class SinchService : Hilt_SinchService() {
    /**
     * attemptAutoStart requires this to be non-null, so starting takes effect only after onBind
     * has stored a Messenger from the binding intent.
     */
    private var messenger: Messenger? = null
    /**
     * The same binder is returned from every onBind, so all bound callers share this service's
     * single client.
     */
    private val mSinchServiceInterface = SinchServiceInterface()
    /**
     * Null until createClient runs; stop, onDestroy and onClientFailed reset it to null so the
     * next start builds a fresh client.
     */
    private var mSinchClient: SinchClient? = null

    /**
     * Only the most recent listener from setStartListener is kept; MySinchClientListener reports
     * start success or failure to it.
     */
    private var mListener: StartFailedListener? = null

    /**
     * A client that has been built but not yet started counts as not started.
     */
    private val isStarted: Boolean
        get() = mSinchClient != null && mSinchClient!!.isStarted

    override fun onCreate() {
        super.onCreate()

        attemptAutoStart()
    }

    private fun attemptAutoStart() {
        val userId = PrefLogin(this@SinchService).loginMemberIdx.toString()
        // Both a non-blank id and a stored Messenger are needed before start is called.
        if (userId.isNotBlank() && messenger != null) {
            start(userId)
        }
    }

    override fun onDestroy() {

        // Only a started client is terminated, but the reference is cleared either way.
        if (mSinchClient != null && mSinchClient!!.isStarted) {
            mSinchClient!!.terminateGracefully()
        }
        mSinchClient = null

        super.onDestroy()
    }

    /**
     * Builds a client only if none exists and starts it only if it has not started, so repeated
     * calls do not create a second client.
     */
    private fun start(userName: String) {
        if (mSinchClient == null) {
            createClient(userName)
        }

        try {
            // A missing manifest permission is only logged; the start attempt still goes ahead.
            mSinchClient?.checkManifest()
        } catch (e: MissingPermissionException) {
            Timber.e(e)
        }

        if (mSinchClient != null && !mSinchClient!!.isStarted) {
            Timber.d("Starting SinchClient")
            mSinchClient?.start()
        }
    }

    /**
     * Listeners are registered here, before start, so credential requests and incoming calls are
     * handled from the first connection.
     */
    private fun createClient(userName: String) {
        Timber.v("createClient - $userName")

        mSinchClient = Sinch.getSinchClientBuilder().context(this)
            .applicationKey(APP_KEY)
            .environmentHost(ENVIRONMENT)
            .userId(userName)
            .build()

        mSinchClient?.setSupportManagedPush(true)
        mSinchClient?.startListeningOnActiveConnection()
        mSinchClient?.addSinchClientListener(MySinchClientListener(userName))
        mSinchClient?.callClient?.setRespectNativeCalls(false)
        mSinchClient?.callClient?.addCallClientListener(SinchCallClientListener())

        mSinchClient?.videoController?.setResizeBehaviour(VideoScalingType.ASPECT_FILL)

        // For example, user id 42 gives the display name "User 42".
        mSinchClient?.setPushNotificationDisplayName("User " + userName)
    }

    /**
     * Unlike onDestroy, this terminates any existing client, started or not.
     */
    private fun stop() {
        if (mSinchClient != null) {
            mSinchClient!!.terminateGracefully()
            mSinchClient = null
        }
    }

    /**
     * Each bind overwrites the stored Messenger with this intent's extra.
     */
    override fun onBind(intent: Intent): IBinder {
        messenger = intent.getParcelableExtra(MESSENGER)
        return mSinchServiceInterface
    }

    inner class SinchServiceInterface : Binder() {

        val isStarted: Boolean
            get() = this@SinchService.isStarted
        /**
         * Both controllers stay null until the client has started, so callers must check before
         * using them.
         */
        val videoController: VideoController?
            get() = if (!this.isStarted) {
                null
            } else this@SinchService.mSinchClient?.videoController
        val audioController: AudioController?
            get() = if (!this.isStarted) {
                null
            } else this@SinchService.mSinchClient?.audioController

        /**
         * Both startClient and retryStartAfterPermissionGranted go through attemptAutoStart, so
         * they do nothing without a login id and a stored Messenger.
         */
        fun startClient() {
            this@SinchService.attemptAutoStart()
        }

        fun stopClient() {
            this@SinchService.stop()
        }

        fun retryStartAfterPermissionGranted() {
            this@SinchService.attemptAutoStart()
        }

        fun setStartListener(listener: StartFailedListener) {
            this@SinchService.mListener = listener
        }

        /**
         * The headers carry the caller's nickname, member index and call type; a video call sends
         * callType "2" and a voice call sends "1". A client must already exist, because
         * mSinchClient is dereferenced with !!.
         */
        fun callUser(userId: String, isVideo: Boolean): Call {
            val map = mapOf(
                HEADER_NICKNAME to PrefLogin(this@SinchService).loginProfileMember.memberNickName,
                HEADER_MEMBER_IDX to PrefLogin(this@SinchService).loginMemberIdx.toString(),
                HEADER_CALL_TYPE to if (isVideo) VIDEO else VOICE
            )
            return if (isVideo) {
                mSinchClient!!.callClient.callUserVideo(userId, map)
            } else {
                mSinchClient!!.callClient.callUser(userId, map)
            }
        }

        /**
         * Has the same precondition as callUser; the id is typically the CALL_ID extra handed to
         * IncommingCallScreenActivity.
         */
        fun getCall(callId: String): Call {
            return mSinchClient!!.callClient.getCall(callId)
        }

        /**
         * If no client exists, one is built for the stored login member index without being
         * started, so the push payload can still be relayed. The library's result is returned.
         */
        fun relayRemotePushNotificationPayload(payload: Map<String, String>): NotificationResult? {
            return if (mSinchClient != null) {
                mSinchClient!!.relayRemotePushNotificationPayload(payload)
            } else if (mSinchClient == null) {
                createClient(PrefLogin(this@SinchService).loginMemberIdx.toString())
                mSinchClient?.relayRemotePushNotificationPayload(payload)
            } else {

                Timber.e("Can't start a SinchClient as no username is available, unable to relay push.")
                null
            }
        }
    }

    interface StartFailedListener {

        fun onStarted()

        fun onStartFailed(error: SinchError)
    }

    /**
     * userId is kept to sign the token that onCredentialsRequired supplies.
     */
    private inner class MySinchClientListener(private val userId: String) : SinchClientListener {

        /**
         * After reporting to the start listener, the client is terminated and dropped so a later
         * start creates a new one.
         */
        override fun onClientFailed(client: SinchClient, error: SinchError) {
            Timber.v("SinchClient onClientFailed : " + error.message)
            mListener?.onStartFailed(error)
            mSinchClient?.let {
                it.terminateGracefully()
            }
            mSinchClient = null
        }

        override fun onClientStarted(client: SinchClient) {
            Timber.v("SinchClient started")
            mListener?.onStarted()
        }

        override fun onLogMessage(level: Int, area: String, message: String) {
            // Android log levels map to the matching Timber calls and any other level is ignored;
            // area and message are joined without a separator.
            when (level) {
                Log.DEBUG -> Timber.d("%s%s", area, message)
                Log.ERROR -> Timber.e("%s%s", area, message)
                Log.INFO -> Timber.i("%s%s", area, message)
                Log.VERBOSE -> Timber.v("%s%s", area, message)
                Log.WARN -> Timber.w("%s%s", area, message)
                else -> {
                }
            }
        }

        override fun onPushTokenRegistered() {
        }

        override fun onPushTokenRegistrationFailed(error: SinchError) {
        }

        override fun onUserRegistered() {
        }

        override fun onUserRegistrationFailed(error: SinchError) {
        }

        override fun onCredentialsRequired(clientRegistration: ClientRegistration?) {
            // The token comes from JWT.create with the app key, secret and this listener's user
            // id; nothing happens when the registration is null.
            clientRegistration?.register(JWT.create(APP_KEY, APP_SECRET, userId))
        }
    }

    private inner class SinchCallClientListener : CallClientListener {

        /**
         * The call id, headers and remote user are logged, then the incoming call screen opens
         * with the call id. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
         * a service context.
         */
        override fun onIncomingCall(callClient: CallClient, call: Call) {
            val callId = call.callId
            val header = call.headers
            val remoteUserId = call.remoteUserId
            Timber.v("Incoming call : $callId, header : $header, remoteUserId : $remoteUserId")
            call.headers.forEach {
                val key = it.key
                val value = it.value
                Timber.v("header $key : $value")
            }
            val intent = Intent(this@SinchService, IncommingCallScreenActivity::class.java)
            intent.putExtra(SinchService.CALL_ID, call.callId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)

        }
    }

    companion object {
        private const val APP_KEY = "YOUR_SINCH_APP_KEY"
        private const val APP_SECRET = "YOUR_SINCH_APP_SECRET"
        private const val ENVIRONMENT = "ocra.api.sinch.com"
        private const val ENVIRONMENT_SANDBOX = "sandbox.sinch.com"
        private const val VOICE = "1"
        private const val VIDEO = "2"

        /**
         * MESSENGER is the extra key read in onBind; CALL_ID is the key written for the incoming
         * call screen.
         */
        const val MESSENGER = "MESSENGER"
        const val CALL_ID = "CALL_ID"

        const val MESSAGE_PERMISSIONS_NEEDED = 1
        const val REQUIRED_PERMISSION = "REQUIRED_PESMISSION"

        /**
         * These are the header keys that callUser attaches to outgoing calls.
         */
        const val HEADER_NICKNAME = "nickname"
        const val HEADER_MEMBER_IDX = "memberIdx"
        const val HEADER_CALL_TYPE = "callType"
    }
}
