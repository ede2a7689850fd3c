/*
 * Holds one board entry read from JSON. Gson binds each field to a capitalized key through
 * @SerializedName. Keys missing from the JSON leave strings null and numbers 0. The class is
 * Serializable, so whole instances can be passed in serialized form.
 */
package com.lorraren.atloves.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ADItem : Serializable {
    @SerializedName("BoardContent")
    var boardContent: String? = null

    @SerializedName("BoardIdx")
    var boardIdx: Long = 0

    @SerializedName("BoardSubject")
    var boardSubject: String? = null

    @SerializedName("MenuIdx")
    var menuIdx: Long = 0

    @SerializedName("MenuName")
    var menuName: String? = null

    @SerializedName("MenuSectionIdx")
    var menuSectionIdx: Long = 0

    @SerializedName("MenuSectionName")
    var menuSectionName: String? = null

    @SerializedName("RegDate")
    var regDate: Long = 0

    @SerializedName("ReopenTimeHour")
    var reopenTimeHour = 0
}
