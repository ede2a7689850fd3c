package com.lorraren.atloves.rest.entity

import com.google.gson.annotations.SerializedName

/**
 * With no no-arg constructor, Gson builds this without calling the constructor, so any key missing
 * from the JSON yields null.
 */
data class HiddenPhotoApiEntity (
    @SerializedName("PhotoIdx")
    val PhotoIdx: Long?,

    @SerializedName("MemberIdx")
    val MemberIdx: Long?,

    @SerializedName("PhotoUrl")
    val PhotoUrl: String?,

    /** 사이즈  */
    @SerializedName("PhotoSize")
    val PhotoSize:String?,

    /** 인증 유무  */
    @SerializedName("CertifyFlag")
    val CertifyFlag: Int?,

    /** 사용 유무  */
    @SerializedName("UseFlag")
    val UseFlag: Int?,

    @SerializedName("AlbumName")
    val AlbumName: String?,

    @SerializedName("MainFlag")
    val MainFlag: Int?
)
