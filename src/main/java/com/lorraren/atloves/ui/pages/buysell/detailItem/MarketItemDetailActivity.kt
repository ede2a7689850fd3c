/*
 * Shows one marketplace listing and lets the user act on it: a photo pager, price, deal details, a
 * reply thread, and either favorite or owner controls. The listing id arrives through the launch
 * intent, and every load goes through getItemData, which runs on each resume, on pull-to-refresh
 * and after each successful write. getItemData stores the response in marketInfo and the two
 * lists, then calls updateUI, which redraws every view from that state. Reply, favorite, sold-out,
 * renew and delete actions each call MarketApiManager and then reload the listing or close the
 * screen.
 */
package com.lorraren.atloves.ui.pages.buysell.detailItem

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.lorraren.atloves.BaseSinchActivity
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ApiErrorCode
import com.lorraren.atloves.constants.ImageManager
import com.lorraren.atloves.constants.market.DealStatus
import com.lorraren.atloves.constants.market.DealType
import com.lorraren.atloves.constants.market.MarketType
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.data2.MarketReplyData
import androidx.recyclerview.widget.DividerItemDecoration
import com.lorraren.atloves.manager2.MarketApiManager
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.rest.entity.buysell.BuyItemApiEntity
import com.lorraren.atloves.rest.entity.buysell.MarketPhotoApiEntity
import com.lorraren.atloves.rest.entity.buysell.MarketReplyApiEntity
import com.lorraren.atloves.rest.model.BaseRestCallback
import com.lorraren.atloves.rest.model.MarketRestCallback
import com.lorraren.atloves.ui.AdapterActivity
import com.lorraren.atloves.ui.ImageViewActivity
import com.lorraren.atloves.ui.pages.buysell.createItem.MarketItemAddFragment
import com.lorraren.atloves.ui.recyclerview.MultiItemAdapter
import com.lorraren.atloves.util.EtcUtils
import com.lorraren.atloves.util.TimeUtils
import com.rd.PageIndicatorView

import java.text.NumberFormat
import java.util.ArrayList

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

/**
 * Detail screen for one market item; marketInfo is lateinit and set only by a successful
 * getItemData, so any code that reads it must run after the first load or check isInitialized.
 */
class MarketItemDetailActivity : BaseSinchActivity() {

    lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var photoViewpagerLayout: FrameLayout
    private lateinit var photoViewpager: ViewPager
    private lateinit var photoIndicator: PageIndicatorView
    private lateinit var photoStatus: TextView
    private lateinit var titleView: TextView
    private lateinit var priceView: TextView
    private lateinit var regDateView: TextView
    private lateinit var regDateSubView: TextView
    private lateinit var dealRequestCountView: TextView
    private lateinit var dealTypeView: TextView
    private lateinit var contentFavoriteLayout: LinearLayout
    private lateinit var contentFavoriteText: TextView
    private lateinit var contentDealEndLayout: LinearLayout
    private lateinit var contentMyLayout: LinearLayout
    private lateinit var contentDealDone: LinearLayout
    private lateinit var contentDealRedealLayout: LinearLayout
    private lateinit var contentText: TextView
    private lateinit var contentUrlLabel: TextView
    private lateinit var contentUrlView: TextView
    private lateinit var detailBarStatus: TextView
    private lateinit var detailBarDescription: TextView

    private lateinit var replyList: RecyclerView
    private lateinit var replyEmpty: TextView

    private lateinit var rereplyLayout: LinearLayout
    private lateinit var rereplyNick: TextView
    private lateinit var rereplyContent: TextView
    private lateinit var rereplyCancel: ImageView
    private lateinit var replyReinputIcon: ImageView
    private lateinit var replyInput: EditText
    lateinit var replySend: TextView

    /**
     * Id of the listing being shown; -1 means none. It can change after launch, because a
     * successful renew replaces it with the id the server returns for the new listing.
     */
    var itemIdx: Long = -1
    private var isScrollBottomStartAddList = false
    private var isListEnd = false

