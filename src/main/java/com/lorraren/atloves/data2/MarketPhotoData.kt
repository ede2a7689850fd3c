package com.lorraren.atloves.data2

import com.lorraren.atloves.rest.entity.buysell.MarketPhotoApiEntity

/**
 * 아이템 사진
 */
data class MarketPhotoData(
    val PhotoIdx : Long?,       // 사진 고유번호
    val MarketIdx : Long?,      // 아이템/필터 고유번호
    val MemberIdx : Long?,      // 회원 고유번호
    val PhotoUrl : String?,     // 사진 경로
    val PhotoSize : String?,    // 사진 크기(가로*세로)
    val ServiceGroupCode : String?,         // 업무 그룹 코드
    val ServiceSectionCode : String?,       // 업무 구분 코드
    val CertifyFlag : String?,  // 승인 구분(2: 블러)
    val CertifyDate : String?,  // 승인 일시
    val MainFlag : Int?,        // 메인 사진
    val PrivacyFlag : Int?,     // 프라이버시 체크
    val RegDate : String?       // 등록일시
) : ItemType() {

    /**
     * Arguments are positional, so keep the primary constructor's field order, since adjacent
     * String fields would still compile if swapped.
     */
    constructor(entity : MarketPhotoApiEntity) : this(entity.photoIdx, entity.marketIdx, entity.memberIdx,
        entity.photoUrl, entity.photoSize, entity.serviceGroupCode, entity.serviceSectionCode,
        entity.certifyFlag, entity.certifyDate, entity.mainFlag, entity.privacyFlag, entity.regDate)

    /**
     * True only when CertifyFlag is exactly the string "2"; null or any other code means no blur.
     */
    fun isblur() : Boolean {
        return CertifyFlag == "2"
    }
}
