/*
 * Runs the screen for one voice or video call, named by a call id in the launching intent, and
 * charges the calling side while the call lasts. A bound call service supplies the call object.
 * Once it connects, a listener reacts to ringing, connection and hang-up by changing the status
 * text, progress tone, speaker and video views. Two timers share the activity's state: one
 * refreshes the elapsed-time label twice a second while the screen is visible, and the other
 * checks the call duration every second and asks the server to charge points every ten seconds. A
 * proximity wake lock is held from creation until the call ends or the activity is destroyed.
 */
package com.lorraren.atloves.ui.pages.call

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.PersistableBundle
import android.os.PowerManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.ButterKnife

import com.lorraren.atloves.BaseSinchActivity
import com.lorraren.atloves.R
import com.lorraren.atloves.call.SinchService
import com.lorraren.atloves.constants.ApiErrorCode
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.rest.manager.CallManager
import com.lorraren.atloves.rest.model.AlltalkRestCallback
import com.lorraren.atloves.util.StringUtils
import com.sinch.android.rtc.calling.Call
import com.sinch.android.rtc.calling.CallListener
import com.sinch.android.rtc.calling.CallState

import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

/**
 * Lifecycle order matters here: onCreate reads the intent and finds the views, onStart starts the
 * timers and may run before the service is bound, and onServiceConnected attaches the call
 * listener and redraws. Helpers that touch the service check it for null first.
 */
class CallScreenActivity : BaseSinchActivity() {

    companion object {
        const val EXTRAS_TARGET_NICKNAME = "target_nickname"
        const val EXTRAS_TARGET_USER_IDX = "target_userIdx"

        const val EXTRAS_IS_CALL = "isCall"
        const val ADDED_LISTENER = "addedListener"
        const val VIEWS_TOGGLED = "viewsToggled"


        /**
         * Starts the screen for an outgoing call. The only difference from recvCallLaunch is that
         * EXTRAS_IS_CALL is true, which makes this side the one that is charged.
         */
        fun sendCallLaunch(beforeActivity: Activity, targetNickname: String, targetIdx: String, callId: String) {
            val intent = Intent(beforeActivity, CallScreenActivity::class.java)
            intent.apply {
                putExtra(SinchService.CALL_ID, callId)
                putExtra(EXTRAS_TARGET_NICKNAME, targetNickname)
                putExtra(EXTRAS_TARGET_USER_IDX, targetIdx)
                putExtra(EXTRAS_IS_CALL, true)
            }
            beforeActivity.startActivity(intent)
        }

        /**
         * Starts the screen for an incoming call. EXTRAS_IS_CALL is false, so the charge task
         * never bills from this side.
         */
        fun recvCallLaunch(beforeActivity: Activity, targetNickname: String, targetIdx: String, callId: String) {
            val intent = Intent(beforeActivity, CallScreenActivity::class.java)
            intent.apply {
                putExtra(SinchService.CALL_ID, callId)
                putExtra(EXTRAS_TARGET_NICKNAME, targetNickname)
                putExtra(EXTRAS_TARGET_USER_IDX, targetIdx)
                putExtra(EXTRAS_IS_CALL, false)
            }
            beforeActivity.startActivity(intent)
        }
    }

    private val mLoginIdx by lazy<String> { PrefLogin(this).loginMemberIdx.toString() }

    private var isSendCall = false
    private var otherNickname: String? = null
    private var otherUserIdx: String? = null
    /**
     * When true, the end of the call closes the screen at once. The charge-failure path clears it
     * so the activity stays open until its dialog is dismissed.
     */
    internal var isCallFinishing = true

    private val mTime = AtomicInteger()
    private var mTimer: Timer? = null
    private var mDurationTask: UpdateCallDurationTask? = null
    /**
     * Created once and kept across onStop and onStart, unlike mTimer, so charging goes on while
     * the screen is hidden. Only onDestroy or a refused charge cancels it.
     */
    internal val mConsumeTimer by lazy { Timer() }
    /**
     * A TimerTask can be scheduled only once, so this guard stops later onStart calls from
     * scheduling mConsumeTask again, which would throw IllegalStateException.
     */
    private var mConsumeScheduled = false
    internal lateinit var mCallId: String

