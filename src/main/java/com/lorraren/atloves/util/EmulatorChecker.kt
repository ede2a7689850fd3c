/*
 * Decides whether the app runs on an emulator through four checks in order: Build fingerprint,
 * model and manufacturer, then brand and device together, then product, then the accelerometer
 * vendor. The first check that matches logs its step and returns true. Only the last check uses
 * the context, through SensorManager.
 */
package com.lorraren.atloves.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import timber.log.Timber

/**
 *
 * 에뮬레이터 체크
 */
class EmulatorChecker constructor(private val context: Context) {

    fun isRunningOnEmulator(): Boolean {
        // Check Build
        if (Build.FINGERPRINT.startsWith("generic")
            || Build.FINGERPRINT.startsWith("unknown")
            || Build.MODEL.contains("google_sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86")
            || Build.MANUFACTURER.contains("Genymotion")
        ) {
            Timber.v("isRuningOnEmulator block step1")
            return true
        }

        // Check Brand / Device
        if (Build.BRAND.startsWith("generic")
            && Build.DEVICE.startsWith("generic")
        ) {
            Timber.v("isRuningOnEmulator block step2")
            return true
        }

        // Check Product
        if (Build.PRODUCT == "google_sdk"
            || Build.PRODUCT == "Genymotion"
        ) {
            Timber.v("isRuningOnEmulator block step3")
            return true
        }

        // Check accelerometer vendor
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // With no accelerometer the vendor check is skipped and the method returns false.
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            val vendor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER).vendor
            Timber.v("vendor - ${vendor}")

            // Only NOX and unknown ignore case; the other names must match exactly, and the last
            // test catches any vendor starting with UNKNOWN in any case, e.g. "Unknown_x".
            if (vendor.equals("NOX", ignoreCase = true)
                || vendor.equals("Genymobile")
                || vendor.equals("Windroye")
                || vendor.equals("Microvirt")
                || vendor.equals("GreatFruit")
                || vendor.equals("unknown", ignoreCase = true)
                || vendor.uppercase().startsWith("UNKNOWN")
            ) {
                Timber.v("isRuningOnEmulator block step4")
                return true
            }
        }

        return false
    }

}
