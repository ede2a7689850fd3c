package com.lorraren.atloves.util

import android.os.Build

/**
 * Each check is true when the running device's API level is at or above the named release, e.g. on
 * API 23 hasLollipop() and hasMarshmallow() are true but hasOreo() is false.
 */
object BuildVersionUtils {

    /**
     * A const, so its value is inlined into callers at compile time.
     */
    const val DEBUG = false

    /**
     * 프로요(안드로이드 2.2) 버전 이상
     */
    fun hasFroyo(): Boolean =

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO

    /**
     * 진자이브(안드로이드 2.3) 버전 이상
     */
    fun hasGingerbread(): Boolean =

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD

    /**
     * 허니콤(안드로이드 3.0) 버전 이상
     */
    fun hasHoneycomb(): Boolean =

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB

    /**
     * 허니콤MR1(안드로이드 3.1) 버전 이상
     */
    @JvmStatic
    fun hasHoneycombMR1(): Boolean =

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1

    /**
     * lollipop API 21 이상인지 체크
     */
    @JvmStatic
    fun hasLollipop(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP


    /**
     * oreo - 26
     */
    @JvmStatic
    fun hasOreo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * 젤리빈 버전 이상 (4.1)
     * SDK 16
     */
    fun hasJellyBean(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN

    /**
     * 젤리빈 버전 이상 (4.3)
     * SDK 18
     */
    fun hasJellyBean_mr2(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2

    /**
     * 마시멜로 API 23 이상인지 체크
     */
    fun hasMarshmallow(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

}
