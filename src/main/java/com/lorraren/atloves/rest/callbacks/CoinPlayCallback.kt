/*
 * Reply body that adds a WaterPoint count and a WaterNewIdx id to BaseRestCallback, both zero
 * unless the server sends them.
 */
package com.lorraren.atloves.rest.callbacks

import com.google.gson.annotations.SerializedName
import com.lorraren.atloves.rest.model.BaseRestCallback

class CoinPlayCallback : BaseRestCallback() {
    @SerializedName("WaterPoint")
    var WaterPoint: Int? = 0
    @SerializedName("WaterNewIdx")
    var WaterNewIdx: Long? = 0L
}
