/*
 * Category entry for the buy/sell market, pairing a group index with a category index, a name and
 * a step.
 */
package com.lorraren.atloves.rest.entity.buysell

import com.google.gson.annotations.SerializedName

// 사고파서 카테고리 데이터
class BuysellCategoryApiEntity {
    /**
     * The getter turns a stored null into 0L, so reads never see null.
     */
    @SerializedName("CategoryGroupIdx")
    var categoryGroupIdx: Long? = null
    get() {
        return field ?: 0L
    }

    @SerializedName("CategoryIdx")
    var categoryIdx: Long? = null
    get() {
        return field ?: 0L
    }

    @SerializedName("CategoryName")
    var categoryName: String? = null

    @SerializedName("CateGoryStep") var cateGoryStep: Int? = 0
}
