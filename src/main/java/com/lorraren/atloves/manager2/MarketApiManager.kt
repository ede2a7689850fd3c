/*
 * Wraps each market REST call in a short method that fills in the signed-in member's mid, and
 * where needed the stored GPS position and market nickname, before handing the caller's Retrofit
 * callback to the service. The identity values are getters that read the preference classes again
 * on every access, so a change of login takes effect on the next call without resetting this
 * object. The service is built lazily on first use and then shared. Every method returns at once,
 * and results arrive only through the callback.
 */
package com.lorraren.atloves.manager2

import android.content.Context
import com.lorraren.atloves.ThisApp
import com.lorraren.atloves.constants.market.DealType
import com.lorraren.atloves.constants.market.MarketType
import com.lorraren.atloves.preference.LocationGpsPreference
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.preference.PrefMarket
import com.lorraren.atloves.rest.MarketApiService
import com.lorraren.atloves.rest.RESTServiceGenerator
import com.lorraren.atloves.rest.model.BaseRestCallback
import com.lorraren.atloves.rest.model.MarketRestCallback
import retrofit.Callback

object MarketApiManager {
    /**
     * Resolved through ThisApp on every access rather than stored, so the object never keeps a
     * Context of its own.
     */
    private val context: Context get() = ThisApp.getContext()
    private val mid: String get() = PrefLogin(context).loginMid
    private val loginMemberIdx: Long get() = PrefLogin(context).loginMemberIdx
    private val marketNickname: String get() = PrefMarket(context).marketNickname

    private const val INIT_PAGE = 1
    private const val INIT_PAGE_SIZE = 3000

    /**
     * Created once on first use and reused by addOrEditItem, while joinMember and getMarketList
     * each construct a fresh LocationGpsPreference per call.
     */
    private val gps: LocationGpsPreference by lazy { LocationGpsPreference(context) }

    /**
     * Built on the first call and then kept, so every method in this object shares one service
     * instance.
     */
    private val apiService: MarketApiService by lazy {
        val url = "https://market-api.example"
        RESTServiceGenerator.createService(MarketApiService::class.java, url);
    }

    fun joinMember(nickname: String, callback: Callback<BaseRestCallback>) {
        val gps = LocationGpsPreference(context)
        val lat = gps.latitude
        val lng = gps.longitude
        apiService.joinMember(mid, nickname, lat, lng, callback)
    }

    fun getMemberInfo(callback: Callback<MarketRestCallback.MemberInfoCallback>) {
        apiService.infoMember(mid, callback)
    }

    fun getMemberMyInfo(callback: Callback<MarketRestCallback.MyInfoCallback>) {
        apiService.myInfo(mid, callback)
    }

    fun getCategory(callback: Callback<MarketRestCallback.ItemCategoryCallback>) {
        apiService.getCategory(callback)
    }

    fun getMarketList(page: Int, pageSize: Int, searchDistance: Int?, searchCategoryIdx: Long?, searchWord: String?, callback: Callback<MarketRestCallback.MarketListCallback>) {
        val gps = LocationGpsPreference(context)
        // The service takes pageSize before page. Null filters are sent as 0, 0L and an empty
        // search word, so a call with every filter null still fills every parameter.
        apiService.getMarketList(pageSize, page, gps.latitude, gps.longitude, searchDistance ?: 0, searchCategoryIdx ?: 0L, searchWord ?: "", mid, callback)
    }

    fun addOrEditItem(marketIdx: Long?, categoryGroupIdx: Long, categoryIdx: Long, marketType: MarketType, dealType: DealType, dealTitle: String, dealContent: String, buyPrice: String, sellPrice: String, goodsUrl: String, callback: Callback<MarketRestCallback.ItemAddCallback>) {
        // A null marketIdx means a new listing and goes to addItem, and any value edits that
        // listing. Both prices are parsed with toInt, so text such as "1,000" or a blank field
        // throws NumberFormatException here before any request is made.
        if (marketIdx == null) {
            apiService.addItem(mid, categoryGroupIdx, categoryIdx, gps.latitude, gps.longitude, marketType.code, dealType.code, dealTitle, dealContent, buyPrice.toInt(), sellPrice.toInt(), goodsUrl, callback)
        } else {
            apiService.editItem(marketIdx, mid, categoryGroupIdx, categoryIdx, gps.latitude, gps.longitude, marketType.code, dealType.code, dealTitle, dealContent, buyPrice.toInt(), sellPrice.toInt(), goodsUrl, callback)
        }
    }

    fun deleteItem(marketIdx: Long, callback: Callback<BaseRestCallback>) {
        apiService.deleteItem(marketIdx, mid, callback)
    }

    fun getItemDetailInfo(itemIdx: Long, callback: Callback<MarketRestCallback.MarketInfoCallback>) {
        apiService.detailItem(itemIdx, mid, callback)
    }

    fun getPhotoList(marketIdx: Long, callback: Callback<MarketRestCallback.MarketPhotoListCallback>) {
        apiService.getPhotoList(marketIdx, mid, callback)
    }

    fun deletePhotoItem(marketIdx: Long, photoAllIdx: String, callback: Callback<BaseRestCallback>) {
        apiService.deletePhotoItem(marketIdx, photoAllIdx, mid, callback)
    }

    fun addReply(marketIdx: Long, replyContent: String, targetMemberIdx: Long?, targetReplyIdx: Long?, photoUrl: String?, photoSize: String?, callback: Callback<MarketRestCallback.ReplyAddCallback>) {
        // A top-level reply sends targetReplyIdx 0 with flag 1, while replying to reply 42 sends
        // 42 with flag 2. targetMemberIdx, photoUrl and photoSize are passed through as given,
        // including null.
        apiService.addReplyItem(mid, "001002009", marketIdx, marketNickname, targetMemberIdx, targetReplyIdx ?: 0L, if (targetReplyIdx == null) 1 else 2, photoUrl, photoSize, replyContent, callback);
    }

    fun deleteReply(marketIdx: Long, replyIdx: Long, callback: Callback<BaseRestCallback>) {
        apiService.deleteReplyItem(marketIdx, replyIdx, mid, callback)
    }

    fun addFavorite(marketIdx: Long, callback: Callback<MarketRestCallback.MarketLikeCallback>) {
        apiService.addLikeItem(mid, "001002009", marketIdx, marketNickname, callback)
    }

    fun renewItem(marketIdx: Long, callback: Callback<MarketRestCallback.ItemAddCallback>) {
        apiService.renewItem(mid, marketIdx, callback)
    }

    fun soldoutItem(marketIdx: Long, callback: Callback<BaseRestCallback>) {
        apiService.soldoutItem(mid, marketIdx, callback)
    }

    fun getSaleList(page: Int, pageSize: Int, callback: Callback<MarketRestCallback.MarketListCallback>) {
        // As in getMarketList, pageSize is passed ahead of page.
        apiService.getSaleList(pageSize, page, mid, callback)
    }

    fun getFavoriteList(page: Int, pageSize: Int, callback: Callback<MarketRestCallback.MarketListCallback>) {
        apiService.getLikeList(pageSize, page, mid, callback)
    }

}
