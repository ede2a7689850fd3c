/*
 * Holds one ad campaign banner as Gson decodes it, with each property bound to the JSON key in its
 * annotation. The properties are mutable and nullable. A missing key keeps the 0 or empty default,
 * while an explicit JSON null overwrites it.
 */
package com.lorraren.atloves.rest.entity

import com.google.gson.annotations.SerializedName

class AdCampaignBannerApiEntity {

    @SerializedName("CampaignIdx")
    var CampaignIdx: Long? = 0

    @SerializedName("CompanyId")
    var CompanyId: String? = ""

    @SerializedName("CompanyName")
    var CompanyName: String? = ""

    /**
     * StartDate and EndDate arrive as numbers, while RegDate arrives as text.
     */
    @SerializedName("StartDate")
    var StartDate: Long? = 0

    @SerializedName("EndDate")
    var EndDate: Long? = 0

    @SerializedName("AdName")
    var AdName: String? = ""

    @SerializedName("AdContent")
    var AdContent: String? = ""

    @SerializedName("AdLinkUrl")
    var AdLinkUrl: String? = ""

    @SerializedName("AdImageUrl")
    var AdImageUrl: String? = ""

    @SerializedName("BgColor")
    var BgColor: String?= ""

    @SerializedName("RegDate")
    var RegDate: String? = ""
}
