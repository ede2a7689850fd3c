/*
 * Handles the server reply to the account drop request started by SettingModel. The progress
 * dialog is dismissed on both success and failure. Only a reply with a true result and code -1
 * clears the stored login, resets the launcher date and finishes the settings activity.
 */
package com.lorraren.atloves.model

import android.app.ProgressDialog

import com.lorraren.atloves.ThisApp
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.rest.model.RestMember

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class DropResultCallback internal constructor(private val progressDialog: ProgressDialog,
                                              private val model: SettingModel) : Callback<RestMember.DropResult> {

    override fun success(dropResult: RestMember.DropResult, response: Response) {
        progressDialog.dismiss()
        // A true result with any other code, like a failed request, leaves the user on the screen
        // with no message.
        if (dropResult.getResult() && dropResult.getResultCode() == -1) {
            val prefLogin = PrefLogin(model.activity)
            prefLogin.clear()
            (model.activity.getApplication() as ThisApp).resetLastLauncherDate()
            model.activity.finish()
        }
    }

    override fun failure(error: RetrofitError) {
        progressDialog.dismiss()
    }
}
