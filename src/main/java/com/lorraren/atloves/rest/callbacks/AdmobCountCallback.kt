/*
 * Reply body that adds an ActionCount value to BaseRestCallback, defaulting to 0.
 */
package com.lorraren.atloves.rest.callbacks

import com.google.gson.annotations.SerializedName
import com.lorraren.atloves.rest.model.BaseRestCallback

class AdmobCountCallback : BaseRestCallback() {
    @SerializedName("ActionCount")
    var actionCount: Int? = 0
}
