/*
 * Holds one buy listing as an ItemType list element, mapped from BuyItemApiEntity. The entity's
 * camelCase properties are copied one to one into these PascalCase fields, and nulls are kept as
 * they are. Dates, distance and indices are kept as Long, and prices, codes and counters as Int.
 */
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
     * Arguments are matched to the primary constructor purely by position. Many neighbours share a
     * type, such as BuyPrice and SellPrice, or LikeCount, DealCount, ReplyCount and ReadCount.
     * Swapping two of them still compiles, but silently moves values into the wrong fields.
     */
    constructor(entity: BuyItemApiEntity): this(
        entity.marketIdx,
        entity.categoryGroupIdx,
        entity.categoryIdx,
        entity.memberIdx,
        entity.memberNickname,
        entity.marketTypeCode,
        entity.dealTypeCode,
        entity.dealCategoryCode,
        entity.dealTitle,
        entity.dealPhoto,
        entity.dealPhotoSize,
        entity.buyPrice,
        entity.sellPrice,
        entity.sellLocation,
        entity.dealStatusCode,
        entity.dealStatusName,
        entity.goodsUrl,
        entity.likeCount,
        entity.dealCount,
        entity.replyCount,
        entity.readCount,
        entity.distance,
        entity.regDate)
}
