/*
 * Fills one row of the market list layout from a BuysellBuyItemData. newInstance inflates the
 * layout without attaching it to the parent, and onBindView sets every field on each bind. This
 * matters because recycled holders must not keep values from their previous row. A null RegDate or
 * Distance is passed on as 0.
 */
package com.lorraren.atloves.ui.pages.buysell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorraren.atloves.R
import com.lorraren.atloves.constants.AppConstants
import com.lorraren.atloves.constants.ImageManager
import com.lorraren.atloves.constants.market.DealStatus
import com.lorraren.atloves.constants.market.MarketType
import com.lorraren.atloves.data2.BuysellBuyItemData
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.ui.recyclerview.BaseViewHolder
import com.lorraren.atloves.util.TimeUtils

import java.text.NumberFormat

class MarketItemViewHolder(itemView: View) : BaseViewHolder<ItemType>(itemView) {

    /**
     * Used to resolve colors and format strings, and passed to TimeUtils when binding.
     */
    private var context: Context = itemView.context
    private val imageView: ImageView = itemView.findViewById(R.id.i_buysell_image)
    private val typeText: TextView = itemView.findViewById(R.id.i_buysell_status)
    private val titleText: TextView = itemView.findViewById(R.id.i_buysell_title)
    private val priceText: TextView = itemView.findViewById(R.id.i_buysell_price)
    private val stateText: TextView = itemView.findViewById(R.id.i_buysell_sub_state)
    private val requestCntText: TextView = itemView.findViewById(R.id.i_buysell_sub_request)
    private val favoriteCntText: TextView = itemView.findViewById(R.id.i_buysell_sub_favorite)
    private val duringTimeText: TextView = itemView.findViewById(R.id.i_buysell_sub_time)
    private val distanceText: TextView = itemView.findViewById(R.id.i_buysell_sub_distance)

    private var item: ItemType? = null

    companion object {
        fun newInstance(parent: ViewGroup): MarketItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.i_market_item, parent, false)

            return MarketItemViewHolder(view)
        }
    }

    override fun onBindView(item: ItemType?) {
        this.item = item

        // The row's item must be a non-null BuysellBuyItemData, otherwise this cast throws.
        val item = item as BuysellBuyItemData

        // image
        val photo = item.DealPhoto

        // A null or blank photo hides the image entirely. Otherwise the image is shown and loaded
        // through ImageManager with rounding 4.
        if (photo.isNullOrBlank()) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE

            ImageManager.setImageRoundedUrl(
                imageView,
                photo,
                4
            )
        }

        // type
        item.DealStatusCode.let { statusCode ->
            when (statusCode) {
                // Completed status takes priority over market type: a finished deal shows the
                // completed label in grey whether it was a sale or a purchase. typeText and
                // stateText always get the same color, so the status line matches the label.
                DealStatus.DONE.getCode() -> {
                    typeText.text = "[거래완료]"
                    typeText.setTextColor(ContextCompat.getColor(context, R.color.color_text_858585))
                    stateText.setTextColor(ContextCompat.getColor(context, R.color.color_text_858585))
                }
                else -> {
                    // Any type code other than SELL's is labeled and colored as a purchase.
                    when (item.MarketTypeCode) {
                        MarketType.SELL.getCode() -> {
                            typeText.text = "[판매]"
                            typeText.setTextColor(ContextCompat.getColor(context, R.color.red_dark))
                            stateText.setTextColor(ContextCompat.getColor(context, R.color.red_dark))
                        }
                        else -> {
                            typeText.text = "[구매]"
                            typeText.setTextColor(ContextCompat.getColor(context, R.color.color_tab_37))
                            stateText.setTextColor(ContextCompat.getColor(context, R.color.color_tab_37))
                        }
                    }
                }
            }
        }

        // title
        titleText.text = item.DealTitle

        // price
        val price =
            String.format(
                context.getString(R.string.purchase_conv_won),
                NumberFormat.getInstance().format(
                    if (item.MarketTypeCode == (MarketType.SELL.getCode())) {
                        // The same SELL test picks the price field: sale rows show SellPrice and
                        // all others show BuyPrice. The value is digit-grouped by the
                        // default-locale NumberFormat, then inserted into the purchase_conv_won
                        // format string.
                        item.SellPrice
                    } else {
                        item.BuyPrice
                    }
                )
            )
        priceText.text = price

        // state
        stateText.text = item.DealStatusName

        // sub state
        // 요청
        requestCntText.text = "요청${item.DealCount}"
        // 관심
        favoriteCntText.text = "관심${item.LikeCount}"
        // 소요시간
        duringTimeText.text = TimeUtils.TimeGap(context, item.RegDate ?: 0)
        // 거리
        distanceText.text = AppConstants.getConversDistance(item.Distance?.toDouble() ?: 0.0)
    }
}
