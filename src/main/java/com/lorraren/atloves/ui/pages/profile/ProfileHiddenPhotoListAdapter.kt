/*
 * Shows a list of hidden photos and albums with a different view holder for each view type, and
 * sends taps to one registered OnItemClickListener. Which rows are selected is stored in a
 * SparseBooleanArray keyed by adapter position, which the bind, select-all, clear and
 * selected-index paths all use. Changing the select mode or selecting all rebinds every row with
 * notifyDataSetChanged. After selection edits the listener's onChangedSelectItem is called so the
 * host can refresh.
 */
package com.lorraren.atloves.ui.pages.profile

import android.content.Context
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup

import com.lorraren.atloves.data2.HiddenOtherAlbumData
import com.lorraren.atloves.data2.HiddenOtherPhotoData
import com.lorraren.atloves.data2.HiddenPhotoData
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.ui.recyclerview.BaseViewHolder
import com.lorraren.atloves.ui.recyclerview.MultiItemAdapter

import java.util.ArrayList

class ProfileHiddenPhotoListAdapter(private val context: Context) : MultiItemAdapter() {
    private val TAG = "ProfileHiddenPhotoListAdapter"
    /**
     * Keys are adapter positions, not item ids, and a missing key reads as unselected.
     */
    private var selectedItems = SparseBooleanArray()
    /**
     * Handed to HiddenPhotoMeViewHolder only when the holder is created, so existing holders see a
     * change only through the full rebind in setSelectMode.
     */
    private var isSelectMode = false
    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * Passed to each 1102 holder on every bind.
     */
    var isViewPermission = false

    fun setSelectMode(isSelectMode: Boolean) {
        if (this.isSelectMode != isSelectMode) {
            this.isSelectMode = isSelectMode
            notifyDataSetChanged()
        }
        // Called even when the mode did not change.
        mOnItemClickListener?.onChangedSelectItem()
    }

    override fun clear() {
        // Cleared before super.clear so no position stays marked after its rows are gone.
        selectedItems.clear()

        super.clear()
    }

    fun clearSelected() {
        selectedItems.clear()

        notifyDataSetChanged()
    }

    /**
     * With 5 items, keys 0 to 4 become true. An empty list does nothing, not even a notify or a
     * listener call.
     */
    fun selectAll() {
        if (itemCount > 0) {
            for (p in 0 until itemCount) {
                if (!selectedItems.get(p, false)) {
                    selectedItems.put(p, true)
                }
            }

            mOnItemClickListener?.onChangedSelectItem()

            notifyDataSetChanged()
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // Any unmatched view type falls back to the HiddenPhotoOtherViewHolder.
        return when(viewType) {
            //이미지(미디어)
            1101 -> {
                HiddenPhotoMeViewHolder.newInstance(viewGroup, isSelectMode)
            }
            1102 -> {
                HiddenPhotoOtherViewHolder.newInstance(viewGroup)
            }
            1032 -> {
                HiddenOtherAlbumViewHolder.newInstance(viewGroup)
            }
            else -> HiddenPhotoOtherViewHolder.newInstance(viewGroup)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)

        // Only 1101 rows carry a check state and react to selection.
        if (this.getItemViewType(position) == 1101) {
            val photoData = getItem(position) as HiddenPhotoData

            // The check state comes from the position map, so a recycled holder takes on the state
            // of its new position.
            val viewHolder = holder as HiddenPhotoMeViewHolder?

            viewHolder!!.setChecked(selectedItems.get(position, false))

            viewHolder.onClickedListener = (object : OnClickedListener {
                override fun onSelected() {
                    // Toggles the entry: an absent or false entry becomes true, and a true one
                    // becomes false.
                    val selected = !selectedItems.get(position, false);
                    viewHolder.setChecked(selected)
                    selectedItems.put(position, selected)

                    mOnItemClickListener?.onChangedSelectItem()
                }

                override fun onDeleted() {
                    mOnItemClickListener?.onClickDelete(photoData)
                }

                override fun onDetailPhoto() {
                    // Fetches the item again at click time instead of reusing photoData.
                    mOnItemClickListener?.onImageClickItem(getItem(position))
                }
            })

        } else if (this.getItemViewType(position) == 1102) {
            val item = getItem(position) as HiddenOtherPhotoData

            val holder = holder as HiddenPhotoOtherViewHolder
            holder.onBindViewPic(item, isViewPermission)
            // Only the image view is clickable here, not the whole row.
            holder.getImageView().setOnClickListener {
                mOnItemClickListener?.onImageClickItem(getItem(position))
            }
        } else if (this.getItemViewType(position) == 1032) {
            val item = getItem(position) as HiddenOtherAlbumData

            val holder = holder as HiddenOtherAlbumViewHolder
            // Album rows send the item that was bound at this time.
            holder.itemView.setOnClickListener(View.OnClickListener { view ->
                mOnItemClickListener?.onClickItem(item)
            })
        }
    }

    /**
     * Collects the PhotoIdx strings of selected rows in ascending position order and skips
     * selected rows of other view types. Returns an empty list when nothing is selected.
     */
    val selectedItemIdxList: ArrayList<String> get() {
        val items = arrayListOf<String>()
        for (i in 0 until itemCount) {
            if (selectedItems.get(i, false)) {
                val viewType = getItemViewType(i)
                if (viewType == 1101 || viewType == 1102) {
                    val item = getItem<ItemType>(i)
                    val photoData = item as HiddenPhotoData

                    items.add(photoData.PhotoIdx.toString())
                }
            }
        }

        return items
    }

    /**
     * The adapter calls onClickItem, onImageClickItem, onClickDelete and onChangedSelectItem.
     */
    interface OnItemClickListener {
        fun onLongClickItem(item: ItemType)

        fun onClickItem(item: ItemType)

        fun onImageClickItem(item: ItemType)

        fun onClickDelete(item: ItemType)

        fun onChangedSelectItem()

        fun onCancleEditMode()
    }

}
