/*
 * Holds one buy/sell market post as Gson parses it from the API. Categories, poster, deal codes,
 * prices, counters and content all sit on one flat object. Only getDealContentText derives a value
 * from the raw fields.
 */
package com.lorraren.atloves.rest.entity.buysell

import com.google.gson.annotations.SerializedName

// 사고파는 게시물, 게시물인데이터
class BuyItemApiEntity {

    /**
     * The no-argument constructor runs first, so a key absent from the JSON keeps its 0L or ""
     * default. An explicit JSON null overwrites the default with null, which is why every property
     * is nullable.
     */
    @SerializedName("MarketIdx") var marketIdx: Long? = 0L
    @SerializedName("CategoryGroupIdx") var categoryGroupIdx: Long? = 0L
    @SerializedName("CategoryIdx") var categoryIdx: Long? = 0L
    @SerializedName("CategoryGroupName") var categoryGroupName: String? = ""
    @SerializedName("CategoryName") var categoryName: String? = ""

    @SerializedName("MemberIdx") var memberIdx: Long? = 0L
    @SerializedName("MemberLatitude") var memberLatitude: String? = ""
    @SerializedName("MemberLongitude") var memberLongitude: String? = ""
    @SerializedName("MemberNickname") var memberNickname: String? = ""
    /**
     * The type and category codes stay raw integers. Nothing here maps them to names, apart from
     * the status name that is sent next to its code.
     */
    @SerializedName("MarketTypeCode") var marketTypeCode: Int? = 0
    @SerializedName("DealTypeCode") var dealTypeCode: Int? = 0
    @SerializedName("DealCategoryCode") var dealCategoryCode: Int? = 0

    @SerializedName("DealTitle") var dealTitle: String? = ""
    @SerializedName("DealContent") var dealContent: String? = ""
    @SerializedName("DealPhoto") var dealPhoto: String? = ""
    @SerializedName("DealPhotoSize") var dealPhotoSize: String? = ""

    /**
     * Buy and sell prices are separate Int fields, both 0 when absent.
     */
    @SerializedName("BuyPrice") var buyPrice: Int? = 0
    @SerializedName("SellPrice") var sellPrice: Int? = 0
    @SerializedName("SellLocation") var sellLocation: String? = ""

    @SerializedName("DealStatusCode") var dealStatusCode: Int? = 0
    @SerializedName("DealStatusName") var dealStatusName: String? = ""
    @SerializedName("Tag") var tag: String? = ""

    @SerializedName("GoodsUrl") var goodsUrl: String? = ""

    @SerializedName("LikeCount") var likeCount: Int? = 0
    @SerializedName("DealCount") var dealCount: Int? = 0
    @SerializedName("LikeFlag") var likeFlag: Int? = 0
    @SerializedName("ReplyCount") var replyCount: Int? = 0
    @SerializedName("ReadCount") var readCount: Int? = 0
    @SerializedName("Distance") var distance: Long? = 0L
    @SerializedName("RegDate") var regDate: Long? = 0L


    /**
     * 본문의 줄 구분 문자(U+2028)를 개행 문자로 바꿔 반환, 본문이 없으면 빈 문자열
     */
    fun getDealContentText(): String {
        // When dealContent is null, the safe call yields null, which is not true, so control falls
        // to the else branch and returns "".
        return if (dealContent?.contains('\u2028') == true) {
            dealContent?.replace('\u2028', '\n') ?: ""
        } else {
            // Text without U+2028 is returned unchanged.
            dealContent ?: ""
        }
    }
}
