/*
 * Wraps the system LocationManager in a bound service: a client binds, gets this instance from
 * LocalBinder.getService(), and calls subscribeToLocationUpdates to start and
 * unsubscribeToLocationUpdates to stop. The last known fix and every later fix from the network
 * provider go through sendLocation, which logs the position and sends it as a Parcelable extra in
 * a local broadcast. locationManager is set only in onCreate, which runs before onBind, so the
 * subscribe calls need a created service.
 */
package com.lorraren.atloves.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import timber.log.Timber

/**
 * Bound service that sends the device's network location to the app by a local broadcast while
 * a screen is subscribed.
 */
class ForegroundOnlyLocationService : Service() {

    private val localBinder = LocalBinder()

    private lateinit var locationManager: LocationManager

    /**
     * removeUpdates matches listeners by instance, so this one object must be the one that was
     * passed to requestLocationUpdates.
     */
    private val locationListener = LocationListener { location -> sendLocation(location) }

    inner class LocalBinder : Binder() {
        fun getService(): ForegroundOnlyLocationService = this@ForegroundOnlyLocationService
    }

    override fun onCreate() {
        super.onCreate()
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    override fun onBind(intent: Intent): IBinder = localBinder

    /**
     * Sends the last known location at once, then every change (at most every 10 s or 100 m).
     */
    fun subscribeToLocationUpdates() {
        try {
            // When this provider has no fix yet, the result is null and nothing is sent.
            locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)?.let { sendLocation(it) }
            // Fixes arrive on the main looper, so sendLocation runs on the UI thread. Failures
            // such as a missing location permission or an unknown provider are only logged.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10_000L, 100f, locationListener, Looper.getMainLooper())
        } catch (e: SecurityException) {
            Timber.e(e)
        } catch (e: IllegalArgumentException) {
            Timber.e(e)
        }
    }

    fun unsubscribeToLocationUpdates() {
        locationManager.removeUpdates(locationListener)
    }

    private fun sendLocation(location: Location) {
        Timber.d("location ${location.toText()}")
        val intent = Intent(ACTION_FOREGROUND_ONLY_LOCATION_BROADCAST)
        intent.putExtra(EXTRA_LOCATION, location)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    companion object {
        private const val ACTION_FOREGROUND_ONLY_LOCATION_BROADCAST =
            "com.example.android.whileinuselocation.action.FOREGROUND_ONLY_LOCATION_BROADCAST"
        private const val EXTRA_LOCATION = "com.example.android.whileinuselocation.extra.LOCATION"
    }
}

/**
 * "(latitude, longitude)", or "Unknown location" for null.
 */
fun Location?.toText(): String {
    // Example: latitude 37.5 and longitude 127.0 give "(37.5, 127.0)".
    return if (this != null) "($latitude, $longitude)" else "Unknown location"
}
