/*
 * Reply body whose jsonData object becomes checkResult, a single HiddenPhotoOrderCheckApiEntity
 * that is null when the reply lacks it.
 */
package com.lorraren.atloves.rest.callbacks

import com.google.gson.annotations.SerializedName
import com.lorraren.atloves.rest.entity.HiddenPhotoOrderCheckApiEntity
import com.lorraren.atloves.rest.model.BaseRestCallback

class HiddenPhotoOrderCheckCallback : BaseRestCallback() {
    @SerializedName("jsonData")
    var checkResult: HiddenPhotoOrderCheckApiEntity? = null
}//End of class
