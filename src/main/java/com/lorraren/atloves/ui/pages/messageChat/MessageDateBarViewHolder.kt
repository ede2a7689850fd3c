/*
 * Row holder for a date separator in a chat list: newInstance inflates the row, and onBindView
 * writes the display text of a MessageDateData item into the date view.
 */
package com.lorraren.atloves.ui.pages.messageChat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorraren.atloves.R
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.data2.MessageDateData
import com.lorraren.atloves.ui.recyclerview.BaseViewHolder

class MessageDateBarViewHolder(itemView: View) : BaseViewHolder<ItemType>(itemView) {
    private val dateView = itemView.findViewById<TextView>(R.id.i_message_date)
    private val context: Context = itemView.context

    override fun onBindView(item: ItemType?) {
        // Null or other item types leave the recycled view's previous text in place.
        if (item is MessageDateData) {
            dateView.text = item.getDisplay()
        }
    }

    companion object {
        fun newInstance(parent: ViewGroup): MessageDateBarViewHolder {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.i_message_date_bar, parent, false)
            return MessageDateBarViewHolder(view)
        }
    }
}
