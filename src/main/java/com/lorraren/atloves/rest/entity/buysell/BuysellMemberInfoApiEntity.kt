/*
 * Seller summary for the buy/sell market: location, nickname, member index and three goods
 * counters.
 */
package com.lorraren.atloves.rest.entity.buysell

import com.google.gson.annotations.SerializedName

class BuysellMemberInfoApiEntity {
    /**
     * Coordinates and nickname default to null rather than "", so a missing key reads as null.
     */
    @SerializedName("MemberLatitude") var memberLatitude: String? = null
    @SerializedName("MemberLongitude") var memberLongitude: String? = null
    @SerializedName("MemberNickname") var memberNickname: String? = null
    @SerializedName("MemberIdx") var memberIdx: Long? = 0L
    /**
     * Counters start at 0 when their keys are absent.
     */
    @SerializedName("GoodsSellCount") var goodsSellCount: Int? = 0
    @SerializedName("GoodsLikeCount") var goodsLikeCount: Int? = 0
    @SerializedName("GoodsSoldCount") var goodsSoldCount: Int? = 0
}
