/*
 * Shows a fixed phone-number notice layout in a non-cancelable AlertDialog whose only way out is a
 * close button that dismisses it.
 */
package com.lorraren.atloves.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.lorraren.atloves.R

class AuthPhoneNumberNoticeDialog {

    /**
     * Each call inflates and shows a new dialog; the object keeps no state between calls.
     */
    fun show(context: Context) {

        val parentView = LayoutInflater.from(context).inflate(R.layout.v_auth_phone_number_notice, null)

        val builder = AlertDialog.Builder(context)
        builder.setView(parentView)
        builder.setCancelable(false)
        builder.setPositiveButton(context.getString(R.string.text_close)) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        builder.show()

    }

}
