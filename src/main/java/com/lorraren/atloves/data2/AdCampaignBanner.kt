/*
 * Holds one ad campaign banner as an ItemType list element, copied field by field from
 * AdCampaignBannerApiEntity. Every field is nullable, so any null from the entity passes through
 * unchanged.
 */
package com.lorraren.atloves.data2

import com.lorraren.atloves.rest.entity.AdCampaignBannerApiEntity

data class AdCampaignBanner(
    val CampaignIdx: Long?,
    val CompanyId: String?,
    val CompanyName: String?,
    val StartDate: Long?,
    val EndDate: Long?,
    val AdName: String?,
    val AdContent: String?,
    val AdLinkUrl: String?,
    val AdImageUrl: String?,
    val BgColor: String?,
    val RegDate: String?
) : ItemType() {

    /**
     * Arguments are positional and must follow the primary constructor's order. Reordering the
     * parameters above without updating this list compiles, but puts values in the wrong fields
     * whenever the types match.
     */
    constructor(entity: AdCampaignBannerApiEntity): this(
        entity.CampaignIdx,
        entity.CompanyId,
        entity.CompanyName,
        entity.StartDate,
        entity.EndDate,
        entity.AdName,
        entity.AdContent,
        entity.AdLinkUrl,
        entity.AdImageUrl,
        entity.BgColor,
        entity.RegDate
    )
}
