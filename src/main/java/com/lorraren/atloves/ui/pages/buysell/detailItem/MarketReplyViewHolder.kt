/*
 * Fills one reply row from a MarketReplyData and chooses which controls it shows. It uses the
 * reply step, the isUse() state, the item owner's idx and the logged-in member's idx. Views are
 * found once, when the holder is built. The reply-input and delete views are exposed so the
 * adapter can attach click handlers to them.
 */
package com.lorraren.atloves.ui.pages.buysell.detailItem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorraren.atloves.R
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.data2.MarketReplyData
import com.lorraren.atloves.ui.recyclerview.BaseViewHolder
import com.lorraren.atloves.util.TimeUtils

class MarketReplyViewHolder(itemView: View, private val marketItemOwnerIdx: Long?, private val loginMemberIdx: Long) : BaseViewHolder<ItemType>(itemView) {

    companion object {
        /**
         * Inflates with the parent so layout params resolve, but with attachToRoot false because
         * the RecyclerView attaches the row itself.
         */
        fun newInstance(parent: ViewGroup, marketItemOwnerIdx: Long?, loginMemberIdx: Long): MarketReplyViewHolder {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.i_market_reply, parent, false)
            return MarketReplyViewHolder(root, marketItemOwnerIdx, loginMemberIdx)
        }
    }

    private var context: Context = itemView.context
    private var item: ItemType? = null

    private val replyIconView = itemView.findViewById<ImageView>(R.id.i_market_reply_re_icon)
    private val deleteView = itemView.findViewById<ImageView>(R.id.i_market_reply_delete)
    private val nickText = itemView.findViewById<TextView>(R.id.i_market_reply_nick)
    private val messaageText = itemView.findViewById<TextView>(R.id.i_market_reply_message)
    private val reInputText = itemView.findViewById<TextView>(R.id.i_market_reply_input)
    private val dateText = itemView.findViewById<TextView>(R.id.i_market_reply_date)
    private val ownerText = itemView.findViewById<TextView>(R.id.i_market_reply_owner)

    override fun onBindView(item: ItemType?) {
        this.item = item
        // A null item or one of another type throws here, so the adapter must only hold
        // MarketReplyData.
        val data = item as MarketReplyData

        // A null ReplyStep counts as 0, and only exactly 1 counts as a reply, so a step of 2 is
        // treated like a top-level row.
        val isReply = (data.ReplyStep ?: 0) == 1

        replyIconView.visibility = if (isReply) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // The reply-input control appears only on rows with step 1 whose isUse() is true.
        reInputText.visibility = if (isReply && data.isUse()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        nickText.text = data.MemberNickname
        messaageText.text = data.ReplyContent

        // A missing RegDate is passed as 0L rather than skipping the date text.
        dateText.text = TimeUtils.TimeGap(context, data.RegDate ?: 0L)


        // Compares two nullable Longs, so when the owner idx and MemberIdx are both null the row
        // still shows the owner label.
        if (marketItemOwnerIdx == data.MemberIdx) {
            ownerText.visibility = View.VISIBLE
            nickText.setTextColor(ContextCompat.getColor(context, R.color.primary_text))
        } else {
            ownerText.visibility = View.GONE
            nickText.setTextColor(ContextCompat.getColor(context, R.color.color_orenge))
        }

        // The null check keeps a reply without MemberIdx from showing delete. Otherwise delete
        // needs the same member as the login and isUse() true.
        deleteView.visibility = if (data.MemberIdx != null && loginMemberIdx == data.MemberIdx && data.isUse()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Replies where isUse() is false keep their text but are drawn in the hint colour.
        if (data.isUse()) {
            messaageText.setTextColor(ContextCompat.getColor(context, R.color.primary_text))
        } else {
            messaageText.setTextColor(ContextCompat.getColor(context, R.color.hint_text))
        }
    }

    val inputReplyButton: View
        get() = reInputText

    val deleteReplyButton: View
        get() = deleteView
}
