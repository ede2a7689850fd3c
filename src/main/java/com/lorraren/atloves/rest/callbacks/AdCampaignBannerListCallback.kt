/*
 * Gson maps the jsonData array of an ad campaign banner list reply onto jsonData, which stays an
 * empty list when the reply omits it.
 */
package com.lorraren.atloves.rest.callbacks

import com.google.gson.annotations.SerializedName
import com.lorraren.atloves.rest.entity.AdCampaignBannerApiEntity
import com.lorraren.atloves.rest.model.BaseRestCallback

class AdCampaignBannerListCallback : BaseRestCallback() {
    @SerializedName("jsonData")
    var jsonData: List<AdCampaignBannerApiEntity> = ArrayList()
}//End of class
