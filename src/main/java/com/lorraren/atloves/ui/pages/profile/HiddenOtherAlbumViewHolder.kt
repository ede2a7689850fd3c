/*
 * Renders one list row for another user's hidden album. newInstance inflates the row, init looks
 * up its three text views once, and onBindView fills them from a HiddenOtherAlbumData item. The
 * state label's text and color are picked from the item's state() value. A null item or any other
 * item type leaves the row as it was.
 */
package com.lorraren.atloves.ui.pages.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorraren.atloves.R
import com.lorraren.atloves.data2.HiddenOtherAlbumData
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.ui.recyclerview.BaseViewHolder

class HiddenOtherAlbumViewHolder(itemView: View) : BaseViewHolder<ItemType>(itemView) {

    private var context: Context
    private val titleView: TextView
    private val countView: TextView
    private val stateView: TextView

    init {
        context = itemView.context
        titleView = itemView.findViewById(R.id.i_hidden_other_album_title)
        countView = itemView.findViewById(R.id.i_hidden_other_album_count)
        stateView = itemView.findViewById(R.id.i_hidden_other_album_state)
    }

    /**
     * RecyclerView reuses holders, so every branch of the state switch writes stateView.text and
     * the count text is always cleared; a reused row does not keep the previous album's label or
     * count.
     */
    override fun onBindView(item: ItemType?) {
        item?.let {
            if (it is HiddenOtherAlbumData) {
                titleView.text = it.AlbumName
                countView.text = ""
                // Only state() values 1 and 3 get a label, blue for 1 and red for 3. For example,
                // a state of 2 falls to else and shows an empty label.
                when(it.state()) {
                    1-> {
                        stateView.text = "(신규공개)"
                        stateView.setTextColor(ContextCompat.getColor(context, R.color.colorLinkBlue))
                    }
                    3-> {
                        stateView.text = "(기간만료)"
                        stateView.setTextColor(ContextCompat.getColor(context, R.color.chatlive_item_textcolor_red))
                    }
                    else->{
                        stateView.text = ""
                    }
                }
            }
        }
    }


    companion object {
        fun newInstance(parent: ViewGroup) : HiddenOtherAlbumViewHolder {
            // attachToRoot is false, so the RecyclerView adds the view to the parent itself when
            // it lays out the row.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.i_hidden_other_album, parent, false)
            return HiddenOtherAlbumViewHolder(view)
        }
    }
}