    /**
     * Last loaded listing detail, replaced whole on every successful load.
     */
    private lateinit var marketInfo: BuyItemApiEntity
    /**
     * Same list instance that ImageViewPagerAdapter holds, so getItemData refills it in place
     * instead of reassigning it.
     */
    private val marketPhotoList = ArrayList<MarketPhotoApiEntity>()
    private val marketReplyLIst = ArrayList<MarketReplyApiEntity>()

    companion object {
        private const val BUNDLE_ITEM_IDX = "bundleMarketItemIdx"

        // Starts the detail screen only for a non-null activity and a positive id; a call with 0
        // or a negative id does nothing.
        fun launcher(beforeActivity: Activity?, itemIdx: Long) {
            if (beforeActivity != null && itemIdx > 0) {
                val intent = Intent(beforeActivity, MarketItemDetailActivity::class.java)
                intent.putExtra(BUNDLE_ITEM_IDX, itemIdx)
                beforeActivity.startActivity(intent)
            }
        }
    }

    /**
     * Read from PrefLogin on first use and cached for the life of the activity; compared with the
     * listing's memberIdx to decide whether owner controls are shown.
     */
    private val loginMemberIdx: Long by lazy { PrefLogin(this).loginMemberIdx }

    private lateinit var marketPhotoAdapter: ImageViewPagerAdapter
    private lateinit var replayAdapter: MarketReplyListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        refreshLayout = findViewById(R.id.p_market_item_detail_frefresh)
        photoViewpagerLayout = findViewById(R.id.p_market_item_detail_photo_viewpager_layout)
        photoViewpager = findViewById(R.id.p_market_item_detail_photo_viewpager)
        photoIndicator = findViewById(R.id.p_market_item_detail_photo_indicator)
        photoStatus = findViewById(R.id.p_market_item_detail_photo_status)
        titleView = findViewById(R.id.p_market_item_detail_title)
        priceView = findViewById(R.id.p_market_item_detail_price)
        regDateView = findViewById(R.id.p_market_item_detail_reg_date)
        regDateSubView = findViewById(R.id.p_market_item_detail_reg_date_sub)
        dealRequestCountView = findViewById(R.id.p_market_item_detail_deal_request_count)
        dealTypeView = findViewById(R.id.p_market_item_detail_deal_type)
        contentFavoriteLayout = findViewById(R.id.p_market_item_detail_content_favorite)
        contentFavoriteText = findViewById(R.id.p_market_item_detail_content_favorite_text)
        contentDealEndLayout = findViewById(R.id.p_market_item_detail_content_deal_end)
        contentMyLayout = findViewById(R.id.p_market_item_detail_content_my)
        contentDealDone = findViewById(R.id.p_market_item_detail_content_deal_done)
        contentDealRedealLayout = findViewById(R.id.p_market_item_detail_content_deal_redeal)
        contentText = findViewById(R.id.p_market_item_detail_content_text)
        contentUrlLabel = findViewById(R.id.p_market_item_detail_content_url_label)
        contentUrlView = findViewById(R.id.p_market_item_detail_content_url)
        detailBarStatus = findViewById(R.id.p_market_item_detail_bar_status)
        detailBarDescription = findViewById(R.id.p_market_item_detail_bar_description)
        replyList = findViewById(R.id.p_market_item_detail_reply_list)
        replyEmpty = findViewById(R.id.p_market_item_detail_reply_empty)
        rereplyLayout = findViewById(R.id.p_market_item_detail_rereply_layout)
        rereplyNick = findViewById(R.id.p_market_item_detail_rereply_nick)
        rereplyContent = findViewById(R.id.p_market_item_detail_rereply_content)
        rereplyCancel = findViewById(R.id.p_market_item_detail_rereply_cancel)
        replyReinputIcon = findViewById(R.id.p_market_item_detail_reply_reinput_icon)
        replyInput = findViewById(R.id.p_market_item_detail_reply_input)
        replySend = findViewById(R.id.p_market_item_detail_reply_send)

