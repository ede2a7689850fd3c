/*
 * Handles the server's reply to a basic-profile update sent through Retrofit. On success with an
 * accepted result code it saves the returned member id as the logged-in member, refreshes the
 * fragment's login data, restarts at LauncherActivity for a new member, and then closes the host
 * activity. A rejected result shows its message, and a network failure shows a generic error.
 */
package com.lorraren.atloves.ui.pages.profile

import android.app.ProgressDialog
import android.content.Intent
import android.widget.Toast

import com.lorraren.atloves.LauncherActivity
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ApiErrorCode
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.rest.model.RestMember

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * The progress dialog is dismissed first on both paths, so it never outlives the request.
 * isNewMember decides whether LauncherActivity is started before the activity closes.
 */
class ProfileBasicUpdateCallback(private val progressDialog: ProgressDialog, private val fragment: ProfileBasicFragment, private val isNewMember: Boolean) : Callback<RestMember.JoinResult> {

    override fun success(joinResult: RestMember.JoinResult, response: Response) {
        progressDialog.dismiss()
        if (ApiErrorCode.checkSuccessResultCode(fragment.context, joinResult, true)) {
            val mid = joinResult.memberId
            // The server-issued id is written to the login preference before
            // refreshLoginMemberInfo and the navigation run.
            PrefLogin(fragment.context).loginMid=mid
            fragment.refreshLoginMemberInfo()
            if(isNewMember) fragment.startActivity(Intent(fragment.context, LauncherActivity::class.java))
            val activity = fragment.activity
            // activity is null once the fragment is detached, and then nothing is finished. An
            // existing member simply falls back to the screen below.
            activity?.finish()
        } else {
            Toast.makeText(fragment.context, joinResult.resultMsg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun failure(error: RetrofitError) {
        progressDialog.dismiss()
        // No result body exists on this path, so a fixed string resource replaces the server
        // message.
        Toast.makeText(fragment.context, fragment.getString(R.string.message_network_error), Toast.LENGTH_SHORT).show()
    }
}
