/*
 * Shows a long Snackbar on targetView, or on the activity's content root when targetView is null.
 * Its Korean message says permission was denied and asks the user to enable it. Its action,
 * labelled "go to settings", opens this app's system details page.
 */
package com.telviria.starryskyimagepickerlib

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * 권한 설정정보 이동
 */
fun showDeniedPermissionAlert(activity: Activity, targetView: View?, vararg permissions: String) {

    val snackbar = Snackbar.make(
        targetView ?: activity.findViewById(android.R.id.content),
        "권한이 거절되어있습니다. 활성화 해주세요.",
        Snackbar.LENGTH_LONG
    ).setAction(
        "설정하기"
    ) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: URI built from the activity's own package name points the settings screen
        // at this app rather than a general list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }
    snackbar.show()
}