        setTopTitle(getString(R.string.text_buysell_title))
        setCheckFinishFlag(false)
        showBackFinishButton()

        // Missing extra yields -1, the same sentinel as the field default, which the check below
        // treats as an error.
        itemIdx = intent.getLongExtra(BUNDLE_ITEM_IDX, -1)

        if (itemIdx < 0) {
            showToast(getString(R.string.text_error_unknown))
            finish()
        }

        replyInput.clearFocus()

        // Pull-to-refresh reloads the whole listing; getItemData clears the spinner on both
        // success and failure.
        refreshLayout.setOnRefreshListener { getItemData() }

        replySend.setOnClickListener {
            // The text is captured before the input is cleared so it can be put back if the
            // request fails or the server rejects it.
            val content = replyInput.editableText.toString()
            if (content.isNotBlank()) {
                // marketIdx comes from the loaded detail. When the detail is not loaded yet or
                // marketIdx is null, the tap sends nothing.
                if(::marketInfo.isInitialized && marketInfo.marketIdx != null) {
                    // Input is cleared and the send button disabled before the request, so a
                    // second tap cannot post the same reply twice; both callbacks re-enable it.
                    replyInput.setText("")
                    EtcUtils.hideKeyboard(this)
                    replySend.isEnabled = false
                    // With tempSelectedReplyItem set, its MemberIdx and ReplyIdx are sent so the
                    // post becomes an answer to that reply; with it null, both arguments are null
                    // and a top-level reply is posted.
                    MarketApiManager.addReply(marketInfo.marketIdx!!, content,
                            tempSelectedReplyItem?.MemberIdx,
                            tempSelectedReplyItem?.ReplyIdx, null, null,
                            object: Callback<MarketRestCallback.ReplyAddCallback> {
                                override fun success(data: MarketRestCallback.ReplyAddCallback?, response: Response?) {
                                    replySend.isEnabled = true
                                    if(ApiErrorCode.checkSuccessResultCode(
                                                    this@MarketItemDetailActivity, data, true))
                                    {
                                        // Leaves re-reply mode first, then reloads so the new
                                        // reply shows in the rebuilt list.
                                        setReReplyMode(null)
                                        getItemData()
                                    }
                                    else {
                                        replyInput.setText(content)
                                    }
                                }
                                override fun failure(error: RetrofitError) {
                                    replySend.isEnabled = true
                                    replyInput.setText(content)
                                    Timber.e(error)
                                }})
                }
            }

            replyInput.clearFocus()
        }

        // The adapter keeps a reference to marketPhotoList, so later refills of that list are what
        // it displays.
        marketPhotoAdapter = ImageViewPagerAdapter(this, marketPhotoList)
        photoViewpager.adapter = marketPhotoAdapter

        replayAdapter = MarketReplyListAdapter(this)
        replayAdapter.setOnItemClickListener(object: MarketReplyListAdapter.OnItemClickListener {
            override fun onClickItem(itemType: ItemType) {

            }

            // The reply-input button on a row switches the input bar to answer that row; the cast
            // assumes every row in this adapter is MarketReplyData, which is what updateUI adds.
            override fun onClickReplyInputButton(itemType: ItemType) {
                setReReplyMode(itemType as MarketReplyData)
            }

            override fun onClickDeleteButton(itemType: ItemType) {
                AlertDialog.Builder(this@MarketItemDetailActivity)
                        .setTitle(R.string.text_alret)
                        .setMessage(R.string.msg_delete_item)
                        .setPositiveButton(android.R.string.yes, { dialog, which ->
                            val data = itemType as MarketReplyData

                            // A reply with a null ReplyIdx is sent as -1; on success the listing
                            // is reloaded to rebuild the reply list.
                            MarketApiManager.deleteReply(itemIdx, data.ReplyIdx?: -1L, object : Callback<BaseRestCallback> {
                                override fun success(data: BaseRestCallback?, response: Response?)
                                {
                                    if(ApiErrorCode.checkSuccessResultCode(this@MarketItemDetailActivity, data, true))
                                    {
                                        getItemData()
                                    }
                                    else {
                                        Timber.e("data is null")
                                    }
                                }

                                override fun failure(error: RetrofitError)
                                {
                                    refreshLayout.isRefreshing = false
                                    Timber.e(error)
                                }
                            })
                        })
                        .setNegativeButton(android.R.string.no, {dialog, which -> dialog.dismiss() })
                        .setCancelable(false)
                        .show()
            }
        })
        replyList.adapter = replayAdapter
        replyList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The 1 is the vertical orientation of DividerItemDecoration, drawing a divider between
        // stacked rows.
        replyList.addItemDecoration(DividerItemDecoration(this, 1))

