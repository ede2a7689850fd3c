/*
 * Reads typed values out of org.json objects without throwing. Each getter wraps the matching
 * JSONObject call and, on a missing key or wrong type, logs the error and returns a fallback: an
 * empty string, zero, or an empty array or object. Logging goes through showLog and can be
 * switched off with setDebugLog; the flag lives in this singleton, so the setting applies to every
 * caller.
 */
package com.lorraren.atloves.util

import android.util.Log
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONObject

object ParserUtils {
    private const val TAG: String = "ParserUtils"
    /**
     * Starts on, so errors are logged until setDebugLog(false) is called.
     */
    private var isDebugLog: Boolean = true

    @JvmStatic
    fun setDebugLog(showLog: Boolean) {
        isDebugLog = showLog
    }

    @JvmStatic
    fun parserJSONtoString(obj: JSONObject, name: String): String {
        var value: String? = ""
        try {
            value = obj.getString(name)
        } catch (e: Exception) {
            showLog("error name - " + name + ", " + e.localizedMessage)
        }
        // getString does not return null, so value is either the string that was read or the
        // initial empty string.
        return value!!
    }

    @JvmStatic
    fun parserJSONtoInteger(obj: JSONObject, name: String): Int {
        // A missing key or non-numeric value yields 0, so a caller cannot tell it apart from a
        // stored zero.
        var value = 0
        try {
            value = obj.getInt(name)
        } catch (e: Exception) {
            showLog("error name - " + name + ", " + e.localizedMessage)
        }
        return value
    }

    fun parserJSONtoFloat(obj: JSONObject, name: String): Float {
        var value = 0.0
        try {
            value = obj.getDouble(name)
        } catch (e: Exception) {
            showLog("error name - " + name + ", " + e.localizedMessage)
        }
        // The double is narrowed to a float, so precision can be lost; for example 0.1 comes back
        // as the nearest float value.
        return value.toFloat()
    }

    fun parserJSONtoDouble(obj: JSONObject, name: String): Double {
        var value = 0.0
        try {
            value = obj.getDouble(name)
        } catch (e: Exception) {
            showLog("error name - " + name + ", " + e.localizedMessage)
        }
        return value
    }

    @JvmStatic
    fun parserJSONtoLong(obj: JSONObject, name: String): Long {
        var value: Long = 0
        try {
            value = obj.getLong(name)
        } catch (e: Exception) {
            showLog("error name - " + name + ", " + e.localizedMessage)
        }
        return value
    }

    fun parserJSONArray(obj: JSONObject, name: String): JSONArray {
        var array = JSONArray()
        try {
            array = obj.getJSONArray(name)
        } catch (e: Exception) {
            showLog("error jsonarray - " + name + ", " + e.localizedMessage)
        }
        return array
    }

    fun parserJSONArray_String(obj: JSONObject, name: String): Array<String?> {
        var array = arrayOfNulls<String>(0)
        try {
            val jsonarray: JSONArray = obj.getJSONArray(name)
            // The array is resized before the loop, so if reading an element throws, earlier slots
            // keep their strings and the rest stay null; a missing key returns the empty array.
            array = arrayOfNulls(jsonarray.length())

            for (i in 0..<jsonarray.length()) {
                array[i] = jsonarray.getString(i)
            }
        } catch (e: Exception) {
            showLog("error jsonarray - " + name + ", " + e.localizedMessage)
        }
        return array
    }

    fun parserJSONObject(obj: JSONObject, name: String): JSONObject {
        var new_obj = JSONObject()
        try {
            new_obj = obj.getJSONObject(name)
        } catch (e: Exception) {
            showLog("error jsonObject - " + name + ", " + e.localizedMessage)
        }
        return new_obj
    }

    /**
     * Logs at error level under TAG only while isDebugLog is true.
     */
    private fun showLog(error: String) {
        if (isDebugLog) {
            Log.e(TAG, error)
        }
    }
}
