/*
 * Renders one photo cell of another user's hidden album. The owner calls onBindViewPic with the
 * item instead of onBindView, which does nothing here. onBindViewPic stores the bound item in
 * photoItem. getImageView hands the image view to the owner.
 */
package com.lorraren.atloves.ui.pages.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ImageManager
import com.lorraren.atloves.data2.HiddenOtherPhotoData
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.ui.recyclerview.BaseViewHolder

class HiddenPhotoOtherViewHolder(itemView: View) : BaseViewHolder<ItemType>(itemView) {
    private var context: Context
    private val blurImageView: ImageView
    private val deleteTextView: TextView
    init {
        context = itemView.context
        blurImageView = itemView.findViewById(R.id.i_hidden_album_other_imageview)
        deleteTextView = itemView.findViewById(R.id.i_hidden_album_other_delete)
    }

    /**
     * Replaced on every onBindViewPic call, null included, so it always holds the last bound item.
     */
    private var photoItem: ItemType? = null

    fun onBindViewPic(item: ItemType?, isPermission: Boolean) {
        photoItem = item
        item?.let {
            if (it is HiddenOtherPhotoData) {
                ImageManager.setImageUrl(blurImageView, it.PhotoUrl, ImageManager.ImageType.GRID, true)
                // A null or empty PhotoUrl shows deleteTextView and hides the image, and any
                // non-empty URL does the reverse. Both views are set on each bind, so a reused
                // cell never shows both.
                val isDelete = it.PhotoUrl.isNullOrEmpty()
                deleteTextView.visibility = if (isDelete) View.VISIBLE else View.GONE
                blurImageView.visibility = if (isDelete) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * The return type is View, so callers get only View methods unless they cast.
     */
    fun getImageView(): View {
        return blurImageView
    }

    override fun onBindView(item: ItemType?) {

    }
    companion object {
        fun newInstance(parent: ViewGroup) : HiddenPhotoOtherViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.i_hidden_album_other, parent, false)
            return HiddenPhotoOtherViewHolder(view)
        }
    }
}
