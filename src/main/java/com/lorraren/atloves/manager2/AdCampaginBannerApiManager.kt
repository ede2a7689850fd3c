/*
 * Fetches ad campaign banners for the logged-in member, sending the banner type and screen area as
 * their integer codes. Login mid, app version and device id are read once when the manager is
 * built, and the Retrofit service is created on the first request.
 */
package com.lorraren.atloves.manager2

import android.content.Context
import com.lorraren.atloves.ThisApp
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.rest.AlltalkApiService
import com.lorraren.atloves.rest.ApiService
import com.lorraren.atloves.rest.RESTServiceGenerator
import com.lorraren.atloves.rest.callbacks.AdCampaignBannerListCallback
import retrofit.Callback

class AdCampaginBannerApiManager(val context: Context) {
    private val mid = PrefLogin(context).loginMid
    private val version = ThisApp.appVersion
    private val deviceId = ThisApp.deviceUUID

    private val apiService by lazy { RESTServiceGenerator.createService(ApiService::class.java, AlltalkApiService.getApiUrl()) }

    fun getList(adId: String?, type: BannerType, area: BannerArea, callback: Callback<AdCampaignBannerListCallback>) {
        // A null adId is sent as an empty string, and each enum contributes only its value field,
        // e.g. APP_BANNER and MESSAGE_CHAT go out as 2 and 2.
        return apiService.listAdCampaignBanner(deviceId, version, mid, adId ?: "", type.value, area.value, callback)
    }

    enum class BannerType(val value: Int) { APP_INSTALL(1), APP_BANNER(2) }
    enum class BannerArea(val value: Int) { INSTALL(0), MORE_CENTER(1), MESSAGE_CHAT(2) }
}
