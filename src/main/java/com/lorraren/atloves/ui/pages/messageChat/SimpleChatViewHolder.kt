/*
 * Compact chat row. Binding shows the message time as a local 12-hour date-time string. A photo
 * message shows the placeholder "(사진)" in blue, and tapping it opens ImageViewActivity with the
 * photo. A text message shows its content in the primary colour with no click handler. Only the
 * row at position 0 also shows a dashed date banner above the message.
 */
package com.lorraren.atloves.ui.pages.messageChat

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorraren.atloves.R
import com.lorraren.atloves.data.MessageItem
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.ui.ImageViewActivity
import com.lorraren.atloves.ui.recyclerview.BaseViewHolder
import com.lorraren.atloves.util.TimeUtils

class SimpleChatViewHolder(itemView: View) : BaseViewHolder<ItemType>(itemView) {
    private val TYPE_ME = 1
    private val TYPE_OTHER = 2
    private var index = 0

    val iMessageChatNotice = itemView.findViewById<TextView>(R.id.i_message_simple_notification)
    val iMessageChatNick = itemView.findViewById<TextView>(R.id.i_message_simple_nick)
    val iMessageChatText = itemView.findViewById<TextView>(R.id.i_message_simple_text)
    val iMessageChatDate = itemView.findViewById<TextView>(R.id.i_message_simple_date)

    private val context = itemView.context
    private var message: MessageItem? = null


    override fun onBindView(item: ItemType?) {
        if (item is MessageItem) {
            message = item

            // position is the holder's own position at bind time, not a value passed in by the
            // adapter.
            setDateSection(item, position)

            // regDate is converted to Long and multiplied by 1000 to turn seconds into
            // milliseconds. For example, 1,600,000,000 becomes 1,600,000,000,000, which needs the
            // Long range.
            iMessageChatDate.text = TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_TIME_SIMPLE_12, item.regDate.toLong() * 1000)

            val photo = item.messagePhoto
            if(photo.isNotEmpty()) {
                iMessageChatText.text = "(사진)"
                // Both branches set the colour and the click listener because holders are
                // recycled. Otherwise a text row could keep a photo row's blue colour and image
                // click.
                iMessageChatText.setTextColor(ContextCompat.getColor(context, android.R.color.holo_blue_dark))
                iMessageChatText.setOnClickListener {
                    // The cast requires the row's context to be an Activity, or it throws
                    // ClassCastException.
                    ImageViewActivity.launcher(context as Activity, photo)
                }
            } else {
                iMessageChatText.setTextColor(ContextCompat.getColor(context, R.color.primary_text))
                iMessageChatText.text = item.messageContent
                iMessageChatText.setOnClickListener(null)
            }
        }
    }

    /**
     * 첫번째 아이템일 경우 날짜 표시
     */
    private fun setDateSection(item: MessageItem, position: Int) {
        // The banner is hidden first so that a recycled holder from position 0 does not keep it.
        iMessageChatNotice.visibility = View.GONE
        val currentDate = TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_DATE_DOT, item.regDate.toLong()*1000)

        // Only the first row gets a banner; later rows show none, even when their date changes.
        // Position 0 shows the text "--- <date> ---".
        if (position == 0) {
            iMessageChatNotice.visibility = View.VISIBLE
            iMessageChatNotice.text = "--- $currentDate ---"
        }
    }

    companion object {
        fun newInstance(parent: ViewGroup, isMe: Boolean): SimpleChatViewHolder {
            // The same layout is inflated whatever isMe is.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.i_message_simple, parent, false)
            return SimpleChatViewHolder(view)
        }
    }
}
