/*
 * Shows a list of market replies, creating a MarketReplyViewHolder for every row whatever its view
 * type. Each holder receives the item owner's idx and the logged-in member's idx, which are used
 * to show or hide the owner label and the delete button. Binding first runs the base class and
 * then sends row, reply-input and delete taps to the registered listener. marketItemOwnerIdx has
 * to be set before rows are created, because each holder keeps the value it was given.
 */
package com.lorraren.atloves.ui.pages.buysell.detailItem

import android.content.Context
import android.view.ViewGroup
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.ui.recyclerview.BaseViewHolder
import com.lorraren.atloves.ui.recyclerview.MultiItemAdapter

class MarketReplyListAdapter(
    context: Context
) : MultiItemAdapter() {

    interface OnItemClickListener {
        fun onClickItem(item: ItemType)

        fun onClickReplyInputButton(item: ItemType)

        fun onClickDeleteButton(item: ItemType)
    }

    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Both login values are read from PrefLogin once, when the adapter is constructed, so a later
     * login change is not picked up.
     */
    private val loginMid: String = PrefLogin(context).loginMid
    private val loginMemberIdx: Long = PrefLogin(context).loginMemberIdx
    /**
     * Copied into each holder when it is created, so changing it later leaves already-created
     * holders on the old value.
     */
    var marketItemOwnerIdx: Long? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ItemType> {
        return MarketReplyViewHolder.newInstance(parent, marketItemOwnerIdx, loginMemberIdx)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)

        if (holder is MarketReplyViewHolder) {

            // The item is looked up with the position passed at bind time, at the moment of the
            // tap rather than at bind time.
            holder.itemView.setOnClickListener { mOnItemClickListener?.onClickItem(getItem(position) as ItemType) }
            holder.inputReplyButton.setOnClickListener { mOnItemClickListener?.onClickReplyInputButton(getItem(position) as ItemType) }
            holder.deleteReplyButton.setOnClickListener { mOnItemClickListener?.onClickDeleteButton(getItem(position) as ItemType) }

        }
    }
}
