/*
 * Shows a bottom sheet with a title, a close label, an optional list of strings and an optional
 * custom view, all taken from the constructor. onCreateView inflates the layout and caches its
 * parts, setupDialog ties the custom view's redraws to the sheet's peek height, and
 * onActivityCreated fills the cached views, so it depends on onCreateView having run first.
 * Tapping a row reports its position and text to the listener and then dismisses the sheet; the
 * close label only dismisses it. Sections with nothing to show are hidden.
 */
package com.lorraren.atloves.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorraren.atloves.R

/**
 * 바텀시트 형태의 커스텀 다이얼로그.
 */
class AppBottomDialog(
    private val title: String = "",
    private var list: ArrayList<String>? = null,
    private var onSelectItemListener: OnSelectItemListener? = null,
    private var customView: View? = null
) : BottomSheetDialogFragment() {

    /**
     * Every lateinit view is assigned in onCreateView; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var progress: ProgressBar
    private lateinit var parentView: View
    private lateinit var titleView: TextView
    private lateinit var closeView: TextView
    private lateinit var listView: RecyclerView
    private lateinit var customLayoutView: FrameLayout

    interface OnSelectItemListener {
        fun onSelect(position: Int, text: String)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentView = inflater.inflate(R.layout.d_bottom_list, container, false)
        progress = parentView.findViewById(R.id.d_bottom_list_progress)
        progress.visibility = View.GONE
        titleView = parentView.findViewById(R.id.d_bottom_list_title)
        closeView = parentView.findViewById(R.id.d_bottom_list_close)
        listView = parentView.findViewById(R.id.d_bottom_list_list)
        customLayoutView = parentView.findViewById(R.id.d_bottom_list_custom)
        return parentView
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        /**
         * 커스텀 뷰가 그려질 때마다 바텀시트의 peekHeight 를 다이얼로그 전체 높이로 다시 맞춘다.
         */
        customView?.viewTreeObserver?.addOnDrawListener {
            // The sheet container is looked up on every draw, and peekHeight is set to the whole
            // layout's height, so the collapsed sheet shows everything: content 600 px tall peeks
            // at 600 px.
            val bottomSheetBehavior = BottomSheetBehavior.from<FrameLayout>(dialog.findViewById(R.id.design_bottom_sheet))
            bottomSheetBehavior.peekHeight = parentView.height
        }
    }

    @Deprecated("Deprecated in Java")
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        titleView.text = title
        closeView.setOnClickListener { dismiss() }
        // The list and custom view are applied here, after onCreateView has cached the views they
        // need.
        setList(list, onSelectItemListener)
        setCustomView(customView)
        // A null or empty list never gets an adapter from setList, so its RecyclerView is hidden
        // instead.
        if (list.isNullOrEmpty()) {
            listView.visibility = View.GONE
        }
        if (customView == null) {
            customLayoutView.visibility = View.GONE
        }
    }

    /**
     * The fields are reassigned because the adapter reads them on every bind and count; for
     * example, an empty list attaches no adapter at all.
     */
    private fun setList(itemList: ArrayList<String>?, onSelectItemListener: OnSelectItemListener?) {
        this.list = itemList
        this.onSelectItemListener = onSelectItemListener
        if (!itemList.isNullOrEmpty()) {
            listView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            listView.adapter = AppBottomDialogListViewAdapter()
        }
    }

    /**
     * onActivityCreated hides the container when customView is null, so this only ever reveals it.
     */
    private fun setCustomView(customView: View?) {
        if (customView != null) {
            customLayoutView.visibility = View.VISIBLE
            customLayoutView.addView(customView)
        }
    }

    /**
     * Being inner gives the adapter the outer list, listener and dismiss().
     */
    private inner class AppBottomDialogListViewAdapter : RecyclerView.Adapter<AppBottomListViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppBottomListViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.i_bottom_list, parent, false)
            return AppBottomListViewHolder(itemView)
        }

        /**
         * The click lambda captures the position and text at bind time, so it reports the row as
         * it was bound.
         */
        override fun onBindViewHolder(holder: AppBottomListViewHolder, position: Int) {
            if (list != null) {
                val s: String = list!![position]
                holder.myTextView.setText(s)
                holder.itemView.setOnClickListener {
                    // The listener is called before dismiss(), while the sheet is still showing.
                    if (onSelectItemListener != null) onSelectItemListener!!.onSelect(position, s)
                    this@AppBottomDialog.dismiss()
                }
            }
        }

        override fun getItemCount(): Int {
            // A null list yields zero rows.
            return if (list != null) list!!.size else 0
        }
    }

    private class AppBottomListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The row's text view is looked up once per holder, not on every bind.
         */
        var myTextView: TextView = itemView.findViewById(R.id.i_bottom_list_text1)
    }

}
