/*
 * A RecyclerView adapter on MultiItemAdapter that chooses one of two view holders by view type.
 * For album rows it forwards taps to a single optional listener. View type 1032 gets
 * HiddenOtherAlbumViewHolder, and every other type gets HiddenPhotoOtherViewHolder.
 */
package com.lorraren.atloves.ui.pages.profile

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.lorraren.atloves.data2.HiddenOtherAlbumData
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.ui.recyclerview.BaseViewHolder
import com.lorraren.atloves.ui.recyclerview.MultiItemAdapter

class ProfileHiddenAlbumAdapter(context: Context) : MultiItemAdapter() {
    private val context: Context
    private val TAG = "ProfileHiddenPhotoListAdapter"
    /**
     * When this is null, album taps are ignored.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClickItem(itemType: ItemType)
    }

    /**
     * Only one listener is kept, and a new call replaces the previous one.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    init {
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return if (viewType == 1032)
            HiddenOtherAlbumViewHolder.newInstance(parent)
        else
            HiddenPhotoOtherViewHolder.newInstance(parent)
    }

    /**
     * The base class binds first. For type 1032 a click listener is then set on every bind,
     * replacing the one from the row's earlier item.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemType = getItemViewType(position)
        if (itemType == 1032) {
            // The cast assumes every type-1032 position holds a HiddenOtherAlbumData. Passing it
            // to onClickItem means that class is an ItemType.
            val item: HiddenOtherAlbumData = getItem(position) as HiddenOtherAlbumData
            (holder as HiddenOtherAlbumViewHolder).itemView.setOnClickListener { v: View? ->
                mOnItemClickListener?.onClickItem(item)
            }
        }
    }
}
