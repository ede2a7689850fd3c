/*
 * Reply body that adds coin and candy counts to BaseRestCallback; coins arrive as a Float and
 * candies as an Int.
 */
package com.lorraren.atloves.rest.callbacks

import com.google.gson.annotations.SerializedName
import com.lorraren.atloves.rest.model.BaseRestCallback

class CoinHoldCallback : BaseRestCallback() {
    @SerializedName("CoinCount")
    var CoinCount: Float? = 0f
    @SerializedName("CandyCount")
    var CandyCount: Int? = 0
}
