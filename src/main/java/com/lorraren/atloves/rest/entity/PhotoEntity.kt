/*
 * Gson-mapped photo record in which every JSON key, named by its @SerializedName, fills a nullable
 * constructor property. The values stay raw strings, apart from likeFlag.
 */
package com.lorraren.atloves.rest.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson can build this data class without its constructor, so a missing key may leave a property
 * null. Callers must null-check each field.
 */
data class PhotoEntity (
        @SerializedName("PhotoIdx")
        val photoIdx: String?,

        @SerializedName("Mid")
        val mid: String?,

        @SerializedName("PhotoUrl")
        val photoUrl: String?,

        @SerializedName("PhotoSize")
        val photoSize: String?,

        @SerializedName("MainFlag")
        val mainFlag: String?,

        @SerializedName("CertifyFlag")
        val certifyFlag: String?,

        @SerializedName("PopularCount")
        val popularCount: String?,

        @SerializedName("PrivacyFlag")
        val privacyFlag: String?,

        @SerializedName("RegDate")
        val regDate: String?,

        @SerializedName("LikeCount")
        val likeCount: String?,

        @SerializedName("LikeFlag")
        val likeFlag: Int?
){

}
