/*
 * Works out which of the given permissions the app still lacks. Below Lollipop it returns an empty
 * list without checking, so hasRequestPermission is false there and PermissionManager treats every
 * permission as granted. From Lollipop on, each permission whose check is not PERMISSION_GRANTED
 * is kept in the given order, duplicates included.
 */
package com.lorraren.atloves.manager2

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import timber.log.Timber

internal object PermissionUtils {
    fun hasRequestPermission(context: Context, vararg permissions: String): Boolean {
        return filterRequestPermissions(context, *permissions).isNotEmpty()
    }

    fun filterRequestPermissions(context: Context, vararg permissions: String): Collection<String> {
        val list: MutableCollection<String>
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) list = ArrayList()
        else {
            list = ArrayList()
            for (permission in permissions) { // filter not granted permissions
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    list.add(permission)
                    Timber.v("filter add - $permission")
                }
            }
        }
        return list
    }
}
