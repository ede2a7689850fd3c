/*
 * Reply body that adds OrderCoin, OrderCount and OpenPhotoCount integers to BaseRestCallback, each
 * defaulting to 0 when the server omits it.
 */
package com.lorraren.atloves.rest.callbacks

import com.google.gson.annotations.SerializedName
import com.lorraren.atloves.rest.model.BaseRestCallback

class HiddenPhotoOrderPayCallback : BaseRestCallback() {
    @SerializedName("OrderCoin")
    var OrderCoin: Int? = 0

    @SerializedName("OrderCount")
    var OrderCount: Int? = 0


    @SerializedName("OpenPhotoCount")
    var OpenPhotoCount: Int? = 0


}