        rereplyCancel.setOnClickListener { setReReplyMode(null) }

        contentFavoriteLayout.setOnClickListener {
            // The server's LikeFlag in the response decides the new button state; a null flag is
            // treated as 0, the not-favorited look.
            MarketApiManager.addFavorite(itemIdx, object : Callback<MarketRestCallback.MarketLikeCallback> {
                override fun success(data: MarketRestCallback.MarketLikeCallback?, response: Response?)
                {
                    if(ApiErrorCode.checkSuccessResultCode(this@MarketItemDetailActivity, data, true))
                    {
                        Timber.v("add like item result : " + (data?.resultMsg?: "not message"))
                        showToast(data?.resultMsg)
                        setFavoriteButton(data?.LikeFlag?: 0)
                    }
                }

                override fun failure(error: RetrofitError) = Timber.e(error)
            })
        }

        // Owner action that marks the listing sold; after success the reload redraws it with the
        // done status.
        contentDealDone.setOnClickListener {
            AlertDialog.Builder(this)
                    .setTitle(R.string.text_alret)
                    .setMessage(R.string.msg_market_item_deal_done)
                    .setPositiveButton(R.string.text_market_item_deal_done, { dialog, which -> MarketApiManager.soldoutItem(itemIdx, object : Callback<BaseRestCallback> {
                            override fun success(data: BaseRestCallback?, response: Response?)
                            {
                                if(ApiErrorCode.checkSuccessResultCode(this@MarketItemDetailActivity, data, true))
                                {
                                    Timber.v("add like item result : " + (data?.resultMsg?: "not message"))
                                    showToast(data?.resultMsg)
                                    getItemData()
                                }
                            }
                            override fun failure(error: RetrofitError) = Timber.e(error)
                        })
                    })
                    .setNegativeButton(android.R.string.cancel, {dialog, which -> dialog.dismiss() })
                    .setCancelable(false)
                    .show()
        }

