/*
 * Shows a non-cancelable dialog telling the user that points are needed. It offers a refill button
 * that opens the point purchase screen, and it fills in the member's current point balance,
 * fetched after the dialog appears. show() inflates the layout and binds the three views before it
 * starts the load, so the callback can always write to them. A failed load shows a question mark
 * instead of a number.
 */
package com.lorraren.atloves.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.lorraren.atloves.R
import com.lorraren.atloves.manager.ProfileManager
import com.lorraren.atloves.rest.model.RestMember
import com.lorraren.atloves.ui.PurchasePointActivity

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * The context must be an Activity, because the refill button casts it to one before launching the
 * purchase screen.
 */
class NeedPointDialog(private val context: Context) {

    private lateinit var titleTextView: TextView
    private lateinit var pointTextView: TextView
    private lateinit var progressView: ProgressBar

    @SuppressLint("RestrictedApi")
    fun show() {
        val inflater = LayoutInflater.from(context)
        @SuppressLint("InflateParams") val view = inflater.inflate(R.layout.v_need_point, null)

        titleTextView = view.findViewById<View>(R.id.v_need_point_title) as TextView
        pointTextView = view.findViewById<View>(R.id.v_get_point_box_point) as TextView

        progressView = view.findViewById(R.id.v_get_point_box_progress) as ProgressBar
        progressView.isIndeterminate = true
        // Tints the spinner orange by multiplying its drawable's colors with the holo orange
        // color.
        progressView.indeterminateDrawable.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_orange_light), PorterDuff.Mode.MULTIPLY)

        titleTextView.text = context.getString(R.string.text_lake_point)
        val dialog = AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.tab_more_purchase_refill)) {
                    _, _ -> PurchasePointActivity.launcher(context as Activity) }
                .setNegativeButton(context.getString(R.string.text_close)) {_, _ -> }
                .create()

        dialog.show()

        // This call comes only after the views are assigned, because the lateinit fields would
        // throw if loadMemberLevelPointInfo ran first.
        loadMemberLevelPointInfo()
    }

    private fun loadMemberLevelPointInfo() {
        progressView.visibility = View.VISIBLE

        ProfileManager().getMemberPointLevel(context, object : Callback<RestMember.MemberPointLevelResult> {

            override fun success(memberPointLevelResult: RestMember.MemberPointLevelResult, response: Response) {
                progressView.visibility = View.GONE
                // A null jsonData leaves the point text unchanged, but the spinner is still
                // hidden.
                memberPointLevelResult.jsonData?.let { pointTextView.text = it.memberPoint.toString() }
            }

            override fun failure(error: RetrofitError) {
                progressView.visibility = View.GONE
                pointTextView.text = "?"
            }
        })
    }
}
