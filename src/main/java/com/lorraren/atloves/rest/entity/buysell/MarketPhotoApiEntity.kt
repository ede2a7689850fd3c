/*
 * One photo attached to a market post, linked by MarketIdx and MemberIdx. Gson fills it, keeping 0
 * or "" defaults for absent keys.
 */
package com.lorraren.atloves.rest.entity.buysell

import com.google.gson.annotations.SerializedName

//사고파는 사진 데이터
class MarketPhotoApiEntity {
    @SerializedName("PhotoIdx") var photoIdx: Long? = 0L
    @SerializedName("MarketIdx") var marketIdx: Long? = 0L
    @SerializedName("MemberIdx") var memberIdx: Long? = 0L
    @SerializedName("PhotoUrl") var photoUrl: String? = ""
    @SerializedName("PhotoSize") var photoSize: String? = ""
    /**
     * Service group and section codes stay raw strings, uninterpreted here.
     */
    @SerializedName("ServiceGroupCode") var serviceGroupCode: String? = ""
    @SerializedName("ServiceSectionCode") var serviceSectionCode: String? = ""
    @SerializedName("CertifyFlag") var certifyFlag: String? = ""
    @SerializedName("CertifyDate") var certifyDate: String? = ""
    /**
     * Here MainFlag and PrivacyFlag parse as Int, while in PhotoEntity they are String. The two
     * classes' flags cannot be compared directly.
     */
    @SerializedName("MainFlag") var mainFlag: Int? = 0
    @SerializedName("PrivacyFlag") var privacyFlag: Int? = 0
    @SerializedName("RegDate") var regDate: String? = ""
}
