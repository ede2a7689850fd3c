/*
 * Fetches the member's point balance, stores it in PrefLogin and then hands the result to the
 * caller's callback. A wrapper Callback sits between Retrofit and the caller, so the preference is
 * already updated when the caller sees the result.
 */
package com.lorraren.atloves.manager

import android.content.Context

import com.lorraren.atloves.constants.AppConstants
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.rest.AlltalkApiService
import com.lorraren.atloves.rest.ApiService
import com.lorraren.atloves.rest.RESTServiceGenerator
import com.lorraren.atloves.rest.model.RestMember

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

/***
 *
 *  포인트 요청을 처리하기 위한 속성 모델
 */
class PointApiManager(var context: Context) {

    /**
     * mid is read once at construction, so every request from this instance uses that login even
     * if the stored login changes later.
     */
    private var mid: String = PrefLogin(context).loginMid
    private var service: ApiService = RESTServiceGenerator.createService(ApiService::class.java, AlltalkApiService.getApiUrl())

    //request Point
    fun getPoint(callback: Callback<RestMember.PointResult>) {
        service.getMemberPoint(mid, AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), object : Callback<RestMember.PointResult> {
            override fun success(pointResult: RestMember.PointResult, response: Response) {
                // Only a true result updates the stored point and is forwarded. A false result
                // reaches neither the caller's success nor its failure method.
                if (pointResult.result) {
                    val userPoint = pointResult.memberPoint
                    PrefLogin(context).setLoginMemberPoint(userPoint)
                    callback.success(pointResult, response)
                }
            }

            override fun failure(error: RetrofitError) {
                // Network and HTTP errors are logged, then passed to the caller unchanged.
                Timber.e(error)
                callback.failure(error)
            }
        })
    }
}
