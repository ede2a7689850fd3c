/*
 * Builds every row of a MultiItemAdapter with MarketItemViewHolder and, when a row is bound,
 * routes taps on it to a single registered OnItemClickListener along with that row's ItemType. The
 * listener is set after construction, and taps arriving while none is set do nothing.
 */
package com.lorraren.atloves.ui.pages.buysell

import android.content.Context
import android.view.ViewGroup
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.ui.recyclerview.BaseViewHolder
import com.lorraren.atloves.ui.recyclerview.MultiItemAdapter

class MarketItemListAdapter(context: Context) : MultiItemAdapter() {

    /**
     * Read once from PrefLogin when the adapter is constructed.
     */
    private val loginMid: String
    private var mOnItemClickListener: OnItemClickListener? = null

    init {
        val prefLogin = PrefLogin(context)
        loginMid = prefLogin.loginMid
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ItemType> {
        // Every view type gets the same holder, and the cast only adjusts the generic type to
        // match the override.
        return MarketItemViewHolder.newInstance(parent) as BaseViewHolder<ItemType>
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)

        if (holder is MarketItemViewHolder) {
            holder.itemView.setOnClickListener {
                if (mOnItemClickListener != null) {
                    // The position captured at bind time picks which row is looked up when the tap
                    // happens.
                    mOnItemClickListener!!.onClickItem(getItem(position) as ItemType)
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onClickItem(itemType: ItemType)
    }
}
