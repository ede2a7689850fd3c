/*
 * Holds a member's three photo slots: the main one, slot 1 and slot 2. Each slot has three
 * nullable strings: the photo, its size and its certify value. They come from JSON keys, and any
 * key that is absent leaves its field null.
 */
package com.lorraren.atloves.entity

import com.google.gson.annotations.SerializedName

class OnlyProfileImages {
    @SerializedName("MemberPhoto")
    var memberPhoto: String? = null

    @SerializedName("MemberPhotoSize")
    var memberPhotoSize: String? = null

    @SerializedName("MemberPhotoCertify")
    var memberPhotoCertify: String? = null

    @SerializedName("MemberPhoto1")
    var memberPhoto1: String? = null

    @SerializedName("MemberPhoto1Size")
    var memberPhoto1Size: String? = null

    @SerializedName("MemberPhoto1Certify")
    var memberPhoto1Certify: String? = null

    @SerializedName("MemberPhoto2")
    var memberPhoto2: String? = null

    @SerializedName("MemberPhoto2Size")
    var memberPhoto2Size: String? = null

    @SerializedName("MemberPhoto2Certify")
    var memberPhoto2Certify: String? = null
}
