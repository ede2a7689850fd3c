/*
 * Drives while-in-use location tracking for a hosting activity, which must forward its lifecycle
 * callbacks and its permission result here. Binding completes asynchronously, so the subscription
 * starts from onServiceConnected through startLocationUpdate. That method checks coarse location
 * permission first and asks for it when it is missing. A grant in onRequestPermissionsResult
 * subscribes again, while a denial offers a snackbar action that opens the app's settings screen.
 * Fixes arrive only as local broadcasts, and between onPause and onResume both the receiver and
 * the subscription are off, so no fixes reach the listener while paused.
 */
package com.lorraren.atloves.service.location

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.IBinder
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.snackbar.Snackbar
import com.lorraren.atloves.MainActivity
import com.lorraren.atloves.R
import com.lorraren.atloves.preference.LocationGpsPreference
import com.lorraren.atloves.service.ForegroundOnlyLocationService
import com.lorraren.atloves.service.toText

import timber.log.Timber

/**
 * Ties the activity lifecycle to ForegroundOnlyLocationService. It binds in onStart and receives
 * broadcasts from onResume to onPause. It unbinds in onStop. Each location it receives is stored in
 * prefGPS and then goes to the listener.
 */
class GpsManager3(val activity: Activity,
                  private val onChangedLocationListener: OnChangedLocationListener) {

    // Provides location updates for while-in-use feature.
    private var foregroundOnlyLocationService: ForegroundOnlyLocationService? = null

    // Listens for location broadcasts from ForegroundOnlyLocationService.
    private var foregroundOnlyBroadcastReceiver = ForegroundOnlyBroadcastReceiver()

    /**
     * Set from bindService's return in onStart and again on connection; onStop unbinds only while
     * it is true, and then clears it.
     */
    private var foregroundOnlyLocationServiceBound = false
    /**
     * Once true, requestForegroundPermissions returns at once, so this instance shows the
     * rationale or the system dialog at most once.
     */
    private var isShownPermissionAlert = false

    /**
     * Holds the latest received location; the receiver writes it before the listener runs.
     */
    private val prefGPS = LocationGpsPreference(activity)

    // Monitors connection to the while-in-use service.
    private val foregroundOnlyServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Timber.d("onServiceConnected - $name")

            // The cast expects the service to return its LocalBinder; any other binder type throws
            // ClassCastException here.
            val binder = service as ForegroundOnlyLocationService.LocalBinder
            foregroundOnlyLocationService = binder.getService()
            foregroundOnlyLocationServiceBound = true
            // Subscribing waits until here because the service reference stays null until the bind
            // completes.
            startLocationUpdate()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Timber.d("onServiceDisconnected - $name")
            foregroundOnlyLocationService = null
            // The binding stays registered until onStop unbinds it.
        }
    }

    companion object {

        /**
         * Identifies this class's request in onRequestPermissionsResult; results with any other
         * code are ignored there.
         */
        private const val REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE = 34

        private const val PERMISSION_COARSE = Manifest.permission.ACCESS_COARSE_LOCATION

        /**
         * Only coarse location is requested, the same permission that foregroundPermissionApproved
         * checks.
         */
        private val PERMISSIONS_LOCATION_LIST = arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION
        )

    }

    fun onStart() {
        Timber.v("onStart")
        val serviceIntent = Intent(activity, ForegroundOnlyLocationService::class.java)
        // bindService returns false when the service can't be bound; onStop then skips
        // unbindService.
        foregroundOnlyLocationServiceBound =
                activity.bindService(serviceIntent, foregroundOnlyServiceConnection, Context.BIND_AUTO_CREATE)
    }

    fun onResume() {
        Timber.v("onResume")
        // Listen for local broadcasts about new location updates.
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(foregroundOnlyBroadcastReceiver,
                        IntentFilter("com.example.android.whileinuselocation.action.FOREGROUND_ONLY_LOCATION_BROADCAST"))
        // Subscribes again after onPause; on the first resume the service is not yet bound, and
        // onServiceConnected subscribes.
        foregroundOnlyLocationService?.subscribeToLocationUpdates()
    }

    fun onPause() {
        Timber.v("onPause")
        // Unregister receiver.
        LocalBroadcastManager.getInstance(activity)
                .unregisterReceiver(foregroundOnlyBroadcastReceiver)

        // Stops updates while paused; onResume subscribes again if the service is still connected.
        foregroundOnlyLocationService?.unsubscribeToLocationUpdates()
    }

    fun onStop() {
        Timber.v("onStop")
        // The flag keeps onStop from unbinding a connection that was never registered, which would
        // make unbindService throw IllegalArgumentException.
        if (foregroundOnlyLocationServiceBound) {
            activity.unbindService(foregroundOnlyServiceConnection)
            foregroundOnlyLocationServiceBound = false
        }

    }

    private fun foregroundPermissionApproved(): Boolean {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(activity, PERMISSION_COARSE)
    }

    /**
     * Start Update Location Service
     */
    fun startLocationUpdate() {
        Timber.d("Location Service Permission - ${foregroundPermissionApproved()}")
        // There are three outcomes: granted and connected subscribes; granted but not yet
        // connected only logs, since onServiceConnected calls back here later; not granted asks
        // for permission.
        if (foregroundPermissionApproved()) {
            if (foregroundOnlyLocationService != null) {
                foregroundOnlyLocationService?.subscribeToLocationUpdates()
            } else {
                Timber.d("Location Service Not Bound")
            }
        } else {
            requestForegroundPermissions()
        }
    }

    private fun requestForegroundPermissions() {
        if (isShownPermissionAlert) {
            return
        }

        // When the user has refused before, the rationale snackbar comes first and the system
        // dialog opens only from its OK action; otherwise the dialog opens directly.
        val provideRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION_COARSE)
        Timber.v("requestForegroundPermissions - $isShownPermissionAlert")

        if (provideRationale) {
            Snackbar.make(
                    activity.findViewById(R.id.realtabcontent),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_LONG
            )
                    .setAction(R.string.ok) {
                        // Request permission
                        ActivityCompat.requestPermissions(activity,
                                PERMISSIONS_LOCATION_LIST,
                                REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE)
                    }
                    .show()
        } else {
            Timber.d("Request foreground only permission")
            ActivityCompat.requestPermissions(activity,
                    PERMISSIONS_LOCATION_LIST,
                    REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE)
        }

        // Set whether or not the dialog actually opened, so a dismissed rationale snackbar is not
        // shown again either.
        isShownPermissionAlert = true
    }

    /**
     * Only the first grant result is checked, which is enough because PERMISSIONS_LOCATION_LIST
     * holds a single permission.
     */
    fun onRequestPermissionsResult(mainActivity: MainActivity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Timber.d("onRequestPermissionResult")

        when (requestCode) {
            REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE -> when {
                // An empty result means the request was interrupted before the user answered;
                // nothing follows, and since the alert flag stays set, no new request is made.
                grantResults.isEmpty() -> Timber.d("User interaction was cancelled.")
                grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                    // Permission was granted.
                    foregroundOnlyLocationService?.subscribeToLocationUpdates()
                    startLocationUpdate()
                }
                else -> {
                    // Permission denied.
                    Snackbar.make(
                            activity.findViewById(R.id.realtabcontent),
                            R.string.permission_denied_explanation,
                            Snackbar.LENGTH_LONG
                    )
                            .setAction(R.string.settings) {
                                // Build intent that displays the App settings screen.
                                val intent = Intent()
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                // The package name is written out literally and must match the
                                // app's application id for its own details screen to open.
                                val uri = Uri.fromParts("package", "com.lorraren.atloves", null)
                                intent.data = uri
                                // NEW_TASK starts the settings screen in its own task.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                activity.startActivity(intent)
                            }
                            .show()
                }
            }
        }
    }

    /**
     * Receiver for location broadcasts from [ForegroundOnlyLocationService].
     */
    private inner class ForegroundOnlyBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // The action registered in onResume and this extra key must match what
            // ForegroundOnlyLocationService broadcasts; a missing extra leaves location null and
            // the broadcast is ignored.
            val location = intent.getParcelableExtra<Location>("com.example.android.whileinuselocation.extra.LOCATION")

            if (location != null) {
                Timber.d("Foreground ${location.toText()}")
                // Saved first: the listener sends the stored location to the server.
                prefGPS.setLocation(location)
                onChangedLocationListener.changedLocation(location)
            }
        }
    }
}
