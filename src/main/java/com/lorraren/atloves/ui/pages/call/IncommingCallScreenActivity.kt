/*
 * Shows a full-screen ringing prompt for an incoming call, even over the lock screen, and turns it
 * into an answer or a hang-up. onCreate binds the views, starts the ringtone and reads the call id
 * from the intent. The call itself is fetched only when the call service connects, which also
 * picks the video or voice label and asks the profile server for the caller's nickname. Accepting
 * first requests call permissions, then answers, hands the nickname and ids to CallScreenActivity
 * and closes. Declining, the back key, an unknown caller or a failed lookup all stop the ringtone,
 * hang up and close, and a listener on the call also closes the screen when the call ends.
 */
package com.lorraren.atloves.ui.pages.call

import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.ButterKnife

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.lorraren.atloves.BaseSinchActivity
import com.lorraren.atloves.R
import com.lorraren.atloves.call.SinchService
import com.lorraren.atloves.manager.ProfileManager
import com.lorraren.atloves.manager2.PermissionManager
import com.lorraren.atloves.rest.model.RestMember
import com.lorraren.atloves.util.StringUtils
import com.sinch.android.rtc.calling.Call
import com.sinch.android.rtc.calling.CallListener

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

class IncommingCallScreenActivity : BaseSinchActivity() {
    private lateinit var mAudioPlayer: AudioPlayer
    private lateinit var callRingLayout: ConstraintLayout
    private lateinit var callRingNickname: TextView
    private lateinit var callRingType: TextView
    private lateinit var callRingCenter: ImageView
    private lateinit var callRingAccept: TextView
    private lateinit var callRingReject: TextView
    /**
     * Set from the intent extra in onCreate and again in onResume; a blank id makes onCreate call
     * finish().
     */
    private lateinit var mCallId: String
    /**
     * Set in onServiceConnected from whether video was offered; answerClicked uses it to pick the
     * permission set, so answering before the service connects requests the voice set.
     */
    private var isVideo: Boolean = false
    /**
     * Filled only by a successful profile lookup; answering before that passes the initial value
     * on to CallScreenActivity.
     */
    private var senderUserNickname: String = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ButterKnife.bind(this)

        callRingLayout = findViewById(R.id.a_incomming_call_ring_layout)
        callRingNickname = findViewById(R.id.a_incomming_call_ring_nickname)
        callRingType = findViewById(R.id.a_incomming_call_ring_type)
        callRingCenter = findViewById(R.id.a_incomming_call_ring_center)
        callRingAccept = findViewById(R.id.a_incomming_call_accept)
        callRingReject = findViewById(R.id.a_incomming_call_reject)

        // Lets the prompt show and wake the device while it is locked, and keeps the screen on
        // while it rings.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        )
        setCheckFinishFlag(false)

        callRingAccept.setOnClickListener {
            answerClicked()
        }

        callRingReject.setOnClickListener {
            declineClicked()
        }


        mAudioPlayer = AudioPlayer(this)
        mAudioPlayer.playRingtone()
        // A missing extra becomes an empty string, so the blank check below covers both a missing
        // and an empty id.
        mCallId = intent.getStringExtra(SinchService.CALL_ID) ?: ""

        if (mCallId.isBlank()) {
            finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        declineClicked()
    }

    override fun onResume() {
        super.onResume()
        if (intent != null) {
            // Replaces the id only when the current intent carries one; otherwise the id from
            // onCreate is kept.
            if (intent.getStringExtra(SinchService.CALL_ID) != null) {
                mCallId = intent.getStringExtra(SinchService.CALL_ID) ?: ""
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.a_call_incomming_screen
    }

    override fun onServiceConnected() {
        super.onServiceConnected()

        // Returns null when the service knows no call with this id, for example a blank or stale
        // id; that branch stops the ringtone and closes.
        val call = sinchServiceInterface.getCall(mCallId)
        if (call != null) {
            call.addCallListener(SinchCallListener())

            isVideo = call.details.isVideoOffered
            callRingType.text = getString(if(isVideo) R.string.text_call_video else R.string.text_call_voice)

            val headers = call.headers
            for ((gKey, gValue) in headers) {
                val headerKey = gKey
                val headerValue = gValue
                Timber.v("header $headerKey : $headerValue")
            }

            run {
                // Look the caller up by profile, decline if unknown
                ProfileManager().getOtherMember(
                    StringUtils.getBase64encode(call.remoteUserId),
                    object : Callback<RestMember.MemberResult> {
                        override fun success(
                            memberResult: RestMember.MemberResult?,
                            response: Response?
                        ) {
                            // The caller is accepted only when the lookup reports success and at
                            // least one profile, and the first profile's nickname is shown. Any
                            // other reply, and any network failure below, declines the call unless
                            // the activity is already finishing.
                            if (memberResult != null && memberResult.result && memberResult.profileMember.isNotEmpty()) {
                                senderUserNickname = memberResult.profileMember[0].memberNickName

                                callRingNickname.text = senderUserNickname
                            } else if (!isFinishing) {
                                declineClicked()
                            }
                        }

                        override fun failure(error: RetrofitError?) {
                            if (!isFinishing) declineClicked()
                        }
                    })
            }

        } else {
            Timber.e("Started with invalid callId, aborting")
            mAudioPlayer.stopRingtone()
            finish()
        }

    }

    /**
     * Requests the voice or video permission set; only when all of them are granted does the
     * ringtone stop and the call get answered. On denial nothing happens, so the prompt keeps
     * ringing and can still be accepted or declined. A rationale request just continues without
     * explaining anything to the user.
     */
    private fun answerClicked() {
        Dexter.withContext(this)
            .withPermissions(if(isVideo) PermissionManager.ARRAY_CALL_VIDEO else PermissionManager.ARRAY_CALL )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest?>?, token: PermissionToken?) {
                    Timber.v("onPermissionRationaleShouldBeShown")
                    token?.continuePermissionRequest()
                }
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    Timber.v("onPermissionsChecked - ${report?.areAllPermissionsGranted()}")
                    if (report?.areAllPermissionsGranted() == true) {
                        mAudioPlayer.stopRingtone();
                        val call = sinchServiceInterface.getCall(mCallId);
                        if (call != null) {
                            Timber.d("Answering call")
                            call.answer()

                            // Passes the nickname, remote user id and call id to the in-call
                            // screen, after which this prompt closes.
                            CallScreenActivity.recvCallLaunch(this@IncommingCallScreenActivity, senderUserNickname, call.remoteUserId, mCallId)
                            finish()

                        } else {
                            // The call disappeared while permissions were being requested, so it
                            // is handled like a decline.
                            declineClicked()
                        }
                    }
                }
            })
            .check()
    }

    /**
     * Shared by the reject button, the back key and a failed caller lookup. When the service no
     * longer knows the call, the hang-up is skipped, but the ringtone still stops and the screen
     * still closes.
     */
    private fun declineClicked() {
        mAudioPlayer.stopRingtone();
        sinchServiceInterface.getCall(mCallId)?.hangup();
        finish();
    }

    /**
     * Registered in onServiceConnected. Only the end of the call acts: it closes the prompt
     * whatever the end cause, for example when the caller hangs up before an answer.
     */
    private inner class SinchCallListener : CallListener {
        override fun onCallEnded(call: Call) {
            val cause = call.details.endCause
            Timber.d("Call ended, cause: $cause")
            mAudioPlayer.stopRingtone();

            finish();
        }

        override fun onCallEstablished(call: Call) {
            Timber.d("Call established");
        }

        override fun onCallProgressing(call: Call) {
            Timber.d("Call progressing");
        }
    }
}
