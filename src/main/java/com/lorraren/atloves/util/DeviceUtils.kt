/*
 * Reads device build properties, the default locale and network addresses, keeps a persisted
 * device UUID, and packs these with telephony identifiers into one JSON string. getUniqueID is the
 * aggregator: it calls macAddr, deviceipMobileData, getDeviceipWiFiData and getDeviceUUID, then
 * reads telephony values last. getDeviceUUID is the only member with shared state: its first call
 * derives a UUID and stores it in private SharedPreferences, and later calls return the stored
 * one. The network getters catch their own exceptions and return fallback or error strings instead
 * of throwing.
 */
package com.lorraren.atloves.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.format.Formatter
import androidx.core.app.ActivityCompat
import java.net.NetworkInterface
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.Locale
import java.util.UUID
import org.json.JSONObject

/**
 * DeviceUtils
 * */
object DeviceUtils {

    /**
     * SharedPreferences file and key that hold the UUID from getDeviceUUID; renaming either makes
     * getDeviceUUID miss the stored value and derive it again.
     */
    private const val PREFERENCE_NATE = "prefDevice"
    private const val KEY_DEVICE_ID = "keyDeviceUUID"

    @JvmStatic
     val deviceName: String
        get() {
            return Build.MODEL
        }

     val deviceBrand: String
        get() {
            return Build.BRAND
        }

     val deviceBoard: String
        get() {
            return Build.BOARD
        }

    @JvmStatic
     val deviceOsVersion: String
        get() {
            return android.os.Build.VERSION.RELEASE // e.g. myVersion := "1.6"
        }

