/*
 * Renders one photo cell of the user's own hidden album. newInstance fixes the isSeleted mode for
 * each holder. onBindView loads the photo and connects the photo, delete and select clicks to
 * OnClickedListener. setChecked changes only the check mark and the select button's text. In
 * isSeleted mode the select button shows and the delete button hides; otherwise it is the other
 * way round. Each click callback is skipped while onClickedListener is null, so the owner must set
 * it.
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
import com.lorraren.atloves.data2.HiddenPhotoData
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.ui.recyclerview.BaseViewHolder

class HiddenPhotoMeViewHolder(
        itemView: View,
        private val isSeleted : Boolean
) : BaseViewHolder<ItemType>(itemView) {

    private var context: Context

    private val photoView : ImageView
    private val likeCountView : TextView
    private val lockView : ImageView
    private val checkView: ImageView
    private val deleteButton: TextView
    private val selectButton : TextView

    /**
     * Read when a click happens, not at bind time, so it can be assigned after onBindView and
     * still receive clicks.
     */
    var onClickedListener: OnClickedListener? = null

    init {
        context = itemView.context
        photoView = itemView.findViewById(R.id.i_hidden_album_me_imageview)
        likeCountView = itemView.findViewById(R.id.i_hidden_album_me_like_count)
        lockView = itemView.findViewById(R.id.i_hidden_album_me_lock)
        checkView = itemView.findViewById(R.id.i_hidden_album_me_check)
        deleteButton = itemView.findViewById(R.id.i_hidden_album_me_delete)
        selectButton = itemView.findViewById(R.id.i_hidden_album_me_select)
    }

    /**
     * The click listeners and button visibility are set even when the item is null or not
     * HiddenPhotoData; only the image load depends on the item's type.
     */
    override fun onBindView(item: ItemType?) {
        item?.let {
            if (it is HiddenPhotoData) {
                ImageManager.setImageUrl(photoView, it.PhotoUrl, ImageManager.ImageType.GRID, true)
            }
        }

        photoView.setOnClickListener {
            onClickedListener?.onDetailPhoto()
        }

        deleteButton.visibility = if (isSeleted) View.GONE else View.VISIBLE
        deleteButton.setOnClickListener {
            onClickedListener?.onDeleted()
        }

        selectButton.visibility = if (isSeleted) View.VISIBLE else View.GONE
        selectButton.setOnClickListener {
            onClickedListener?.onSelected()
        }
    }

    /**
     * Kept apart from onBindView so the owner can toggle selection without reloading the image. It
     * leaves the button visibility chosen from isSeleted unchanged.
     */
    fun setChecked(isChecked: Boolean) {
        checkView.visibility = if (isChecked) View.VISIBLE else View.GONE
        selectButton.text = if (isChecked) "선택됨" else "선택"
    }

    companion object {
        fun newInstance(parent: ViewGroup, isSeleted: Boolean) : HiddenPhotoMeViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.i_hidden_album_me, parent, false)
            return HiddenPhotoMeViewHolder(view, isSeleted)
        }
    }
}
