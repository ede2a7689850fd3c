/*
 * Wraps three follow-member REST calls: checking whether the list feature is accepted, turning it
 * off or purchasing it, and fetching the nickname list. Each method reads the login mid from
 * preferences when it is called rather than at construction. Results arrive asynchronously on the
 * Retrofit callback that is passed in.
 */
package com.lorraren.atloves.manager2

import android.content.Context
import com.lorraren.atloves.preference.LocationGpsPreference
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.rest.AlltalkApiService
import com.lorraren.atloves.rest.ApiService
import com.lorraren.atloves.rest.RESTServiceGenerator
import com.lorraren.atloves.rest.callbacks.FollowMemberAcceptCheckCallback
import com.lorraren.atloves.rest.model.AlltalkRestCallback
import com.lorraren.atloves.rest.model.BaseRestCallback
import com.lorraren.atloves.util.DeviceUtils
import retrofit.Callback

class FollowMemberManager(val context: Context) {
    private val apiService by lazy { RESTServiceGenerator.createService(ApiService::class.java, AlltalkApiService.getApiUrl()) }

    // 좋아요 닉네임 리스트
    private val INIT_PAGE_SIZE = 3000
    /**
     * The list is fetched as one page: page 1 with up to 3000 entries, both sent as strings ("1"
     * and "3000").
     */
    private val INIT_PAGE = 1

    // 좋아요 사용안함, 사용 여부 체크
    fun checkAccept(callback: Callback<FollowMemberAcceptCheckCallback>) {
        val mid = PrefLogin(context).loginMid

        return apiService.checkFollowMemberListAccept(mid, callback)
    }

    // 좋아요 해지하기, 사용안하기
    fun purchaseAccept(callback: Callback<BaseRestCallback>) {
        val mid = PrefLogin(context).loginMid
        // Of the three calls, only this one also sends the device UUID, taken from DeviceUtils.
        val deviceId = DeviceUtils.getDeviceUUID(context)

        return apiService.purchaseFollowMemberListAccept(mid, deviceId, callback)
    }

    // 좋아요 닉네임 리스트
    fun getList(callback: Callback<AlltalkRestCallback.NearCallback>) {
        val mid = PrefLogin(context).loginMid
        // The last coordinates saved in the GPS preference go with the request; no fresh location
        // fix is requested here.
        val locationGpsPreference = LocationGpsPreference(context)
        val latitude = locationGpsPreference.latitude
        val longitude = locationGpsPreference.longitude

        return apiService.listFollowMemberList(mid, INIT_PAGE_SIZE.toString(), INIT_PAGE.toString(), latitude, longitude, callback)
    }
}
