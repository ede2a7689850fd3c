/*
 * Placeholder row holder that binds nothing and is backed by a bare, childless FrameLayout.
 */
package com.lorraren.atloves.ui.recyclerview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.lorraren.atloves.data2.ItemType

class EmptyViewHolder(itemView: View) : BaseViewHolder<ItemType>(itemView) {

    private var context : Context = itemView.context

    override fun onBindView(item: ItemType?) {

    }

    companion object {
        /**
         * The FrameLayout gets no children or layout params here, so the row shows no content
         * whatever item is bound.
         */
        fun newInstance(parent: ViewGroup): EmptyViewHolder {
            return EmptyViewHolder(FrameLayout(parent.context))
        }
    }
}
