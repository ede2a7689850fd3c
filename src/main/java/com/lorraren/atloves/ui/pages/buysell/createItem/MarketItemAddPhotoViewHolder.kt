/*
 * Binds one photo cell in the add-photo list, choosing the image source by the item's runtime
 * type. A null item shows a plus placeholder. A local photo loads from its file Uri and shows the
 * certify label only when fileType is 1001. A server photo loads as a thumbnail, falls back to an
 * error image when its URL is blank, and always hides the label.
 */
package com.lorraren.atloves.ui.pages.buysell.createItem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ImageManager
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.data2.LocalPhotoData
import com.lorraren.atloves.data2.MarketPhotoData
import com.lorraren.atloves.ui.recyclerview.BaseViewHolder

class MarketItemAddPhotoViewHolder(itemView: View) : BaseViewHolder<ItemType>(itemView) {
    companion object {
        fun newInstance(parent: ViewGroup): MarketItemAddPhotoViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.i_market_add_photo, parent, false)
            return MarketItemAddPhotoViewHolder(view)
        }
    }

    private var context: Context = itemView.context

    private var item: ItemType? = null

    private val imageView: ImageView = itemView.findViewById(R.id.i_market_add_photo_image)
    private val progressView: ProgressBar = itemView.findViewById(R.id.i_market_add_photo_progress)
    private val certifyView: TextView = itemView.findViewById(R.id.i_market_add_photo_certify)

    override fun onBindView(item: ItemType?) {
        this.item = item

        // Any other ItemType subclass matches no branch and leaves the views as they were last
        // bound.
        when(item) {
            null -> {
                //빈 아이템
                ImageManager.setImageUrl(imageView, R.drawable.img_profile_plus)
            }
            is LocalPhotoData -> {
                ImageManager.setImageUri(imageView, item.fileUri)
                certifyView.visibility = if(item.fileType == 1001) View.VISIBLE else View.GONE
            }
            is MarketPhotoData -> {
                // isNullOrBlank treats null, empty and whitespace-only URLs alike, so all three
                // show the error drawable instead of attempting a load.
                if (item.PhotoUrl.isNullOrBlank()) {
                    ImageManager.setImageUrl(imageView, R.drawable.img_error)
                } else {
                    // The THUMBNAIL image type is requested here, while local photos use
                    // setImageUri without a type.
                    ImageManager.setImageUrl(imageView, item.PhotoUrl, ImageManager.ImageType.THUMBNAIL)
                }
                certifyView.visibility = View.GONE
            }
        }
    }
}
