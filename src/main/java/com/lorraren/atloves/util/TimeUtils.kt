/*
 * Holds date format patterns and time constants, and turns epoch times into text: a relative "time
 * ago" label built from string resources, and formatted dates. TimeGap works in seconds,
 * convUtcToLocalString takes milliseconds, and convDateToUtc goes the other way, from a calendar
 * date to milliseconds.
 */
package com.lorraren.atloves.util

import android.content.Context
import com.lorraren.atloves.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    private const val KEY_UTC = "UTC"
    private const val KEY_EST = "EST"
    private const val KEY_EASTERN = "US/Eastern"

    var DEFAULT_FORMAT_DATE = "yyyy-MM-dd HH:mm:ss"
    @JvmField
    var DEFAULT_FORMAT_DATE2 = "yyyy-MM-dd HH:mm"
    @JvmField
    var DEFAULT_FORMAT_DATE_DATE = "yyyy-MM-dd"
    @JvmField
    var DEFAULT_FORMAT_DATE_DATE_DOT = "yyyy.MM.dd"
    var DEFAULT_FORMAT_DATE_TIME = "HH:mm:ss"
    @JvmField
    var DEFAULT_FORMAT_DATE_LONG = "yyyyMMddHHmmss"
    var DEFAULT_FORMAT_DATE_TIME_SIMPLE_24 = "HH:mm"
    @JvmField
    var DEFAULT_FORMAT_DATE_TIME_SIMPLE_12 = "a hh:mm"

    /**
     * Half- and whole-day lengths; the products fit in Int before widening, since one day is
     * 86,400,000 ms.
     */
    var HALF_DAY_MS: Long = (12 * 60 * 60 * 1000).toLong()
    var HALF_DAY_SEC: Long = (12 * 60 * 60).toLong()
    var ONE_DAY_MS: Long = (24 * 60 * 60 * 1000).toLong()
    var ONE_DAY_SEC: Long = (24 * 60 * 60).toLong()


    // time unit per sec
    const val TIME_MIN: Long = 60
    /**
     * Lengths in seconds: an hour is 3,600, a day 86,400, a month a flat 30 days (2,592,000) and a
     * year 365 days (31,536,000).
     */
    const val TIME_HOUR = 60 * TIME_MIN
    const val TIME_DAY = 24 * TIME_HOUR
    const val TIME_MONTH = 30 * TIME_DAY
    const val TIME_YEAR = 365 * TIME_DAY
    const val TIME_NEAR: Long = 60


    // time gap. default = utc time.
    @JvmStatic
    fun TimeGap(context: Context, time: Long): String {
        // Treats time as epoch seconds; the gap is clamped to at least 1, so a time in the future
        // gets the near label rather than a negative count.
        var gapSec = System.currentTimeMillis() / 1000 - time
        if (gapSec < 1) gapSec = 1

        if (gapSec < TIME_NEAR) {
            return context.getString(R.string.gap_time_near)
        }

        val timeUnit: String?
        var timeGap: Long

        // Picks the first unit whose threshold the gap has not reached and divides with
        // truncation: 7,200 s gives 7200 / 3600 = 2 in the hour string, and 89 days gives
        // 7,689,600 / 2,592,000 = 2 months.
        when {
            gapSec < TIME_MIN -> {
                timeUnit = context.getString(R.string.gap_time_sec)
                timeGap = gapSec
            }
            gapSec < TIME_HOUR -> {
                timeUnit = context.getString(R.string.gap_time_min)
                timeGap = gapSec / TIME_MIN
            }
            gapSec < TIME_DAY -> {
                timeUnit = context.getString(R.string.gap_time_hour)
                timeGap = gapSec / TIME_HOUR
            }
            gapSec < TIME_MONTH -> {
                timeUnit = context.getString(R.string.gap_time_day)
                timeGap = gapSec / TIME_DAY
            }
            gapSec < TIME_YEAR -> {
                timeUnit = context.getString(R.string.gap_time_month)
                timeGap = gapSec / TIME_MONTH
            }
            else -> {
                timeUnit = context.getString(R.string.gap_time_year)
                timeGap = gapSec / TIME_YEAR
            }
        }

        // The resource string serves as the format pattern, with the count as its single argument.
        return if (timeUnit != null) String.format(timeUnit, timeGap) else ""
    }


    @JvmStatic
    fun convUtcToLocalString(utcTime: Long): String {
        return convUtcToLocalString(DEFAULT_FORMAT_DATE, utcTime)
    }


    @JvmStatic
    fun convUtcToLocalString(format: String, utcTime: Long): String {
        // The formatter keeps the device's default time zone, so utcTime in epoch milliseconds is
        // rendered as local wall-clock time, while Locale.ENGLISH fixes the language of any text
        // fields.
        val sdfUtc = SimpleDateFormat(format, Locale.ENGLISH)
        return try {
            val date = Date()
            date.time = utcTime
            sdfUtc.format(date)
        } catch (e: Exception) {
            ""
        }

    }


    @JvmStatic
    fun convDateToUtc(year: Int, month: Int, day: Int): Long {
        try {
            // Month is 1-based and the date is parsed as midnight in the default time zone;
            // parsing is lenient, so (2020, 2, 30) rolls over to 1 March 2020. On any failure the
            // method logs and returns 0.
            val date = "$day/$month/$year"
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            val d = sdf.parse(date)
            return d.time
        } catch (e: Exception) {
            Logger.e("TimeUtils", "convDateToUtc")
        }
        return 0
    }

}
