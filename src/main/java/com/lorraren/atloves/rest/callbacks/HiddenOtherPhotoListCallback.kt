/*
 * Reply body for another member's hidden photo list, with album and order fields and the jsonData
 * photo list. Its derived properties treat ExpiredDate as seconds since the epoch.
 */
package com.lorraren.atloves.rest.callbacks

import com.google.gson.annotations.SerializedName
import com.lorraren.atloves.rest.entity.HiddenOtherPhotoApiEntity
import com.lorraren.atloves.rest.model.BaseRestCallback
import com.lorraren.atloves.util.TimeUtils

class HiddenOtherPhotoListCallback : BaseRestCallback() {

    @SerializedName("AlbumName")
    var AlbumName: String? = null
    @SerializedName("MessageContent")
    var MessageContent: String? = null
    @SerializedName("OrderIdx")
    var OrderIdx: Long? = null
    @SerializedName("OrderPoint")
    var OrderPoint: Int? = null
    @SerializedName("ExpiredDate")
    var ExpiredDate: Long? = null



    @SerializedName("jsonData")
    var albumList: List<HiddenOtherPhotoApiEntity> = ArrayList()

    /**
     * Seconds are scaled to milliseconds before formatting, and a missing date formats as the
     * epoch start in local time.
     */
    val displayExpiredDate: String
        get() = TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE2,
                (ExpiredDate ?: 0L )* 1000)

    /**
     * A missing ExpiredDate counts as zero, so the list reads as expired.
     */
    val isExpired: Boolean
        get() {
            val curTime = System.currentTimeMillis()
            val expiredTime = ExpiredDate
            // An ExpiredDate of 1000 becomes 1000000 ms, which is compared with the current clock
            // in milliseconds.
            return (expiredTime ?: 0L) * 1000 < curTime
        }


}//End of class
