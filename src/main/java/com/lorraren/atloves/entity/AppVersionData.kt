/*
 * Carries per-platform version strings read from JSON. Only the Android, AndroidInlink,
 * AndroidPackage and LimitAndroid fields use @JvmField, so Java code reads those as plain fields.
 * The other fields go through generated getters and setters.
 */
package com.lorraren.atloves.entity

import com.google.gson.annotations.SerializedName

/**
 * 버전 체크
 */
class AppVersionData {
    @JvmField
    @SerializedName("Android")
    var Android: String? = null

    @JvmField
    @SerializedName("AndroidInlink")
    var AndroidInlink: String? = null

    @JvmField
    @SerializedName("AndroidPackage")
    var AndroidPackage: String? = null

    @SerializedName("Apple")
    var Apple: String? = null

    @JvmField
    @SerializedName("LimitAndroid")
    var LimitAndroid: String? = null

    @SerializedName("LimitApple")
    var LimitApple: String? = null

    @SerializedName("LimitMicrosoft")
    var LimitMicrosoft: String? = null

    @SerializedName("Microsoft")
    var Microsoft: String? = null
}
