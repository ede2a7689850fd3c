/*
 * Holder for a chat message row that holds two alternative layouts in one view: one for the user's
 * own messages and one for messages from others. Each layout has its own nickname, text, image and
 * date views, all looked up once at construction so binding needs no further searches. newInstance
 * inflates the row and passes in the logged-in member id. onBindView only records the bound
 * MessageItem in message.
 */
package com.lorraren.atloves.ui.pages.messageChat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.lorraren.atloves.R
import com.lorraren.atloves.data.MessageItem
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.ui.recyclerview.BaseViewHolder

class MessageItemViewHolder(itemView: View, private val loginMid: String) : BaseViewHolder<ItemType>(itemView) {
    private val TYPE_ME = 1
    private val TYPE_OTHER = 2
    private var index = 0

    /**
     * Own and other layouts sit side by side in the same inflated row.
     */
    private val meLayout = itemView.findViewById<LinearLayout>(R.id.i_message_chat_v2_me)
    private val otherLayout = itemView.findViewById<LinearLayout>(R.id.i_message_chat_v2_other)

    private val meNickname = itemView.findViewById<TextView>(R.id.i_message_chat_v2_profile_nick)
    private val meContentText = itemView.findViewById<TextView>(R.id.i_message_chat_v2_me_content_text)
    private val meContentImage = itemView.findViewById<RoundedImageView>(R.id.i_message_chat_v2_me_content_pic)
    private val meDate = itemView.findViewById<TextView>(R.id.i_message_chat_v2_me_date)

    /**
     * Only the other-side layout has a profile picture view.
     */
    private val otherProfileImage = itemView.findViewById<RoundedImageView>(R.id.i_message_chat_v2_other_profile_pic)
    private val otherNickname = itemView.findViewById<TextView>(R.id.i_message_chat_v2_other_profile_nick)
    private val otherContentText = itemView.findViewById<TextView>(R.id.i_message_chat_v2_other_content_text)
    private val otherContentImage = itemView.findViewById<RoundedImageView>(R.id.i_message_chat_v2_other_content_pic)
    private val otherDate = itemView.findViewById<TextView>(R.id.i_message_chat_v2_other_date)


    private val context: Context = itemView.context
    private var message: MessageItem? = null

    override fun onBindView(item: ItemType?) {
        // Null or non-MessageItem items leave the previously stored message unchanged.
        if (item is MessageItem) {
            message = item
        }
    }

    companion object {
        fun newInstance(parent: ViewGroup, loginMid: String): MessageItemViewHolder {
            // attachToRoot is false because RecyclerView attaches the row itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.i_message_chat_v2, parent, false)
            return MessageItemViewHolder(view, loginMid)
        }
    }
}
