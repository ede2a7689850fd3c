package com.lorraren.atloves.rest.entity

import com.google.gson.annotations.SerializedName

/**
 * Result of checking an order for hidden photos, decoded by Gson into an immutable record. There
 * are no defaults and no no-arg constructor, so every absent key becomes null.
 */
data class HiddenPhotoOrderCheckApiEntity (

    /** 주문 idx  */
    @SerializedName("OrderIdx")
    val OrderIdx: Long?,
    /** 비용(코인)  */
    @SerializedName("OrderCoin")
    val OrderCoin: Int?,
    /** 비용(포인트)  */
    @SerializedName("OrderPoint")
    val orderPoint: Int?,
    /** 만료시간  */
    @SerializedName("ExpriedDate")
    val ExpriedDate: Long?,
    /** 만료 유무  */
    @SerializedName("ExpiredFlag")
    val expiredFlag: Int?,
    /** 오픈 사진 갯수  */
    @SerializedName("OpenPhotoCount")
    val OpenPhotoCount: Int?,
    @SerializedName("OpenPhotoDelCount")
    val OpenPhotoDelCount: Int?,
    @SerializedName("Title")
    val Title: String?
)
