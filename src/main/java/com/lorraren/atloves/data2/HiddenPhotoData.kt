package com.lorraren.atloves.data2

import com.lorraren.atloves.rest.entity.HiddenPhotoApiEntity

data class HiddenPhotoData(
    val PhotoIdx: Long,
    val MemberIdx: Long,
    val PhotoUrl: String?,
    val PhotoSize: String?,
    val CertifyFlag: Int?,
    val UseFlag: Int?,
    val AlbumName: String?,
    val MainFlag: Int?
) : ItemType() {

    /**
     * A missing photoIdx or memberIdx becomes -1, which keeps both fields non-null. All other
     * fields stay nullable.
     */
    constructor(entity: HiddenPhotoApiEntity): this(  // 본인 히든앨범
        entity.photoIdx ?: -1L,         // PhotoIdx: Long,                 // 사진고유번호
        entity.memberIdx ?: -1L,        // MemberIdx: Long,                // 회원고유번호
        entity.photoUrl,                // PhotoUrl: String?,              // 사진URL(?)
        entity.photoSize,               // PhotoSize: String?,             // 썸네일사이즈
        entity.certifyFlag,            // CertifyFlag: Int?,              // 사진인증여부
        entity.useFlag,                // UseFlag: Int?,                  // 프로필사진여부
        entity.albumName,               // AlbumName: String?,             // 사진첩명
        entity.mainFlag                // MainFlag: Int?
    )
}