        contentDealRedealLayout.setOnClickListener {
            AlertDialog.Builder(this)
                    .setTitle(R.string.text_alret)
                    .setMessage(R.string.msg_market_item_redeal)
                    .setPositiveButton(R.string.text_re_register, { dialog, which -> MarketApiManager.renewItem(itemIdx, object : Callback<MarketRestCallback.ItemAddCallback> {
                            override fun success(data: MarketRestCallback.ItemAddCallback?, response: Response?)
                            {
                                if(ApiErrorCode.checkSuccessResultCode(this@MarketItemDetailActivity, data, true))
                                {
                                    Timber.v("add like item result : " + (data?.resultMsg?: "not message"))
                                    showToast(data?.resultMsg)
                                    itemIdx = data!!.MarketNewIdx
                                    getItemData()
                                }
                            }

                            override fun failure(error: RetrofitError) = Timber.e(error)
                        })
                    })
                    .setNegativeButton(android.R.string.cancel, {dialog, which -> dialog.dismiss() })
                    .setCancelable(false)
                    .show()
        }
    }

    override fun getLayoutResource(): Int = R.layout.p_market_item_detail

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, which also refreshes the screen after returning from the edit
        // screen.
        getItemData()
    }

    private var menuEdit: MenuItem?= null
    private var menuDelete: MenuItem?= null

    override fun onCreateOptionsMenu(menu: Menu): Boolean
    {
        // Both owner items start hidden; updateUI makes them visible only once the loaded listing
        // belongs to the logged-in member.
        try {
            menuInflater.inflate(R.menu.menu_market_my_item, menu)
            menuEdit = menu.findItem(R.id.menu_market_my_item_edit)
            menuDelete = menu.findItem(R.id.menu_market_my_item_delete)
            menuEdit?.isVisible = false
            menuDelete?.isVisible = false
        } catch (e: Exception) {
            Timber.e(e)
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        when(item.itemId) {
            // Edit passes the loaded marketInfo and photo list; the item is visible only after
            // updateUI, which runs after marketInfo has been set.
            R.id.menu_market_my_item_edit -> AdapterActivity.launcher(this, 8003,
                    MarketItemAddFragment.createUpdateBundle(marketInfo, marketPhotoList))

            R.id.menu_market_my_item_delete -> {
                AlertDialog.Builder(this)
                        .setTitle(R.string.text_alret)
                        .setMessage(R.string.msg_delete_item)
                        .setPositiveButton(android.R.string.yes) { dialog, which ->
                            dialog.dismiss()
                            // Dialog is dismissed first, then the delete request is sent; success
                            // closes this screen.
                            deleteItem()
                        }
                        .setNegativeButton(android.R.string.no) { dialog, which -> dialog.dismiss() }
                        .setCancelable(false)
                        .show()
            }
        }

        // Returns true for every selected item, including ids not handled above.
        return true
    }

    /**
     * Fetches the listing for the current itemIdx and, on success, refreshes all state and views.
     * A response whose marketIdx is null or not positive closes the screen with an error toast,
     * while a null body is only logged.
     */
    fun getItemData()
    {
        MarketApiManager.getItemDetailInfo(itemIdx, object : Callback<MarketRestCallback.MarketInfoCallback>
        {
            override fun success(data: MarketRestCallback.MarketInfoCallback?, response: Response?)
            {
                refreshLayout.isRefreshing = false

                if(data != null)
                {
                    // A null marketIdx becomes 0 and fails this check, as does any value of 0 or
                    // less.
                    if((data.MarketInfo.marketIdx ?: 0L) <= 0L)
                    {
                        showToast(getString(R.string.text_msg_error_not_read_data))
                        finish()
                        return
                    }

                    marketInfo = data.MarketInfo

                    // Both lists are cleared and refilled from the response so nothing from an
                    // earlier load remains.
                    marketPhotoList.clear()
                    for(item in data.MarketPhotoList) marketPhotoList.add(item)
                    // The indicator is re-bound to the pager on each load so it follows the new
                    // page count.
                    photoIndicator.setViewPager(photoViewpager)
                    // Paired with getItemPosition returning POSITION_NONE, this makes the pager
                    // rebuild every page from the new list.
                    marketPhotoAdapter.notifyDataSetChanged()

                    marketReplyLIst.clear()
                    for(item in data.MarketReplyLIst) marketReplyLIst.add(item)

                    // Runs last, after marketInfo and both lists hold the new data it reads.
                    updateUI()
                }
                else {
                    Timber.e("data is null")
                }
            }

            override fun failure(error: RetrofitError)
            {
                refreshLayout.isRefreshing = false
                Timber.e(error)
            }
        })
    }

    /**
     * Deletes the listing for the current itemIdx and closes the screen on success; a rejected
     * result is only logged and the screen stays open.
     */
    private fun deleteItem() {
        MarketApiManager.deleteItem(itemIdx, object : Callback<BaseRestCallback> {
            override fun success(data: BaseRestCallback?, response: Response?) {
                if(ApiErrorCode.checkSuccessResultCode(this@MarketItemDetailActivity, data, true))
                {
                    showToast(data?.resultMsg)
                    finish()
                }
                else {
                    Timber.e("data is null")
                }
            }

            override fun failure(error: RetrofitError)
            {
                refreshLayout.isRefreshing = false
                Timber.e(error)
            }
        })
    }

    /**
     * Only a flag of exactly 1 shows the favorited text in yellow; 0, 2 or any other value shows
     * the add-favorite text in white.
     */
    fun setFavoriteButton(likeFlag: Int)
    {
        if(likeFlag == 1)
        {
            contentFavoriteText.text = getString(R.string.text_favorite_register_done)
            contentFavoriteText.setTextColor(ContextCompat.getColor(this, R.color.chatlive_item_textcolor_yellow))
        }
        else
        {
            contentFavoriteText.text = getString(R.string.text_favorite_register)
            contentFavoriteText.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
    }

    /**
     * Redraws every view from marketInfo, marketPhotoList and marketReplyLIst; expects getItemData
     * to have filled them first.
     */
    private fun updateUI()
    {
        setTopTitle(marketInfo.dealTitle)
        titleView.text = marketInfo.dealTitle

        // Sell listings show sellPrice and every other market type shows buyPrice. NumberFormat
        // uses the device locale's grouping, so 15000 appears as 15,000 in a locale with comma
        // grouping before it is put into the currency string.
        priceView.text = String.format(getString(R.string.purchase_conv_won),
                NumberFormat.getInstance().format(if(marketInfo.marketTypeCode == MarketType.SELL.code) marketInfo.sellPrice else marketInfo.buyPrice))

        // Both date views are set only when regDate is non-null; TimeGap gets the value as stored,
        // while convUtcToLocalString gets it multiplied by 1000, so 1,000 is passed as 1,000,000.
        marketInfo.regDate?.let {
            regDateView.text = "${TimeUtils.TimeGap(this, it)}"
            regDateSubView.text = "(${TimeUtils.convUtcToLocalString(it*1000)})"
        }

        dealRequestCountView.text = "${marketInfo.dealCount}명 거래요청"

        // Each DealType code maps to a fixed label; a code that matches none leaves the view
        // empty.
        dealTypeView.text = when(marketInfo.dealTypeCode){
            DealType.TYPE_ALL.code -> { "택배거래, 직거래" }
            DealType.TYPE_DIRECT.code -> { "직거래" }
            DealType.TYPE_DELIVERY.code -> { "택배거래" }
            else -> ""
        }

        contentText.text = marketInfo.getDealContentText()

        // Null, empty or whitespace-only goodsUrl hides both the label and the value.
        if (marketInfo.goodsUrl.isNullOrBlank()) {
            contentUrlLabel.visibility = View.GONE
            contentUrlView.visibility = View.GONE
        } else {
            contentUrlLabel.visibility = View.VISIBLE
            contentUrlView.visibility = View.VISIBLE
            contentUrlView.text = marketInfo.goodsUrl
        }

        detailBarStatus.text = marketInfo.dealStatusName
        detailBarDescription.text = "${marketInfo.dealCount}명"

        setFavoriteButton(marketInfo.likeFlag?: 0)

        // A done listing always shows the gray badge and the end-of-deal panel, and hides both
        // owner and favorite controls, whoever is viewing.
        if(marketInfo.dealStatusCode == DealStatus.DONE.code)
        {
            photoStatus.visibility = View.VISIBLE
            photoStatus.text = "거래완료"
            photoStatus.setBackgroundResource(R.drawable.bt_rounded_4_gray)
            photoStatus.setTextColor(ContextCompat.getColor(this, R.color.white))

            contentDealEndLayout.visibility = View.VISIBLE
            contentMyLayout.visibility = View.GONE
            contentFavoriteLayout.visibility = View.GONE
        }
        else
        {
            contentDealEndLayout.visibility = View.GONE

            // A null dealCount counts as 0, so the red in-progress badge appears only when at
            // least one deal request exists.
            if((marketInfo.dealCount ?: 0) > 0) {
                photoStatus.visibility = View.VISIBLE
                photoStatus.text = "거래중"
                photoStatus.setBackgroundResource(R.drawable.bt_rounded_4_red)
                photoStatus.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            else photoStatus.visibility = View.GONE

            // The owner sees the owner panel and other members see the favorite button; exactly
            // one of the two is shown.
            if(loginMemberIdx == marketInfo.memberIdx) {
                contentMyLayout.visibility = View.VISIBLE
                contentFavoriteLayout.visibility = View.GONE
            }
            else {
                contentMyLayout.visibility = View.GONE
                contentFavoriteLayout.visibility = View.VISIBLE
            }
        }

        // Pager and indicator are hidden together when the listing has no photos.
        photoViewpager.visibility = if(marketPhotoList.isEmpty()) View.GONE else View.VISIBLE
        photoIndicator.visibility = if(marketPhotoList.isEmpty()) View.GONE else View.VISIBLE

        // The adapter is emptied and rebuilt from marketReplyLIst on each redraw, and it is given
        // the listing owner's id for use in row rendering.
        replayAdapter.clear()
        replayAdapter.marketItemOwnerIdx = marketInfo.memberIdx
        if (!marketReplyLIst.isNullOrEmpty()) {
            for (item in marketReplyLIst) {
                replayAdapter.addRow(MultiItemAdapter.Row.create(MarketReplyData(item), 3003))
            }
        }
        replayAdapter.notifyDataSetChanged()
        // Checked after the rebuild, so the empty message matches the rows just added.
        replyEmpty.visibility = if(replayAdapter.itemCount == 0) View.VISIBLE else View.GONE

        // Owner-only menu state: delete is always shown, edit only while the deal is not done. If
        // the menu is not yet inflated, the safe calls change nothing.
        if(loginMemberIdx == marketInfo.memberIdx) {
            menuEdit?.isVisible =  marketInfo.dealStatusCode != DealStatus.DONE.code
            menuDelete?.isVisible = true
        }
    }

    /**
     * Declared but read by none of the code here.
     */
    private var replyPageIndex = 1
    /**
     * Reply being answered; null means the next send posts a top-level reply.
     */
    private var tempSelectedReplyItem: MarketReplyData? = null

    /**
     * Sets or clears the reply target; a non-null target shows the banner with that member's
     * nickname and the quoted reply text, while null hides the banner and the re-input icon.
     */
    fun setReReplyMode(itemReplyData: MarketReplyData?)
    {
        tempSelectedReplyItem = itemReplyData

        if(itemReplyData == null)
        {
            rereplyLayout.visibility = View.GONE
            replyReinputIcon.visibility = View.GONE
        }
        else
        {
            rereplyLayout.visibility = View.VISIBLE
            replyReinputIcon.visibility = View.VISIBLE

            rereplyNick.text = tempSelectedReplyItem?.MemberNickname
            rereplyContent.text = "님의 댓글에 답글 작성(${tempSelectedReplyItem?.ReplyContent})"
        }
    }

    /**
     * Pager adapter over the shared photo list; each page is a FrameLayout wrapping one
     * center-cropped image loaded at original size.
     */
    private class ImageViewPagerAdapter(private val context: Context, private val itemList: ArrayList<MarketPhotoApiEntity>)
        : PagerAdapter()
    {
        override fun getCount(): Int = itemList.size

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any)
        {
            // Removes the same FrameLayout that instantiateItem added and returned.
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any
        {
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER

            val layout = FrameLayout(container.context)
            val item = itemList[position]

            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            ImageManager.setImageUrl(imageView, item.photoUrl, ImageManager.ImageType.ORIGINAL)
            imageView.isClickable = true
            // A tap opens the full-screen viewer on the tapped photo. Every URL is collected, with
            // a null URL replaced by an empty string, so each index in the list matches a page
            // position; context is cast to Activity because the adapter is built with this
            // activity.
            imageView.setOnClickListener {
                val tempList = arrayListOf<String>()
                itemList.forEach { tempList.add(it.photoUrl?: "") }
                ImageViewActivity.launcher(context as Activity, tempList, position)
            }

            layout.addView(imageView)
            container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return layout
        }

        /**
         * Reports every page as changed, so notifyDataSetChanged recreates all pages rather than
         * keeping stale views.
         */
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE

        /**
         * Identity check works because instantiateItem returns the page view itself as its key
         * object.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
    }
}
