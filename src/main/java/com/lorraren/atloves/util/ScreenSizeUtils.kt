/*
 * Converts between dp, sp and pixels using the system display metrics, and on construction records
 * the activity's display size in pixels.
 */
package com.lorraren.atloves.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.util.DisplayMetrics

/**
 * The constructor reads width and height from the default display once; they are not refreshed
 * afterwards, for example after rotation.
 */
class ScreenSizeUtils(activity: Activity) {
    var width: Int = 0
    var height: Int = 0

    init {
        val size = Point()
        val display = activity.windowManager.defaultDisplay

        width = display.width
        height = display.height
    }

    companion object {
        @JvmStatic
        fun DpToPixel(context: Context, dp: Int): Int {
            return Math.round(dp * Resources.getSystem().displayMetrics.density)
        }

        private fun getDensity(context: Context): Float {
            val dm = DisplayMetrics()
            (context as Activity).windowManager.defaultDisplay.getMetrics(dm)
            val dpi = dm.densityDpi
            return dm.density
        }

        /**
         * Derives the scale as densityDpi / 160 and rounds the quotient; at 440 dpi the scale is
         * 2.75 and 44 px gives 16 dp.
         */
        fun PixelToDp(pixel: Int): Int {
            val screenDensity = Resources.getSystem().displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT

            return Math.round(pixel.toFloat() / screenDensity)
        }

        /**
         * Divides by scaledDensity, which includes the user's font scale, so the same pixel count
         * yields fewer sp when larger fonts are set.
         */
        fun PixelsToSp(context: Context, pixel: Float): Float {
            val scaledDensity = Resources.getSystem().displayMetrics.scaledDensity
            return pixel / scaledDensity
        }

        fun SpToPixel(sp: Float): Float {
            return sp * Resources.getSystem().displayMetrics.scaledDensity
        }
    }
}
