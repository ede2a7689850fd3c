/*
 * Gson reads the jsonData array of this reply into albumList, a list of HiddenOtherAlbumApiEntity
 * that stays empty if the key is missing.
 */
package com.lorraren.atloves.rest.callbacks

import com.google.gson.annotations.SerializedName
import com.lorraren.atloves.rest.entity.HiddenOtherAlbumApiEntity
import com.lorraren.atloves.rest.model.BaseRestCallback

class HiddenOtherPhotoAlbumCallback : BaseRestCallback() {
    @SerializedName("jsonData")
    var albumList: List<HiddenOtherAlbumApiEntity> = ArrayList()
}//End of class
