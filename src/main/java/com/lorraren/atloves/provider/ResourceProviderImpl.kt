/*
 * Implements ResourceProvider on the injected Application context. Every lookup resolves against
 * app-level resources and the application theme, not any activity's theme. Drawables go through
 * AppCompat and colors through ContextCompat so behavior stays consistent across API levels.
 */
package com.lorraren.atloves.provider

import android.app.Application
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import javax.inject.Inject

class ResourceProviderImpl @Inject constructor(
        private val context: Application
) : ResourceProvider {

    /**
     * Resources are fetched on first use and then reused.
     */
    private val resources: Resources by lazy { context.resources }

    /**
     * AppCompatResources can also inflate vector drawables on API levels that lack native support.
     */
    override fun getDrawable(@DrawableRes resId: Int): Drawable? =
            AppCompatResources.getDrawable(context, resId)

    /**
     * The result is in pixels, rounded to a whole size, and a nonzero dimension yields at least 1
     * pixel.
     */
    override fun getDimen(@DimenRes resId: Int) = resources.getDimensionPixelSize(resId)

    override fun getString(@StringRes resId: Int): String = resources.getString(resId)

    override fun getColor(@ColorRes resId: Int) = ContextCompat.getColor(context, resId)

    override fun getColorStateList(@ColorRes resId: Int): ColorStateList {

        // API 23 added the themed overload. Older devices use the one-argument call, which cannot
        // resolve theme attributes.
        val colorStateList: ColorStateList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getColorStateList(resId, context.theme)
        } else {
            context.resources.getColorStateList(resId)
        }

        return colorStateList
    }
}
