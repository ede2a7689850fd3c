/*
 * Sends a phone certification SMS and later checks the code the user enters, both through an
 * ApiService that is built lazily on first use and pointed at AlltalkApiService's URL.
 * checkCerfifyNum takes a certifyIdx and an encrypted phone number alongside the typed code. Both
 * results arrive only through the Retrofit callbacks.
 */
package com.lorraren.atloves.manager2

import android.content.Context
import com.lorraren.atloves.rest.AlltalkApiService
import com.lorraren.atloves.rest.ApiService
import com.lorraren.atloves.rest.RESTServiceGenerator
import com.lorraren.atloves.rest.callbacks.SendCertifySmsCallback
import com.lorraren.atloves.rest.model.BaseRestCallback
import retrofit.Callback

class SmsCertifyManager(val context: Context) {

    private val apiService: ApiService by lazy {
        RESTServiceGenerator.createService(ApiService::class.java, AlltalkApiService.getApiUrl())
    }

    fun sendSms(phoneNumber: String, callback: Callback<SendCertifySmsCallback>) {
        apiService.smsPhoneCertifySend(phoneNumber, callback)
    }

    fun checkCerfifyNum(certifyIdx: Long, phoneNumEncrypt: String, certifyNum: String, callback: Callback<BaseRestCallback>) {
        apiService.smsPhoneCertifyCheck(certifyIdx, phoneNumEncrypt, certifyNum, callback)
    }
}
