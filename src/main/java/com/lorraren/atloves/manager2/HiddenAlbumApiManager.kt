/*
 * Issues the hidden-photo REST calls for the logged-in member: listing one's own hidden photos,
 * browsing another member's albums and the photos in one album, requesting access, opening photos
 * for coins, deleting, and the check and pay steps of an order. Every call sends the login mid
 * captured when the manager is constructed, and each of the three list calls asks for page 1 with
 * up to 3000 items. Results arrive asynchronously on the supplied Retrofit callback.
 */
package com.lorraren.atloves.manager2

import android.content.Context
import com.lorraren.atloves.constants.AppConstants
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.rest.AlltalkApiService
import com.lorraren.atloves.rest.ApiService
import com.lorraren.atloves.rest.FileApiService
import com.lorraren.atloves.rest.RESTServiceGenerator
import com.lorraren.atloves.rest.callbacks.HiddenOtherPhotoAlbumCallback
import com.lorraren.atloves.rest.callbacks.HiddenOtherPhotoListCallback
import com.lorraren.atloves.rest.callbacks.HiddenPhotoOrderCheckCallback
import com.lorraren.atloves.rest.callbacks.HiddenPhotoOrderPayCallback
import com.lorraren.atloves.rest.model.AlltalkRestCallback
import com.lorraren.atloves.rest.model.BaseRestCallback
import retrofit.Callback
import timber.log.Timber

class HiddenAlbumApiManager(val context: Context) {
    private val apiService by lazy { RESTServiceGenerator.createService(ApiService::class.java, AlltalkApiService.getApiUrl()) }
    private val apiFileService by lazy { RESTServiceGenerator.createService(FileApiService::class.java, "https://upload.example") }

    /**
     * Read once at construction, so a manager kept past a change of login goes on sending the
     * earlier member's mid.
     */
    private val mid = PrefLogin(context).loginMid
    private val loginMemberIdx = PrefLogin(context).loginMemberIdx
    private val INIT_PAGE_SIZE = 3000
    private val INIT_PAGE = 1

    fun getMyList(callback: Callback<AlltalkRestCallback.HiddenPhotoListCallback>) {
        return apiService.listMyHiddenPhoto(INIT_PAGE_SIZE, INIT_PAGE, mid, callback)
    }

    fun getOtherAlbumList(targetMid: String, callback: Callback<HiddenOtherPhotoAlbumCallback>) {
        // App version and locale language are read from AppConstants on every call, not cached
        // like mid.
        return apiService.listOtherHiddenPhotoAlbum(INIT_PAGE_SIZE,
                INIT_PAGE,
                mid, targetMid,
                "",
                AppConstants.getParameterAppVersion(context),
                AppConstants.getParameterLocaleLanguage(),
                callback)
    }

    fun getPhotoListInAlbum(targetMid: String, orderIdx: Long, callback: Callback<HiddenOtherPhotoListCallback>) {
        // orderIdx is passed through unchanged next to the target member's mid.
        return apiService.listOtherHiddenPhoto(INIT_PAGE_SIZE,
                INIT_PAGE,
                mid,
                targetMid,
                orderIdx,
                AppConstants.getParameterAppVersion(context),
                AppConstants.getParameterLocaleLanguage(),
                callback)
    }

    fun requestPhotos(targetMemberId: Long, isFreeRequest: Boolean, callback: Callback<BaseRestCallback>) {
        Timber.v("requestPhotos - $mid : $targetMemberId")

        // The request kind goes out as a two-character code, "00" for a free request and "01" for
        // a purchase request.
        return apiService.requestHiddenPhoto(mid, targetMemberId,
                when (isFreeRequest) {
                    true -> "00" // free request
                    false -> "01" // purchase request
                },
                callback)
    }

    fun openPhotos(targetMemberId: Long, orderCoin: Int, photoAllIdxs: ArrayList<String>, callback: Callback<BaseRestCallback>) {

        // Photo ids are joined into one comma-separated string, e.g. ["12", "15"] becomes "12,15".
        return apiService.openHiddenPhoto(mid,
                photoAllIdxs.joinToString(","),
                targetMemberId,
                orderCoin,
                callback)
    }

    /**
     * The ids are a vararg placed after the callback, so several can be listed without naming
     * arguments; deletePhoto(cb, 3, 7) sends "3,7".
     */
    fun deletePhoto(callback: Callback<BaseRestCallback>, vararg photoIdx: Long) {
        return apiService.deleteHiddenPhoto(mid, photoIdx.joinToString(","), callback)
    }

    /**
     * Nothing here makes callers run this check before orderHiddenPhotoAccept; both calls send the
     * same mid, member index and order index.
     */
    fun checkHiddenPhotoAccept(targetMemberIdx: Long, targetOrderIdx: Long, callback: Callback<HiddenPhotoOrderCheckCallback>) {
        return apiService.purchaseCheckHiddenPhoto(mid, targetMemberIdx, targetOrderIdx, callback)
    }

    fun orderHiddenPhotoAccept(targetMemberIdx: Long, targetOrderIdx: Long, callback: Callback<HiddenPhotoOrderPayCallback>) {
        return apiService.purchaseOrderHiddenPhoto(mid, targetMemberIdx, targetOrderIdx, callback)
    }
}
