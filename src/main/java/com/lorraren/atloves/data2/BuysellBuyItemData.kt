package com.lorraren.atloves.data2

import com.lorraren.atloves.rest.entity.buysell.BuyItemApiEntity

// 구매정보 data2
data class BuysellBuyItemData(
    val MarketIdx: Long?,
    val CategoryGroupIdx: Long?,
    val CategoryIdx: Long?,
    val MemberIdx: Long?,
    val MemberNickname: String?,
    val MarketTypeCode: Int?,
    val DealTypeCode: Int?,
    val DealCategoryCode: Int?,
    val DealTitle: String?,
    val DealPhoto: String?,
    val DealPhotoSize: String?,
    val BuyPrice: Int?,
    val SellPrice: Int?,
    val SellLocation: String?,
    val DealStatusCode: Int?,
    val DealStatusName: String?,
    val GoodsUrl: String?,
    val LikeCount: Int?,
    val DealCount: Int?,
    val ReplyCount: Int?,
    val ReadCount: Int?,
    val Distance: Long?,
    val RegDate: Long?
) : ItemType() {

    /**
     * Arguments are matched by position. If the primary constructor is reordered, neighbours of
     * the same type, such as BuyPrice and SellPrice or the four counts, swap silently without a
     * compile error. Nulls from the entity are kept as they are.
     */
    constructor(entity: BuyItemApiEntity): this(
        entity.MarketIdx,
        entity.CategoryGroupIdx,
        entity.CategoryIdx,
        entity.MemberIdx,
        entity.MemberNickname,
        entity.MarketTypeCode,
        entity.DealTypeCode,
        entity.DealCategoryCode,
        entity.DealTitle,
        entity.DealPhoto,
        entity.DealPhotoSize,
        entity.BuyPrice,
        entity.SellPrice,
        entity.SellLocation,
        entity.DealStatusCode,
        entity.DealStatusName,
        entity.GoodsUrl,
        entity.LikeCount,
        entity.DealCount,
        entity.ReplyCount,
        entity.ReadCount,
        entity.Distance,
        entity.RegDate)
}