    /**
     * [android.telephony.TelephonyManager.getDeviceId] = IMEI
     * @param context
     */
    @JvmStatic
    fun getDeviceUUID(context: Context): String {
        val sharedPreferences = context.getSharedPreferences(
            PREFERENCE_NATE,
            Context.MODE_PRIVATE
        )
        // The "" default sends both a missing key and a stored empty value into the derivation
        // branch.
        val deviceId = sharedPreferences.getString(KEY_DEVICE_ID, "")

        if (!deviceId.isNullOrEmpty()) {
            // The stored value goes through UUID.fromString, so a stored string that is not a
            // valid UUID throws IllegalArgumentException here instead of being returned.
            return UUID.fromString(deviceId).toString()
        } else {
            val androidId =
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // Derivation order: ANDROID_ID unless it equals the fixed value compared here, then
            // the telephony device id, then a random UUID; nameUUIDFromBytes is deterministic, so
            // the same input gives the same UUID.
            val deviceUUID =
                if (androidId != "9774d56d682e549c") {
                    UUID.nameUUIDFromBytes(androidId.toByteArray(StandardCharsets.UTF_8))
                } else {
                    // 기계자체의 고유한 번호 획득 : 휴대폰의 경우 IMEI
                    val deviceId: String?
                    if (ActivityCompat.checkSelfPermission(
                            context,
                            Manifest.permission.READ_PHONE_STATE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                    }
                    val mTelephony =
                        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // Can be null; the branch below falls back to a random UUID in that case.
                    deviceId = mTelephony.deviceId

                    if (deviceId != null) {
                        UUID.nameUUIDFromBytes(deviceId.toByteArray(StandardCharsets.UTF_8))
                    } else {
                        // This is the only branch whose result differs between derivations, so
                        // storing it below is what keeps it stable across calls.
                        UUID.randomUUID()
                    }
                }
            val editor = sharedPreferences.edit()
            editor.putString(KEY_DEVICE_ID, deviceUUID.toString())
            // commit() writes synchronously before returning, so the value is on disk when the
            // UUID is returned; its boolean result is ignored.
            editor.commit()
            return deviceUUID.toString()
        }


    }

     /**
      * Not cached: each read sees the current default, including changes made with
      * Locale.setDefault.
      */
     val locale: Locale
        get() = Locale.getDefault()

    @JvmStatic
     val localeLanguage: String
        get() = locale.language


     val macAddr: String
        get() {
            try {
                // Only the first interface named wlan0 (any case) is used; it yields "" when that
                // interface has no hardware address.
                val allNetInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
                for (netInterface in allNetInterfaces) {
                    if (netInterface.name.equals("wlan0", ignoreCase = true)) {
                        val address = netInterface.hardwareAddress ?: return ""
                        val buf = StringBuilder()
                        for (mac in address)
                            // Each byte is written as two hex digits plus a colon, e.g. bytes
                            // 0x0A, 0xFF give "0a:ff:", and the trailing colon is removed below.
                            buf.append(String.format("%02x:", mac))
                        if (buf.isNotEmpty())
                            buf.deleteCharAt(buf.length - 1)
                        return buf.toString()
                    }
                }
            } catch (e: Exception) {
                Logger.e("DeviceUtils", "getMacAddr - ${e.localizedMessage}")
            }
            // Reached when no wlan0 interface exists or after a logged exception.
            return "02:00:00:00:00:00"
        }

    /**
     * Device IP 연결 상태 확인 메서드 (Mobile_data)
     *
     * @return ip 주소
     */
    val deviceipMobileData: String
        get() {
            // Returns the first non-loopback address over all interfaces in enumeration order;
            // neither interface type nor address family is filtered, so the result can be an IPv6
            // literal.
            try {
                val en = NetworkInterface.getNetworkInterfaces()
                while (en.hasMoreElements()) {
                    val networkinterface = en.nextElement()
                    val enumIpAddress = networkinterface.inetAddresses
                    while (enumIpAddress.hasMoreElements()) {
                        val inetAddress = enumIpAddress.nextElement()
                        if (!inetAddress.isLoopbackAddress) {
                            return inetAddress.hostAddress
                        }
                    }
                }
            } catch (ex: Exception) {
                Logger.e("DeviceUtils", "getDeviceipMobileData error - $ex")
                // On failure the exception text itself is returned as the value; "unknow" is
                // returned when only loopback addresses exist.
                return ex.toString()
            }

            return "unknow"
        }

    /**
     * Device IP 연결 상태 확인 메서드 (Wi-fi Data)
     *
     * @return ip 주소
     */
     fun getDeviceipWiFiData(context: Context): String {
        try {
            val wm = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo: WifiInfo = wm.connectionInfo
            val ip = wifiInfo.ipAddress
            return Formatter.formatIpAddress(ip)
        } catch (ex: Exception) {
            Logger.e("DeviceUtils", "getDeviceipWiFiData error - $ex")
            return ex.toString()
        }

    }

     /**
      * The lint suppression only silences the warning; the telephony getters below can still throw
      * SecurityException at runtime.
      */
     @SuppressLint("MissingPermission")
    @JvmStatic
    fun getUniqueID(context: Context): String {
        val jsonObject = JSONObject()

        try {
            jsonObject.put("macAddress", macAddr)
            jsonObject.put("mobile_ipV4", deviceipMobileData)
            jsonObject.put("wifi_ipV4", getDeviceipWiFiData(context = context))
            // On the first call this also writes the UUID to preferences.
            jsonObject.put("uuid", getDeviceUUID(context))

            if (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
            }
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            // If any telephony getter throws, the catch keeps the fields already put and skips the
            // rest, so the JSON can be partial; a null value leaves its key absent.
            jsonObject.put("imei", telephonyManager.getDeviceId())
            jsonObject.put("imsi", telephonyManager.getSubscriberId())
            jsonObject.put("phone", telephonyManager.getLine1Number())
            jsonObject.put("sim", telephonyManager.getSimSerialNumber())
        } catch (e: Exception) {
            Logger.e("DeviceUtils", "getUniqueId exception - ${e.localizedMessage}")
        }
        // Only the field names are logged; the values identify the device and its owner
        Logger.e("DeviceUtils", "getUniqueId - ${jsonObject.names()}")
        return jsonObject.toString()
    }
}
