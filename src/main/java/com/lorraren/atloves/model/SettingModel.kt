/*
 * Bundles the actions of a settings screen around one Activity. These open legal pages in
 * BoardListActivity with codes 1, 4 and 7, open the store listing, and confirm account removal.
 * Removal shows a blocking progress dialog, asks ProfileManager to drop the account, and hands the
 * reply to DropResultCallback, which reaches back into this model's activity.
 */
package com.lorraren.atloves.model

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog

import com.lorraren.atloves.R
import com.lorraren.atloves.manager.ProfileManager
import com.lorraren.atloves.preference.SettingPreference
import com.lorraren.atloves.ui.BoardListActivity
import com.lorraren.atloves.util.AppVersionUtils

class SettingModel(activity: Activity) {

    /**
     * It is internal so DropResultCallback can clear login data and finish this same activity.
     */
    internal val activity: Activity

    init {
        this@SettingModel.activity = activity
    }


    val appVersion: String
        get() = AppVersionUtils.getAppVersionName(activity)

    fun showLegalUse() {
        BoardListActivity.launcher(activity, 1)
    }

    fun showLegalPrivate() {
        BoardListActivity.launcher(activity, 4)
    }

    fun showLegalLocation() {
        BoardListActivity.launcher(activity, 7)

    }

    fun moveAppStoreUpdate() {
        // An empty package from SettingPreference falls back to this app's own package name, so
        // the market link never lacks an id.
        var appPackage = SettingPreference(activity).getAndroidPackage()
        val uri = Uri.parse(
                "market://details?id=" +
                if (appPackage.isEmpty()) activity.packageName else appPackage)
        val goMarket = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(goMarket)
    }

    fun showDropDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.text_more_drop))
                .setMessage(activity.getString(R.string.text_more_drop_message))
                .setNegativeButton(activity.getString(R.string.text_more_drop),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                                dialogInterface.dismiss()

                                // The progress dialog cannot be cancelled, so it blocks the screen
                                // until DropResultCallback dismisses it on success or failure.
                                val mProgressDialog = ProgressDialog(activity)
                                mProgressDialog.setMessage(activity.getString(R.string.text_wait_please))
                                mProgressDialog.setCancelable(false)
                                mProgressDialog.setCanceledOnTouchOutside(false)
                                mProgressDialog.show()

                                val profileManager = ProfileManager()
                                profileManager.drop(activity, DropResultCallback(mProgressDialog, this@SettingModel));
                            }
                        })
                .setPositiveButton(activity.getString(R.string.text_cancel),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                                dialogInterface.dismiss()
                            }
                        })

        val alertDialog = builder.create()
        // Touches outside the confirmation do not close it, so the user has to choose a button.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }
}
