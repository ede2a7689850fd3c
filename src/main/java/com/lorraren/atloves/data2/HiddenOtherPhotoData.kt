package com.lorraren.atloves.data2

import com.lorraren.atloves.rest.entity.HiddenOtherPhotoApiEntity
import com.lorraren.atloves.util.TimeUtils

/**
 * The fields are the same as HiddenOtherAlbumData, but there is no state(). Order status has to be
 * read from OrderFlag directly.
 */
data class HiddenOtherPhotoData(
    val OrderIdx: Long?,                // 주문일련번호
    val ExpiredDate: Long?,             // 서비스만료일시
    val OrderFlag: Int?,               // 주문여부
    val AlbumName: String?,             // 앨범명
    val PhotoIdx: Long?,                // 대표앨범
    val PhotoUrl: String?,              // 목록URL
    val PhotoSize: String?,             // 목록사진사이즈
    val RegDate: Long?                  // 앨범생성일시
) : ItemType() {

    constructor(entity: HiddenOtherPhotoApiEntity): this(
        entity.OrderIdx,                                               // OrderIdx: Long?,                // 주문일련번호
        entity.ExpiredDate,                                            // ExpiredDate: Long?,             // 서비스만료일시
        entity.OrderFlag,                                              // OrderFlag: Int?,                // 주문여부
        entity.AlbumName,                                              // AlbumName: String?,             // 앨범명
        entity.PhotoIdx,                                               // PhotoIdx: Long?,                // 대표앨범
        entity.PhotoUrl,                                               // PhotoUrl: String?,              // 목록URL
        entity.PhotoSize,                                              // PhotoSize: String?,             // 목록사진사이즈
        entity.RegDate                                                 // RegDate: Long?                  // 앨범생성일시
    )

    fun getDisplayExpiredDate(): String {
        // A null ExpiredDate is passed as 0, so the text shown is the formatted timestamp 0, not
        // an empty string.
        return TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE2, (ExpiredDate ?: 0L) * 1000L)
    }
}
