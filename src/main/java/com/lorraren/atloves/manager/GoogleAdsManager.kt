package com.lorraren.atloves.manager

import android.content.Context

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds

import timber.log.Timber

object GoogleAdsManager {

    fun init(context: Context) {
        // 구글 광고 사용을 위한 MobileAds 초기화
        MobileAds.initialize(context) {}
    }


    // 지면 전면 광고 생조 요청
    fun showFrontFullScreenAd() {
        Timber.v("show Front Full Screen ad")
    }

    // 광고 정보 생성
    fun createAdRequest(): AdRequest {
        val request = AdRequest.Builder().build()
        return request
    }
}
