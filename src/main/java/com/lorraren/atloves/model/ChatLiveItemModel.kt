/*
 * Turns remaining-time counts into short labels. getLeftTime takes minutes and picks one Korean
 * unit. getItemLeftTime takes seconds, splits them into days, hours, minutes and seconds, and
 * reports the largest unit that reaches one, else minutes and seconds.
 */
package com.lorraren.atloves.model

import android.content.Context

object ChatLiveItemModel {
    /**
     * Unit sizes are in seconds and only getItemLeftTime uses them; DAY comes to 86400.
     */
    private val MIN = 60
    private val HOUR = MIN * 60
    private val DAY = HOUR * 24//86400


    @JvmStatic
    fun getLeftTime(context: Context?, min: Long): String {
        var result = min.toString()

        // Each branch truncates to one whole unit: 90 gives "1시간" and 2880 gives "2일". 525600 (365
        // days of minutes) and above fall back to the bare number.
        if(min < 60) {
            result =  java.lang.String.format("%d분", min);
        } else if(min < 1440) {
            val hour = (min / 60).toInt();
            result =  java.lang.String.format("%d시간", hour);
        } else if(min < 525600) {
            val day = (min / 1440).toInt();

            result =  String.format("%d일", day);
        } else {
            result =  min.toString();
        }
        return result
    }


    @JvmStatic
    fun getItemLeftTime(context: Context?, leftTime: Long): String {
        var leftTimeT = leftTime

        // Whole days are removed first, then hours, then minutes. For 90061 seconds, d=1, h=1, m=1
        // and s=1, so the day branch returns "1Day".
        val d = leftTimeT / DAY
        leftTimeT -= d * DAY
        val h = leftTimeT / HOUR
        leftTimeT -= h * HOUR
        val m = leftTimeT / MIN
        leftTimeT %= MIN
        val s = leftTimeT

        if (d > 1) {
            val result = "" + d + "Days"
            return result
        } else if (d == 1L) {
            val result = "" + d + "Day"
            return result
        } else if (h > 1) {
            val result = "" + h + "Hours"
            return result
        } else if (h == 1L) {
            val result = "" + h + "Hour"
            return result
        } else {
            // Under one hour the label shows minutes and zero-padded seconds, so 125 gives 2' 05".
            val result = java.lang.String.format("%1\$d' %2\$02d\"", m, s)
            return result
        }
    }


}
