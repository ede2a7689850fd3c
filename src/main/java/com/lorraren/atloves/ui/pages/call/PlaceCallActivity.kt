/*
 * Runs a short-lived screen that places an outgoing voice or video call to one user. The companion
 * launchers put the target index, mid, nickname and video flag into intent extras, and onCreate
 * reads them back and shows the nickname. When the service connects, the screen either goes on at
 * once or starts the client and waits for onStarted or onStartFailed. moveCallScreen then asks for
 * permissions, places the call, hands the call id to CallScreenActivity and closes this screen.
 */
package com.lorraren.atloves.ui.pages.call

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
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
import com.lorraren.atloves.manager2.PermissionManager
import com.lorraren.atloves.util.StringUtils
import com.sinch.android.rtc.SinchError

import timber.log.Timber

class PlaceCallActivity : BaseSinchActivity(), SinchService.StartFailedListener {

    /**
     * Checked with isInitialized in onCreate because it is only assigned when the intent carries
     * extras.
     */
    private lateinit var targetMid : String

    /**
     * Stays false when there are no extras or the flag is absent; it picks both the permission set
     * and the call type.
     */
    private var isVideo : Boolean = false

    private lateinit var rootTopbar : Toolbar

    private lateinit var ringLayout : ConstraintLayout
    private lateinit var nicknameView : TextView
    private lateinit var statusView : TextView

    private lateinit var centerView : ImageView

    private lateinit var endCallView : TextView

    private lateinit var targetNickname : String
    /**
     * The index as text, exactly as the launcher stored it; this, not targetMid, is the id passed
     * to callUser.
     */
    private lateinit var targetIdx : String

    override fun getLayoutResource(): Int {
        return R.layout.a_call_place
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ButterKnife.bind(this)

        rootTopbar = findViewById(R.id.root_topbar)
        ringLayout = findViewById(R.id.a_call_place_ring_layout)
        nicknameView = findViewById(R.id.a_call_place_ring_nickname)
        statusView = findViewById(R.id.a_call_place_ring_status)
        centerView = findViewById(R.id.a_call_place_ring_center)
        endCallView = findViewById(R.id.a_call_place_endcall)

        setCheckFinishFlag(false)
        initTopbar("")

        // No call exists yet at this stage, so ending only closes the screen.
        endCallView.setOnClickListener{
            finish()
        }

        intent.extras?.apply {
            targetIdx = this.getString(KEY_TARGET_IDX) ?: ""
            targetMid = this.getString(KEY_TARGET_MID) ?: ""
            targetNickname = this.getString(KEY_TARGET_NICKNAME, "")
            // getBoolean yields false when the key is missing.
            isVideo = this.getBoolean(KEY_VIDEO_FLAG)


            nicknameView.text = targetNickname
        }

        // Without extras or with a blank target there is nobody to call
        if(!this::targetMid.isInitialized || targetMid.isBlank()) {
            superFinish()
            return
        }


    }

    private fun initTopbar(title: String) {
        getToolbar().apply {
            setNavigationIcon(R.drawable.ic_top_back)

            setNavigationOnClickListener {
                finish()
            }

            setTopTitle(title)
        }
    }


    /**
     * If the client is already started, the permission step runs now; otherwise this activity
     * registers as start listener before startClient, so the outcome arrives through onStarted or
     * onStartFailed.
     */
    override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
        super.onServiceConnected(componentName, iBinder)

        Timber.v("onServiceConnected")

        if(sinchServiceInterface.isStarted) {
            moveCallScreen()
        }
        else {
            sinchServiceInterface.setStartListener(this)
            sinchServiceInterface.startClient()
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName) {
        Timber.v("onServiceDisconnected")
        super.onServiceDisconnected(componentName)
    }

    /**
     * Shows the error text and closes without placing any call.
     */
    override fun onStartFailed(error: SinchError) {
        Timber.v("onStartFailed : ${error.message}")
        Toast.makeText(this, error.toString(), Toast.LENGTH_LONG).show()

        finish()
    }

    override fun onStarted() {
        Timber.v("onStarted")
        moveCallScreen()
    }

    /**
     * Video calls request PermissionManager.ARRAY_CALL_VIDEO, voice calls ARRAY_CALL; the call is
     * placed only when every permission is granted.
     */
    private fun moveCallScreen() {
        Dexter.withActivity(this@PlaceCallActivity)
            .withPermissions(if(isVideo) PermissionManager.ARRAY_CALL_VIDEO else PermissionManager.ARRAY_CALL)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    Timber.v("onPermissionsChecked - ${report?.areAllPermissionsGranted()}")
                    // A null report counts as not granted, so the screen just closes.
                    if(report?.areAllPermissionsGranted() == true) {
                        val callId = sinchServiceInterface.callUser(targetIdx, isVideo).callId

                        CallScreenActivity.sendCallLaunch(this@PlaceCallActivity, targetNickname, targetIdx, callId)

                        // Finishing after the handoff keeps this screen out of the back stack
                        // behind the call screen.
                        finish()
                    }
                    else {
                        finish()
                    }
                }

                // Continues the request without showing any rationale, so the system prompt
                // appears again.
                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                    Timber.v("onPermissionRationaleShouldBeShown")
                    token?.continuePermissionRequest()
                }

            }).check()
    }

    companion object {
        /**
         * These keys are shared by the launchers and onCreate; renaming one side makes the extra
         * read back as empty.
         */
        private const val KEY_TARGET_IDX = "call.targetIdx"
        private const val KEY_TARGET_MID = "call.targetMid"
        private const val KEY_TARGET_NICKNAME = "call.targetNickname"

        private const val KEY_VIDEO_FLAG = "call.videoFlag"

        /**
         * Overload that takes no mid; it derives one by passing the decimal text of the index,
         * such as "42" for 42, through StringUtils.getBase64encode.
         */
        fun launcher(activity: Activity, targetIdx : Long, targetNickname : String, isVideo : Boolean) {
            launcher(activity, targetIdx, StringUtils.getBase64encode(targetIdx.toString()), targetNickname, isVideo)
        }

        fun launcher(activity: Activity, targetIdx : Long, targetMid : String, targetNickname : String, isVideo : Boolean) {
            val i = Intent(activity, PlaceCallActivity::class.java).apply {
                // Stored as a String because onCreate reads it with getString; a Long extra would
                // read back as null and become "".
                putExtra(KEY_TARGET_IDX, targetIdx.toString())
                putExtra(KEY_TARGET_MID, targetMid)

                putExtra(KEY_TARGET_NICKNAME, targetNickname)

                putExtra(KEY_VIDEO_FLAG, isVideo)
            }

            activity.startActivity(i)
        }
    }
}