    private var mAddedListener = false
    private var mLocalVideoViewAdded = false
    private var mRemoteVideoViewAdded = false
    private var mToggleVideoViewPositions = false

    private var wakeLock: PowerManager.WakeLock? = null

    private lateinit var contentLayout: ConstraintLayout
    private lateinit var videoTargetLayout: FrameLayout
    private lateinit var videoMeLayout: FrameLayout
    private lateinit var contentVoiceLogo: ImageView
    private lateinit var contentNickname: TextView
    private lateinit var contentDuration: TextView
    internal lateinit var contentStatus: TextView
    private lateinit var endCall: TextView
    private lateinit var mAudioPlayer: AudioPlayer

    private var isVideo = false
    /**
     * Running total of the points reported by successful charge responses, shown in the status
     * text.
     */
    internal var consumePoint = 0

    /**
     * Runs every second on the consume timer's thread and charges only when the call's duration is
     * a positive multiple of ten. For example, it charges at 10, 20 and 30 seconds but not at 0 or
     * 15. On the callee side, or when the call has no duration yet, it does nothing.
     */
    private val mConsumeTask = object : TimerTask() {
        override fun run() {
            if (sinchServiceInterface == null) {
                return
            }
            if (!this@CallScreenActivity::mCallId.isInitialized) {
                return
            }

            val duration = sinchServiceInterface.getCall(mCallId)?.details?.duration ?: return
            if (duration > 0 && duration % 10 == 0) {
                Timber.v("consume - $duration, $otherUserIdx")
                if (isSendCall) {
                    // Without a target index there is nothing to charge against, so the call is
                    // ended rather than left to run unbilled.
                    if (otherUserIdx.isNullOrBlank()) {
                        endCall()
                        return
                    }
                    // The target index is sent Base64-encoded, and the charge type follows isVideo
                    // as last set by updateUI.
                    CallManager(this@CallScreenActivity).callCharge(StringUtils.getBase64encode(otherUserIdx!!), if (isVideo) CallManager.CallType.VIDEO else CallManager.CallType.VOICE, object : Callback<AlltalkRestCallback.CallChargeCallback> {
                        override fun success(t: AlltalkRestCallback.CallChargeCallback?, response: Response?) {
                            Timber.v("success - ${t?.resultCode}, ${t?.resultMsg}")
                            val reslt = ApiErrorCode.checkSuccessResultCode(this@CallScreenActivity, t, false)
                            if (reslt) {
                                // A missing point value adds zero, so the total stays unchanged.
                                consumePoint += (t?.callPoint ?: 0)
                                contentStatus.text = String.format("%d포인트가 차감되었습니다.", consumePoint)
                            } else {
                                Timber.e("reslt is false")
                                // On a refused charge the timer stops and isCallFinishing is
                                // cleared before the hang-up, so onCallEnded does not finish the
                                // screen. The non-cancelable dialog's button finishes it instead.
                                mConsumeTimer.cancel()
                                isCallFinishing = false
                                sinchServiceInterface.getCall(mCallId).hangup()
                                AlertDialog.Builder(this@CallScreenActivity)
                                        .setMessage(t?.resultMsg ?: "알수없는 이유로 종료되었습니다.")
                                        .setPositiveButton(getString(android.R.string.ok)) { di, i ->
                                            di.dismiss()
                                            finish()
                                        }.setCancelable(false).show()
                            }

                        }

                        // A failed request, whatever its message, ends the call and closes the
                        // screen.
                        override fun failure(error: RetrofitError?) {
                            if (error?.message == null) {
                                Timber.e("error is null")
                            } else {
                                Timber.e(error.message)
                            }
                            endCall()
                        }
                    })
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back does not simply leave the screen; it hangs up the call and finishes.
        endCall()
    }

    /**
     * Only video calls store the listener and toggle flags, and they are restored whenever they
     * were stored.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (isVideo) {
            outState.putBoolean(ADDED_LISTENER, mAddedListener)
            outState.putBoolean(VIEWS_TOGGLED, mToggleVideoViewPositions)
        }
    }

    /**
     * The persistable overload writes the same two keys, so either save path produces a bundle
     * that onRestoreInstanceState can read.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        if (isVideo) {
            outState.putBoolean(ADDED_LISTENER, mAddedListener)
            outState.putBoolean(VIEWS_TOGGLED, mToggleVideoViewPositions)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Both keys are always written together, so the presence of ADDED_LISTENER is enough to
        // read VIEWS_TOGGLED as well.
        if (savedInstanceState.containsKey(ADDED_LISTENER)) {
            mAddedListener = savedInstanceState.getBoolean(ADDED_LISTENER)
            mToggleVideoViewPositions = savedInstanceState.getBoolean(VIEWS_TOGGLED)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentLayout = findViewById(R.id.a_call_content_layout)
        videoTargetLayout = findViewById(R.id.a_call_content_video_target_layout)
        videoMeLayout = findViewById(R.id.a_call_content_video_me_layout)
        contentVoiceLogo = findViewById(R.id.a_call_content_voice_logo)
        contentNickname = findViewById(R.id.a_call_content_nickname)
        contentDuration = findViewById(R.id.a_call_content_duration)
        contentStatus = findViewById(R.id.a_call_content_status)
        endCall = findViewById(R.id.a_call_endcall)


        val window = this.window
        // This activity needs to show even if the screen is off
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)

        ButterKnife.bind(this)
        setCheckFinishFlag(false)
        endCall.setOnClickListener { endCall() }

        mAudioPlayer = AudioPlayer(this)
        // A missing EXTRAS_IS_CALL defaults to false, which treats the call as incoming and
        // therefore unbilled.
        isSendCall = intent.getBooleanExtra(EXTRAS_IS_CALL, false)
        otherNickname = intent.getStringExtra(EXTRAS_TARGET_NICKNAME)
        otherUserIdx = intent.getStringExtra(EXTRAS_TARGET_USER_IDX)
        // A missing call id becomes an empty string so the lateinit field is always initialised.
        // The blank check then closes the screen.
        mCallId = intent.getStringExtra(SinchService.CALL_ID) ?: ""
        if (mCallId.isNullOrBlank()) {
            // finish() does not return, so the rest of onCreate still runs and the wake lock is
            // requested; onDestroy releases it.
            finish()
        }
        setEnableProximityScreenOffWakeLock(true)
    }

    override fun onStart() {
        super.onStart()
        // A cancelled Timer cannot be reused, so each onStart creates a fresh timer and duration
        // task, which onStop cancels. The task refreshes the label every 500 ms, starting
        // immediately.
        mTimer = Timer()
        mDurationTask = UpdateCallDurationTask()
        mTimer?.schedule(mDurationTask, 0, 500)
        if (!mConsumeScheduled) {
            mConsumeScheduled = true
            mConsumeTimer.schedule(mConsumeTask, 0, 1 * 1000L)
        }

        updateUI()
    }

    override fun onStop() {
        super.onStop()
        // Stopping also detaches the video views from their containers. setVideoViewsVisibility
        // adds them back on the next updateUI.
        mAudioPlayer.stopProgressTone()
        mDurationTask?.cancel()
        mTimer?.cancel()
        removeVideoViews()
    }

    override fun onDestroy() {
        mConsumeTimer.cancel()
        setEnableProximityScreenOffWakeLock(false)
        super.onDestroy()
    }

    protected override fun getLayoutResource(): Int = R.layout.a_call

    override fun onServiceConnected() {
        super.onServiceConnected()
        // If the service no longer knows the call, there is nothing to show and the screen closes.
        // updateUI still runs afterwards.
        val call = sinchServiceInterface.getCall(mCallId)
        if (call != null) {
            call.addCallListener(SinchCallListener())
            mAddedListener = true
        } else {
            finish()
        }
        updateUI()
    }

    private fun updateUI() {
        // onStart can run before the service connects, and onServiceConnected calls this again
        // once it does.
        if (sinchServiceInterface == null) {
            return // early
        }

        val call = sinchServiceInterface.getCall(mCallId)
        if (call != null) {
            contentNickname.text = if (isSendCall) otherNickname else otherNickname
            contentStatus.text = "Calling..."
            // isVideo is refreshed here. It decides both the charge type and whether the listener
            // and toggle flags are saved with the instance state.
            isVideo = call.details.isVideoOffered
            if (call.details.isVideoOffered) {
                // For video, the local preview shows as soon as the call exists, and the remote
                // view shows only once the call is established.
                if (call.state == CallState.ESTABLISHED) {
                    setVideoViewsVisibility(true, true)
                } else {
                    setVideoViewsVisibility(true, false)
                }
            }
        } else {
            // With no call, both video views are hidden and the call is treated as voice.
            isVideo = false
            setVideoViewsVisibility(false, false)
        }

        updateCallModeBackground()
    }

    // Implement SinchCallListener
    private inner class SinchCallListener : CallListener {

        /**
         * Releases the wake lock, stops the tone and returns the volume keys to the default
         * stream. It then closes the screen unless the charge-failure path has cleared
         * isCallFinishing.
         */
        override fun onCallEnded(call: Call) {
            setEnableProximityScreenOffWakeLock(false)

            val cause = call.details.endCause
            Timber.d("Call ended. Reason: $cause")
            mAudioPlayer.stopProgressTone()
            contentStatus.text = "종료됨"
            volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
            val endMsg = "Call ended: " + call.details

            Timber.d(endMsg)

            if (isCallFinishing) {
                finish()
            }
        }

        /**
         * The volume keys now control the voice-call stream. Video calls turn the speaker on and
         * swap the voice logo for both video containers, while voice calls turn the speaker off.
         */
        override fun onCallEstablished(call: Call) {
            Timber.d("Call established")
            mAudioPlayer.stopProgressTone()
            contentStatus.text = "연결됨"
            volumeControlStream = AudioManager.STREAM_VOICE_CALL
            val sic = sinchServiceInterface?.audioController
            if (call.details.isVideoOffered) {
                sic?.enableSpeaker()
                setVideoViewsVisibility(true, true)
                videoTargetLayout.visibility = View.VISIBLE
                videoMeLayout.visibility = View.VISIBLE
                contentVoiceLogo.visibility = View.GONE
            } else {
                sic?.disableSpeaker()
            }
        }

        /**
         * Plays the progress tone until the call is established or ended, or until the screen
         * stops.
         */
        override fun onCallProgressing(call: Call) {
            Timber.d("Call progressing")
            mAudioPlayer.playProgressTone()
            contentStatus.text = "Ringing..."
        }
    }

    /**
     * Called from the end button, from Back and from the charge task. It hangs up when the service
     * and the call are available, then finishes either way.
     */
    internal fun endCall() {
        mAudioPlayer.stopProgressTone()
        val call = sinchServiceInterface?.getCall(mCallId)
        call?.hangup()
        finish()
    }

    /**
     * Splits seconds into minutes and seconds. For example, 125 gives 02 and 05, shown as "02:05".
     * Minutes are not capped at 59, so 3700 seconds gives "61:40".
     */
    private fun formatTimespan(totalSeconds: Int): String {
        val minutes = (totalSeconds / 60).toLong()
        val seconds = (totalSeconds % 60).toLong()

        return String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }

    private fun updateCallDuration() {
        // Reads the duration straight from the call. This runs on the UI thread through
        // UpdateCallDurationTask.
        val call = sinchServiceInterface.getCall(mCallId)
        contentDuration.text = formatTimespan(call.details.duration)
        Timber.v("updateCallDuration")
    }

    private fun getVideoView(localView: Boolean): ViewGroup {
        // Without toggling, the local view goes to videoMeLayout and the remote view to
        // videoTargetLayout; toggling swaps the two.
        val atLeftSide = if (mToggleVideoViewPositions) !localView else localView
        return if (atLeftSide) videoMeLayout else videoTargetLayout
    }

    /**
     * Posts each tick to the UI thread, because the timer runs on its own thread and the label is
     * a view.
     */
    private inner class UpdateCallDurationTask : TimerTask() {
        override fun run() {
            runOnUiThread { updateCallDuration() }
        }
    }

    private fun addLocalView() {
        // The added flag stops the same view from being inserted twice; removeVideoViews clears
        // it.
        if (mLocalVideoViewAdded || sinchServiceInterface == null) {
            return//early
        }

        val vc = sinchServiceInterface.videoController
        if (vc != null) {
            runOnUiThread {
                val parent = getVideoView(true)
                parent.addView(vc.localView)
                // Tapping the local view's container switches between the capture devices.
                parent.setOnClickListener { vc.toggleCaptureDevicePosition() }
                mLocalVideoViewAdded = true
                // Both add paths set the local z order from the same toggle flag, so the result
                // does not depend on which view is added last.
                vc.setLocalVideoZOrder(!mToggleVideoViewPositions)
            }
        }
    }

    private fun addRemoteView() {
        if (mRemoteVideoViewAdded || sinchServiceInterface == null) {
            return//early
        }

        val vc = sinchServiceInterface.videoController
        if (vc != null) {

            runOnUiThread {
                val view = vc.remoteView
                val parent = getVideoView(false)
                parent.addView(view)
                mRemoteVideoViewAdded = true
                vc.setLocalVideoZOrder(!mToggleVideoViewPositions)
            }
        }
    }

    /**
     * If a view has no parent, the cast throws and the error is logged. Both flags are still reset
     * in finally, so the next show re-adds both views.
     */
    private fun removeVideoViews() {
        if (sinchServiceInterface == null) {
            return//early
        }

        val vc = sinchServiceInterface.videoController
        if (vc != null) {
            runOnUiThread {
                try {
                    var parent = vc.remoteView.parent as ViewGroup
                    parent.removeView(vc.remoteView)

                    parent = vc.localView.parent as ViewGroup
                    parent.removeView(vc.localView)
                } catch (e: Exception) {
                    Timber.e(e)
                } finally {
                    mLocalVideoViewAdded = false
                    mRemoteVideoViewAdded = false
                }
            }
        }
    }

    private fun setVideoViewsVisibility(localVideoVisibile: Boolean, remoteVideoVisible: Boolean) {
        Timber.v("localVideoVisibile : $localVideoVisibile, remoteVideoVisible : $remoteVideoVisible")
        if (sinchServiceInterface == null) {
            return//early
        }

        // Views are attached lazily here, so the first call after the service connects, or after
        // onStop, puts them into their containers.
        if (!mRemoteVideoViewAdded) {
            addRemoteView()
        }
        if (!mLocalVideoViewAdded) {
            addLocalView()
        }

        val vc = sinchServiceInterface.videoController
        if (vc != null) {
            runOnUiThread {
                // Hidden views use GONE, so they take no space in their container.
                vc.localView.visibility = if (localVideoVisibile) View.VISIBLE else View.GONE
                vc.remoteView.visibility = if (remoteVideoVisible) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Wake lock level passed to newWakeLock. It keeps this initial value whenever the reflective
     * lookup below throws, because the catch ignores the error.
     */
    private var field = 0x20

    private fun setEnableProximityScreenOffWakeLock(isWakeLock: Boolean) {
        if (isWakeLock) {
            if (null == this.wakeLock) {
                try {
                    field = PowerManager::class.java.javaClass.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null)
                } catch (th: Throwable) {
                }

                // Created only when no lock object exists, so repeated enables reuse one lock. It
                // is tagged with the activity's class name.
                this.wakeLock = (this.getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(this.field, this.localClassName)
            }
            // Acquired only if not already held, so enabling twice needs just one release.
            if (null != this.wakeLock && !this.wakeLock!!.isHeld) {
                this.wakeLock!!.acquire()
            }
        } else {
            if (null != this.wakeLock && this.wakeLock!!.isHeld) {
                // The lock object is dropped after release, so a later enable creates a new one.
                this.wakeLock!!.release()
                this.wakeLock = null
            }
        }
    }

    /**
     * Has no body; updateUI calls it at the end of every refresh.
     */
    private fun updateCallModeBackground() {
    }
}
