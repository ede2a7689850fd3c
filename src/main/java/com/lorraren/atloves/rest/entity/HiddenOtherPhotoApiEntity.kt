/*
 * Has the same mutable fields and JSON keys as the hidden album entity, so the same response body
 * decodes into either class. Keys absent from the response keep the defaults shown.
 */
package com.lorraren.atloves.rest.entity

import com.google.gson.annotations.SerializedName

class HiddenOtherPhotoApiEntity {
    @SerializedName("OrderIdx")
    var OrderIdx: Long? = 0

    /** 만료시간  */
    @SerializedName("ExpiredDate")
    var ExpiredDate:Long? = 0

    @SerializedName("OrderFlag")
    var OrderFlag: Int? = 0

    @SerializedName("AlbumName")
    var AlbumName: String? = ""

    @SerializedName("PhotoIdx")
    var PhotoIdx: Long? = 0

    @SerializedName("PhotoUrl")
    var PhotoUrl: String? = ""

    @SerializedName("PhotoSize")
    var PhotoSize:String?= ""

    @SerializedName("RegDate")
    var RegDate: Long? = 0
}
