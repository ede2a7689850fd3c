/*
 * Requests emoticon data for the logged-in user. Each list method reads the login mid from
 * PrefLogin at call time and passes it, together with the caller's Retrofit callback, to one
 * ApiService built against the Alltalk API URL. Results arrive only through those callbacks, and
 * the manager holds no state besides the service.
 */
package com.lorraren.atloves.manager

import android.content.Context

import com.lorraren.atloves.constants.AppConstants
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.rest.AlltalkApiService
import com.lorraren.atloves.rest.ApiService
import com.lorraren.atloves.rest.RESTServiceGenerator
import com.lorraren.atloves.rest.model.AlltalkRestCallback
import com.lorraren.atloves.util.DeviceUtils

import retrofit.Callback

/***
 *
 * 이모지 수신 매니저
 */

class EmojiManager(private val context: Context) {

    /**
     * Created once per manager instance and reused by every list request.
     */
    private val service: ApiService = RESTServiceGenerator.createService(ApiService::class.java, AlltalkApiService.getApiUrl())

    // 그룹 리스트 요청
    fun getGroupList(callback: Callback<AlltalkRestCallback.EmoticonGroupListCallback>?) {
        // Reading mid on every call means the request uses whichever login is stored at that
        // moment.
        val mid = PrefLogin(context).getLoginMid()
        service.listEmotickonGroup(mid, callback)
    }

    // 그룹 자신이 보유한 이모지 리스트 그룹 만 요청
    fun getGroupMyList(callback: Callback<AlltalkRestCallback.EmoticonGroupMyListCallback>) {
        val mid = PrefLogin(context).getLoginMid()
        service.listEmoticonGroupMy(mid, callback)
    }

    // 아이템 요청
    fun getItems(groupIdx: Int, callback: Callback<AlltalkRestCallback.EmoticonCallback>?) {
        val mid = PrefLogin(context).getLoginMid()
        // groupIdx selects the group whose emoticons are listed.
        service.listEmoticon(mid, groupIdx, callback)
    }

    // 이모티콘 구매: 파라미터만 조회하며 서버 요청은 보내지 않음
    fun buy(callback: Callback<AlltalkRestCallback.RestPurchaseResult>?) {
        val mid = PrefLogin(context).getLoginMid()
        val deviceId = DeviceUtils.getDeviceUUID(context)
        val locale = AppConstants.getParameterLocaleLanguage()
        val appVersion = AppConstants.getParameterAppVersion(context)
    }
}
