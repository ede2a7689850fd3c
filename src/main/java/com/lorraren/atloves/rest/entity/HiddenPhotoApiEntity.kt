package com.lorraren.atloves.rest.entity

import com.google.gson.annotations.SerializedName

/**
 * Immutable record of one hidden photo, matched to JSON keys through the annotations. Gson fills
 * it without calling the constructor, because there is no no-arg constructor, so any absent key
 * yields null.
 */
data class HiddenPhotoApiEntity (
    @SerializedName("PhotoIdx")
    val photoIdx: Long?,

    @SerializedName("MemberIdx")
    val memberIdx: Long?,

    @SerializedName("PhotoUrl")
    val photoUrl: String?,

    /** 사이즈  */
    @SerializedName("PhotoSize")
    val photoSize:String?,

    /** 인증 유무  */
    @SerializedName("CertifyFlag")
    val certifyFlag: Int?,

    /** 사용 유무  */
    @SerializedName("UseFlag")
    val useFlag: Int?,

    @SerializedName("AlbumName")
    val albumName: String?,

    @SerializedName("MainFlag")
    val mainFlag: Int?
)
