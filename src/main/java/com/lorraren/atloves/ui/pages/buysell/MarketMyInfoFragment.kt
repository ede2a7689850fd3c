/*
 * Shows the member's own market profile: nickname, counts of items on sale, liked and sold, and
 * previews of up to three sale items and three liked items. onViewCreated binds the views and
 * builds two adapters that share one click listener, which opens an item's detail screen.
 * getMyInfo runs on every resume, on swipe-refresh and after the nickname dialog returns, and it
 * hides the content behind a spinner until the callback arrives. The callback keeps the first
 * member record in `member`, fills the counters and hands the two lists to setupSaleList and
 * setupFavoriteList, while an empty result or a network failure closes the host activity.
 */
package com.lorraren.atloves.ui.pages.buysell

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.lorraren.atloves.BaseFragment
import com.lorraren.atloves.R
import com.lorraren.atloves.data2.BuysellBuyItemData
import com.lorraren.atloves.data2.ItemType
import androidx.recyclerview.widget.DividerItemDecoration
import com.lorraren.atloves.manager2.MarketApiManager
import com.lorraren.atloves.rest.entity.buysell.BuyItemApiEntity
import com.lorraren.atloves.rest.entity.buysell.BuysellMemberInfoApiEntity
import com.lorraren.atloves.rest.model.MarketRestCallback
import com.lorraren.atloves.ui.AdapterActivity
import com.lorraren.atloves.ui.pages.buysell.detailItem.MarketItemDetailActivity
import com.lorraren.atloves.ui.pages.buysell.registerUser.MarketUserEditNicknameBottomSheetDialog
import com.lorraren.atloves.ui.recyclerview.MultiItemAdapter
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class MarketMyInfoFragment : BaseFragment() {

    companion object {
        private const val TAG = "MarketMyInfoFragment"
    }

    private lateinit var scrollView: NestedScrollView

    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var infoNickName: TextView
    private lateinit var infoEdit: TextView
    private lateinit var infoCountItem: TextView
    private lateinit var infoCountFavorite: TextView
    private lateinit var infoCountDone: TextView

    private lateinit var infoSampleCountItem: TextView
    private lateinit var infoSampleAll: TextView
    private lateinit var infoSampleItemContainer: RecyclerView
    private lateinit var infoSampleEmpty: TextView
    private lateinit var saleAdapter : MarketItemListAdapter

    private lateinit var infoFavoriteCountItem: TextView
    private lateinit var infoFavoriteAll: TextView
    private lateinit var infoFavoriteItemContainer: RecyclerView
    private lateinit var infoFavoriteEmpty: TextView
    private lateinit var favoriteAdapter : MarketItemListAdapter

    private lateinit var infoProgress: ProgressBar

    /**
     * Set only when a load returns at least one member record, and the nickname editor reads it,
     * so that editor depends on a prior successful load.
     */
    private lateinit var member : BuysellMemberInfoApiEntity

    /**
     * Both preview lists share this listener, and the cast holds because both setup methods only
     * add rows built from BuysellBuyItemData.
     */
    private val onItemClickListener = object : MarketItemListAdapter.OnItemClickListener {
        override fun onClickItem(itemType: ItemType) {
            val item = itemType as BuysellBuyItemData
            // -1 when the item has no market index
            MarketItemDetailActivity.launcher(activity, item.MarketIdx ?: -1L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.p_market_my_info, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refreshLayout = view.findViewById(R.id.p_buysell_my_info_refresh)
        scrollView = view.findViewById(R.id.p_buysell_my_info_content)
        infoNickName = view.findViewById(R.id.p_buysell_my_info_nickname)
        infoEdit = view.findViewById(R.id.p_buysell_my_info_edit)
        infoCountItem = view.findViewById(R.id.p_buysell_my_info_count_item)
        infoCountFavorite = view.findViewById(R.id.p_buysell_my_info_count_favorite)
        infoCountDone = view.findViewById(R.id.p_buysell_my_info_count_done)

        infoSampleCountItem = view.findViewById(R.id.p_buysell_my_info_sample_count_item)
        infoSampleAll = view.findViewById(R.id.p_buysell_my_info_sample_all)
        infoSampleItemContainer = view.findViewById(R.id.p_buysell_my_info_sample_item_container)
        infoSampleEmpty = view.findViewById(R.id.p_buysell_my_info_sample_item_empty)

        infoFavoriteCountItem = view.findViewById(R.id.p_buysell_my_info_favorite_count_item)
        infoFavoriteAll = view.findViewById(R.id.p_buysell_my_info_favorite_all)
        infoFavoriteItemContainer = view.findViewById(R.id.p_buysell_my_info_favorite_item_container)
        infoFavoriteEmpty = view.findViewById(R.id.p_buysell_my_info_favorite_item_empty)

        infoProgress = view.findViewById(R.id.p_buysell_my_info_progress)

        // Each preview list gets its own adapter, a vertical non-reversed layout and a divider
        // between rows.
        saleAdapter = MarketItemListAdapter(requireContext())
        saleAdapter.setOnItemClickListener(onItemClickListener)
        infoSampleItemContainer.adapter = saleAdapter
        infoSampleItemContainer.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        infoSampleItemContainer.addItemDecoration(DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL))

        favoriteAdapter = MarketItemListAdapter(requireContext())
        favoriteAdapter.setOnItemClickListener(onItemClickListener)
        infoFavoriteItemContainer.adapter = favoriteAdapter
        infoFavoriteItemContainer.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        infoFavoriteItemContainer.addItemDecoration(DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL))

        // Opens a bottom sheet prefilled with the current nickname, or blank when it is null, and
        // reloads the profile whether or not the edit succeeded.
        infoEdit.setOnClickListener {
            context?.let {
                val dialog = MarketUserEditNicknameBottomSheetDialog(it, member.memberNickname ?: "")
                dialog.create()
                dialog.setCancelable(true)
                dialog.setOnEditNicknameListener(object : MarketUserEditNicknameBottomSheetDialog.OnEditNicknameListener {
                    override fun onResult(isSuccess: Boolean) {
                        getMyInfo()
                    }
                })
                dialog.show()
            }
        }
        infoSampleAll.setOnClickListener {
            // full list of items on sale
            AdapterActivity.launcher(activity, 8010, Bundle())
        }
        infoFavoriteAll.setOnClickListener {
            // full list of liked items
            AdapterActivity.launcher(activity, 8011, Bundle())
        }
        // The refresh spinner is cleared in the callbacks of getMyInfo, not here.
        refreshLayout.setOnRefreshListener {
            getMyInfo()
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloading on each resume means counts and previews are fetched again when the user comes
        // back from a detail or full-list screen.
        getMyInfo()
    }

    fun getMyInfo() {
        // Content stays hidden behind the progress bar until a success callback swaps them back.
        infoProgress.visibility = View.VISIBLE
        scrollView.visibility = View.GONE
        MarketApiManager.getMemberMyInfo(object : Callback<MarketRestCallback.MyInfoCallback> {
            override fun success(result: MarketRestCallback.MyInfoCallback?, response: Response?) {
                // The reply can arrive after the fragment is detached, and getString below needs
                // an attached fragment, so the callback stops early in that case.
                if (!isAdded) return
                refreshLayout.isRefreshing = false

                Timber.v("getMemberInfo result : $result")

                infoProgress.visibility = View.GONE
                scrollView.visibility = View.VISIBLE
                // Only the first entry of MemberInfo is used, even if the server returns more.
                if (result != null && !result.MemberInfo.isNullOrEmpty()) {
                    member = result.MemberInfo[0]
                    infoNickName.text = member.memberNickname
                    // Each count is inserted into the same format resource, so a goodsSellCount of
                    // 5 becomes that template with 5 filled in.
                    infoCountItem.text = String.format(getString(R.string.text_conv_item_count), member.goodsSellCount)
                    infoCountFavorite.text = String.format(getString(R.string.text_conv_item_count), member.goodsLikeCount)
                    infoCountDone.text = String.format(getString(R.string.text_conv_item_count), member.goodsSoldCount)
                    // The section headers use a fixed suffix instead of the resource, so 5 shows
                    // as "5건".
                    infoSampleCountItem.text = "${member.goodsSellCount}건"
                    infoFavoriteCountItem.text = "${member.goodsLikeCount}건"

                    setupSaleList(result.MarketSaleList)
                    setupFavoriteList(result.MarketLikeList)
                } else {
                    // When the server gives no message, the whole result is serialized to JSON for
                    // the log.
                    Timber.e(result?.resultMsg ?: "getMemberInfo result Error : ${Gson().toJson(result)}")

                    // The lists are still reset after finishing, so the previews show their empty
                    // state while the activity closes.
                    activity?.finish()

                    setupSaleList(result?.MarketSaleList)
                    setupFavoriteList(result?.MarketLikeList)
                }
            }

            override fun failure(error: RetrofitError?) {
                // Failure skips the isAdded check and closes the host activity, leaving the
                // progress bar as it was.
                refreshLayout.isRefreshing = false

                activity?.finish()
            }
        })
    }

    /**
     * Rebuilds the sale preview from scratch, wrapping each entity as a row of view type 3001. It
     * stops after the third row: a list of 5 yields 3 rows, a list of 2 yields 2, and a null or
     * empty list leaves the adapter empty.
     */
    private fun setupSaleList(tempList: ArrayList<BuyItemApiEntity>?) {
        saleAdapter.clear()
        tempList?.let {
            if (it.isNotEmpty()) {
                for (entity in it) {
                    val data = BuysellBuyItemData(entity)
                    val row = MultiItemAdapter.Row.create(data, 3001)
                    saleAdapter.addRow(row)

                    // This check relies on clear() having emptied the adapter, since the count
                    // includes every row present and not just those added in this call.
                    if (saleAdapter.itemCount == 3)
                        break
                }
            }
        }
        // The whole list is redrawn once after all rows are added.
        saleAdapter.notifyDataSetChanged()

        // The empty label appears only when no row was added.
        infoSampleEmpty.visibility = if (saleAdapter.itemCount > 0) View.GONE else View.VISIBLE
    }

    /**
     * Works like setupSaleList for the liked items, with the same three-row cap and row type, and
     * logs the resulting row count.
     */
    private fun setupFavoriteList(tempList: ArrayList<BuyItemApiEntity>?) {
        favoriteAdapter.clear()
        tempList?.let {
            if (it.isNotEmpty()) {
                for (entity in it) {
                    val data = BuysellBuyItemData(entity)
                    val row = MultiItemAdapter.Row.create(data, 3001)
                    favoriteAdapter.addRow(row)

                    if (favoriteAdapter.itemCount == 3)
                        break
                }
            }
        }
        favoriteAdapter.notifyDataSetChanged()

        Timber.v("favorite size - ${favoriteAdapter.itemCount}")

        // For example, a null MarketLikeList after a failed load leaves zero rows, so the empty
        // label is shown.
        infoFavoriteEmpty.visibility = if (favoriteAdapter.itemCount > 0) View.GONE else View.VISIBLE
    }
}
