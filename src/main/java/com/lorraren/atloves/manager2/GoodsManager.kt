/*
 * Holds the goods list endpoint as a single compile-time constant.
 */
package com.lorraren.atloves.manager2

class GoodsManager {
    companion object {
        const val URL_GOODS_LIST = "https://api.example/CandyGoods/GoodsList"
    }
}
