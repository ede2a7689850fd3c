/*
 * Base RecyclerView holder whose subclasses draw an item of type ITEM, which may be null.
 */
package com.lorraren.atloves.ui.recyclerview

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<ITEM>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun onBindView(item: ITEM?)

}
