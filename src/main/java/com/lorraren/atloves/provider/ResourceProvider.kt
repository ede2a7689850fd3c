/*
 * Looks up resources by id, so callers can fetch drawables, pixel dimensions, strings and colors
 * without holding a Context. ResourceProviderImpl backs it with the application context.
 */
package com.lorraren.atloves.provider

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

interface ResourceProvider {
    fun getDrawable(@DrawableRes resId: Int): Drawable?

    fun getDimen(@DimenRes resId: Int): Int

    fun getString(@StringRes resId: Int): String

    fun getColor(@ColorRes resId: Int): Int

    fun getColorStateList(@ColorRes resId: Int): ColorStateList
}
