/*
 * Hides the soft keyboard of the focused view.
 */
package com.lorraren.atloves.util

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * EtcUtils
 */
object EtcUtils {
    /**
     * 키보드 내리기
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        try {
            val curFocus: View? = activity.currentFocus

            val inputManager: InputMethodManager =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

            // With nothing focused, curFocus!! throws, and the empty catch turns the call into a
            // no-op.
            inputManager.hideSoftInputFromWindow(curFocus!!.windowToken, 0)
        } catch (e: Exception) {
        }
    }
}
