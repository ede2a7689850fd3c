/*
 * Lists photo items for a new market item. In editMode it appends one extra trailing slot with
 * view type -1 and a null item, which the view holder draws as an "add" placeholder. Every row
 * uses the same view holder, and a tap reports the row's item (null for the slot) and its position
 * to the registered listener.
 */
package com.lorraren.atloves.ui.pages.buysell.createItem

import android.content.Context
import android.view.ViewGroup
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.ui.recyclerview.BaseViewHolder
import com.lorraren.atloves.ui.recyclerview.MultiItemAdapter

class MarketItemAddPhotoListAdapter(context: Context): MultiItemAdapter() {
    private val loginMid: String = PrefLogin(context).loginMid

    /**
     * Read on every count, type and item lookup, so the trailing slot appears or disappears on the
     * next query after this value changes.
     */
    var editMode: Boolean = false

    private var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClickItem(itemType: ItemType?, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        // For example, 3 photos with editMode on give a count of 4, and the slot sits at index 3.
        return super.getItemCount() + if(editMode) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // itemCount here is the overridden count, so the last index is the extra slot, not a real
        // item.
        return if(editMode && position == itemCount - 1) {
            -1
        } else {
            super.getItemViewType(position)
        }
    }

    override fun <ITEM> getItem(position: Int): ITEM? {
        return if (editMode && position == itemCount - 1) {
            null
        } else {
            super.getItem(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ItemType> {
        // viewType is ignored; the placeholder slot and real photos share one holder.
        return MarketItemAddPhotoViewHolder.newInstance(parent)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        if(holder is MarketItemAddPhotoViewHolder) {
            holder.onBindView(getItem(position))
            holder.itemView.setOnClickListener {
                // The position is captured when the row is bound, and the item is looked up again
                // when the click happens.
                mOnItemClickListener?.onClickItem(getItem(position), position)
            }
        }
    }
}
