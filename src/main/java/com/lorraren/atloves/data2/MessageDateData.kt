/*
 * Holds a timestamp as a list item and formats it as local-time text in two patterns.
 */
package com.lorraren.atloves.data2

import com.lorraren.atloves.util.TimeUtils

data class MessageDateData (val date : Long) : ItemType() {

    fun getDisplay():String {
        // Scales by 1000, so date is expected in seconds.
        return TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_DATE_DOT, date*1000)
    }

    fun getSimpleDisplay():String {
        return TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_TIME_SIMPLE_12, date*1000)
    }
}
