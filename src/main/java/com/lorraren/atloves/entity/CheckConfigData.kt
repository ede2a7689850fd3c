/*
 * Holds server settings read from JSON: a work period with its name and message, ad-slot switches,
 * a group message point value and an offerwall id and count. The helper methods treat integer
 * switches as on only when they equal 1. The two slot checks also require the main free-ad switch.
 * So a slot set to 1 stays off while AndroidFreeAd is not 1.
 */
package com.lorraren.atloves.entity

import com.google.gson.annotations.SerializedName

import timber.log.Timber

class CheckConfigData {
    @JvmField
    @SerializedName("AdmarketAndroidFlag")
    var AdmarketAndroidFlag = false

    @SerializedName("AdmarketIosFlag")
    var AdmarketIosFlag = false

    @SerializedName("AndroidFreeAd")
    var AndroidFreeAd = 0

    /**
     * 무료광고구좌1 : NAS 광고 유형
     */
    @SerializedName("AndroidFreeAdNas")
    var AndroidFreeAdNas = 0

    /**
     * 무료광고구좌2 : 팝콘 광고 유형
     */
    @SerializedName("AndroidFreeAdPopcon")
    var AndroidFreeAdPopcon = 0

    @SerializedName("CheckAdBungle")
    var CheckAdBungle: String? = null

    /**
     * 작업기간(종)
     */
    @JvmField
    @SerializedName("CheckEndDate")
    var CheckEndDate: Long = 0

    /**
     * 작업활성화
     */
    @JvmField
    @SerializedName("CheckFlag")
    var CheckFlag: Boolean = false

    /**
     * 해외에서 전화번호 인증방식 설정 (1 : 활성화)
     */
    @SerializedName("ForeignerPhoneCertifyAndroid")
    var ForeignerPhoneCertifyAndroid = 0

    @SerializedName("CheckItem")
    var CheckItem = 0

    @JvmField
    @SerializedName("CheckMsg")
    var CheckMsg: String? = null

    @JvmField
    @SerializedName("CheckName")
    var CheckName: String? = null

    /**
     * 작업기간(시)
     */
    @JvmField
    @SerializedName("CheckStartDate")
    var CheckStartDate: Long = 0

    /**
     * 그룹 메시지 설정 포인트
     */
    @JvmField
    @SerializedName("GroupMessagePoint")
    var GroupMessagePoint = 0

    /**
     * 오퍼월 ID
     */
    @SerializedName("FreeAdOfferwallId")
    var FreeAdOfferwallId: String = ""

    /**
     * Starts at 1, while the other numeric fields start at 0 or false.
     */
    @SerializedName("FreeAdOfferwallCount")
    var FreeAdOfferwallCount = 1

    /**
     * 해외에서 전화번호 인증방식에 대해 설정 (true, false)
     */
    fun enableForeignerPhoneCertify(): Boolean {
        try {
            // Any value other than 1, such as 0 or 2, gives false.
            return ForeignerPhoneCertifyAndroid == 1
        } catch (e: Exception) {
            Timber.e(e)
            return false
        }
    }

    fun freeAdEnable(): Boolean {
        try {
            // This is the main switch that both slot checks below go through first.
            return AndroidFreeAd == 1
        } catch (e: Exception) {
            Timber.e(e)
            return false
        }
    }

    fun freeAd1Nas(): Boolean { // Nas
        try {
            // The check short-circuits, so the slot flag is read only when the main switch is on.
            // For example, AndroidFreeAd=0 with AndroidFreeAdNas=1 gives false.
            return freeAdEnable() && AndroidFreeAdNas == 1
        } catch (e: Exception) {
            Timber.e(e)
            return false
        }
    }

    fun freeAd2Popcon(): Boolean {
        try {
            // Uses the same gating as freeAd1Nas, applied to the Popcon slot flag.
            return freeAdEnable() && AndroidFreeAdPopcon == 1
        } catch (e: Exception) {
            Timber.e(e)
            return false
        }
    }
}
