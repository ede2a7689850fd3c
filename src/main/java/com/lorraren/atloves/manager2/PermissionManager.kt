/*
 * Asks the user for a fixed set of Android runtime permissions through Dexter and reports the
 * outcome to an optional OnCheckListener. checkPermissions first uses PermissionUtils to narrow
 * the set to the permissions not yet granted. If none remain, it answers true at once without
 * starting Dexter. Otherwise Dexter requests only the missing ones, and the listener receives
 * whether all of those were granted. The companion collections are ready-made permission sets for
 * callers to pass in.
 */
package com.lorraren.atloves.manager2

import android.Manifest
import android.app.Activity
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import timber.log.Timber

class PermissionManager(private val activity: Activity, private val permissions: Array<String>) {

    companion object {
        /**
         * ARRAY_CALL and ARRAY_CALL_VIDEO hold the same six permissions. They are shared mutable
         * lists, so a change made by one caller is seen by all, and they must be converted with
         * toTypedArray before being passed to the constructor.
         */
        val ARRAY_CALL = mutableListOf(
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA)

        val ARRAY_CALL_VIDEO = mutableListOf(
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA)

        val PermissionListInChat = arrayOf(
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_WIFI_STATE)

        val PermissionListInVideo = arrayOf(
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Returns true when at least one permission is still missing, not when all are held.
     */
    fun hasRequestPermission(): Boolean {
        return PermissionUtils.hasRequestPermission(activity, *permissions)
    }

    fun checkPermissions(onCheckListener: OnCheckListener?) {
        val requestPermissions = PermissionUtils.filterRequestPermissions(activity, *permissions)
        if (requestPermissions.isEmpty()) {
            onCheckListener?.onChecked(true)
            return
        }
        // On a Dexter error, only a log line is written and onCheckListener is not called.
        Dexter.withActivity(activity)
                .withPermissions(requestPermissions)
                .withListener(object : MultiplePermissionsListener {
                    // allGranted covers only the permissions requested here, because those already
                    // granted were filtered out earlier, so false means one of the missing ones
                    // was refused. The listener is called before the permanent-denial check runs.
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {// check if all permissions are granted
                        val allGranted = report.areAllPermissionsGranted()
                        Timber.v("onPermissionsChecked - $allGranted")
                        onCheckListener?.onChecked(allGranted)
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied) {
                            Timber.v("isAnyPermissionPermanentlyDenied - " + report.isAnyPermissionPermanentlyDenied)
                            showSettingsDialog(activity)
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                        Timber.v("onPermissionRationaleShouldBeShown start ")
                        for (request in permissions) {
                            Timber.v("request - " + request.name)
                        }
                        // Continues straight to the system prompt without showing the user any
                        // rationale.
                        token.continuePermissionRequest()
                    }
                }).withErrorListener { error ->
                    Timber.e("permission error - " + error.name)
                }
                .check()
    }

    private fun showSettingsDialog(activity: Activity?) {
    }

    interface OnCheckListener {
        fun onChecked(isAllGranted: Boolean)
    }

}
