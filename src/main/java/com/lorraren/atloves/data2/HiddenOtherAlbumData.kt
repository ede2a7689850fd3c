package com.lorraren.atloves.data2

import com.lorraren.atloves.rest.entity.HiddenOtherAlbumApiEntity

data class HiddenOtherAlbumData(
    val OrderIdx: Long?,                // 주문일련번호
    val ExpiredDate: Long?,             // 서비스만료일시
    val OrderFlag: Int?,                // 주문여부
    val AlbumName: String?,             // 앨범명
    val PhotoIdx: Long?,                // 대표앨범
    val PhotoUrl: String?,              // 목록URL
    val PhotoSize: String?,             // 목록사진사이즈
    val RegDate: Long?                  // 앨범생성일시
) : ItemType() {

    constructor(entity: HiddenOtherAlbumApiEntity): this(
        entity.OrderIdx,                                               // OrderIdx: Long?,                // 주문일련번호
        entity.ExpiredDate,                                            // ExpiredDate: Long?,             // 서비스만료일시
        entity.OrderFlag,                                              // OrderFlag: Int?,                // 주문여부
        entity.AlbumName,                                              // AlbumName: String?,             // 앨범명
        entity.PhotoIdx,                                               // PhotoIdx: Long?,                // 대표앨범
        entity.PhotoUrl,                                               // PhotoUrl: String?,              // 목록URL
        entity.PhotoSize,                                              // PhotoSize: String?,             // 목록사진사이즈
        entity.RegDate                                                 // RegDate: Long?                  // 앨범생성일시
    )

    // 0: 그 외, 1: OrderFlag 8, 2: OrderFlag 9 서비스기간, 3: OrderFlag 9 서비스만료
    fun state(): Int {
        var returnTagType = 0

        // A null OrderFlag, or any value other than 8 or 9, leaves state 0.
        when(OrderFlag) {
            8           -> returnTagType = 1
            9           -> {
                // ExpiredDate is in seconds, so the millisecond clock is divided by 1000. A null
                // date counts as 0, so flag 9 with no expiry is always state 3, and so is the
                // exact expiry second.
                if(System.currentTimeMillis()/1000 < (ExpiredDate ?: 0L))  // 서비스기간
                    returnTagType = 2
                else                                                                     // 서비스만료
                    returnTagType = 3
            }
        }

        return returnTagType
    }
}
