/*
 * Chat list adapter that picks a holder by view type: 2001 gives a date bar, 2002 a message row,
 * and any other value an empty holder. It reads the logged-in member id once and passes it to each
 * message holder it creates. Clicks on message rows hand the bound item to the registered
 * listener.
 */
package com.lorraren.atloves.ui.pages.messageChat

import android.content.Context
import android.view.ViewGroup

import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.ui.recyclerview.BaseViewHolder
import com.lorraren.atloves.ui.recyclerview.EmptyViewHolder
import com.lorraren.atloves.ui.recyclerview.MultiItemAdapter

class MessageItemListAdapter(context: Context) : MultiItemAdapter() {
    /**
     * Read once at construction, so a login change after the adapter is built is not seen.
     */
    private val loginMid: String = PrefLogin(context).loginMid
    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    // 2001: 날짜 바, 2002: 채팅 아이템
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        2001 -> MessageDateBarViewHolder.newInstance(parent)
        2002 -> MessageItemViewHolder.newInstance(parent, loginMid)
        else -> EmptyViewHolder(parent)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // The base class binds the item first; this method only adds click handling.
        super.onBindViewHolder(holder, position)
        if (holder is MessageDateBarViewHolder) {

        } else if (holder is MessageItemViewHolder) {
            // The lambda captures the bind-time position, so a click looks up whatever item sits
            // at that index when it happens.
            holder.itemView.setOnClickListener {
                mOnItemClickListener?.onClickItem(getItem(position) as ItemType)
            }
        }
    }

    interface OnItemClickListener {
        fun onClickButton(itemType: ItemType)
        fun onClickItem(itemType: ItemType)
    }
}
