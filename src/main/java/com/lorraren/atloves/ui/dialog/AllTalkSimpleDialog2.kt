/*
 * Builds one reusable dialog around a single view tree. The constructor inflates the layout once,
 * caches its title, message, middle-line, custom-view and button views, and hides both buttons
 * until a button setter shows one. show() copies the properties into those cached views, detaches
 * the root view from any earlier parent, and wraps it in a fresh AlertDialog. Every dialog from
 * the same object reuses that tree, so button texts, listeners and the widened apply button carry
 * over between show() calls.
 */
package com.lorraren.atloves.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorraren.atloves.R

/**
 * Shows one inflated layout in an AlertDialog. Set the properties and call the button setters
 * before show(), because show() reads them when it builds the dialog; only subMessage may also be
 * changed on a shown dialog.
 */
class AllTalkSimpleDialog2(private val context: Context) {

    /**
     * Inflated with no parent so each AlertDialog can take it as its content; the same instance
     * serves every show() call.
     */
    private val rootview: View = LayoutInflater.from(context).inflate(R.layout.d_default2, null)
    private val dDefaultTitle: TextView = rootview.findViewById(R.id.d_default_title)
    private val dDefaultMessage: TextView = rootview.findViewById(R.id.d_default_message)
    private val dDefaultMessageMid: TextView = rootview.findViewById(R.id.d_default_message_mid)
    private val dDefaultAddviewLayout: FrameLayout = rootview.findViewById(R.id.d_default_addview_layout)

    private val dDefaultCancelText: TextView = rootview.findViewById(R.id.d_default_cancel_text)
    private val dDefaultCancelBt: FrameLayout = rootview.findViewById(R.id.d_default_cancel_bt)
    private val dDefaultApplyText: TextView = rootview.findViewById(R.id.d_default_apply_text)
    private val dDefaultApplyBt: FrameLayout = rootview.findViewById(R.id.d_default_apply_bt)

    var title: String? = null
    var message: String? = null
    var subMessage: String? = null
        set(value) {
            field = value
            // On a shown dialog the middle line follows at once (the live-chat countdowns).
            if (alertDialog?.isShowing == true) {
                dDefaultMessageMid.text = value
                dDefaultMessageMid.visibility = if (value == null || value.isBlank()) View.GONE else View.VISIBLE
            }
        }
    var customView: View? = null
    var hasPositiveButtonFullSize = false
    var hasCanceled = false

    /**
     * Holds the dialog from the latest show(); the subMessage setter and dismiss() act on it, and
     * both do nothing while it is null.
     */
    private var alertDialog: AlertDialog? = null

    init {
        dDefaultCancelBt.visibility = View.GONE
        dDefaultApplyBt.visibility = View.GONE
    }

    fun show() {
        // A dialog still on screen is dismissed first, so the shared root view is never shown in
        // two dialogs at once.
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
            alertDialog = null
        }

        // A null title or message leaves the text the view already has, from the layout or an
        // earlier show().
        title?.let { dDefaultTitle.text = it }
        message?.let { dDefaultMessage.text = it }
        if (subMessage == null || subMessage!!.isBlank()) {
            dDefaultMessageMid.visibility = View.GONE
        } else {
            dDefaultMessageMid.visibility = View.VISIBLE
            dDefaultMessageMid.text = subMessage
        }
        if (customView != null) {
            // The parent check keeps a second show() from adding the same view again, since a view
            // can have only one parent and addView would throw.
            if (customView!!.parent != dDefaultAddviewLayout) dDefaultAddviewLayout.addView(customView)
            dDefaultAddviewLayout.visibility = View.VISIBLE
        } else {
            dDefaultAddviewLayout.visibility = View.GONE
        }

        // 긍정버튼에 풀사이즈 적용이 매개변수에 있을때 긍정버튼의 길이를 조정한다.
        if (hasPositiveButtonFullSize && dDefaultApplyBt.visibility == View.VISIBLE) {
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            dDefaultApplyBt.layoutParams = params
        }

        (rootview.parent as? ViewGroup)?.removeView(rootview)
        // With hasCanceled false, back presses and outside touches do not close the dialog, so
        // only a button listener or dismiss() can.
        alertDialog = AlertDialog.Builder(context)
            .setView(rootview)
            .setCancelable(hasCanceled)
            .create()
        alertDialog!!.show()
    }

    /**
     * The click listener does not close the dialog on its own; it must call dismiss() if the
     * dialog should close.
     */
    fun setNegativeButton(name: String?, listener: View.OnClickListener?) {
        dDefaultCancelBt.visibility = View.VISIBLE
        dDefaultCancelBt.setOnClickListener(listener)
        dDefaultCancelText.text = name
    }

    fun setPositiveButton(name: String?, listener: View.OnClickListener?) {
        dDefaultApplyBt.visibility = View.VISIBLE
        dDefaultApplyBt.setOnClickListener(listener)
        dDefaultApplyText.text = name
    }

    /**
     * Views added here stay in the container across show() calls but appear only while customView
     * is non-null, because show() hides the container otherwise.
     */
    fun addCustomView(view: View?) {
        if (view != null) dDefaultAddviewLayout.addView(view)
    }

    fun dismiss() {
        if (alertDialog != null) alertDialog!!.dismiss()
    }

}
