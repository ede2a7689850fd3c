/*
 * Shows a searchable, distance-filtered list of market items that MarketApiManager fetches page by
 * page, and opens the detail screen for a tapped item. getListInit resets to page 1 and clears the
 * adapter, getListAdd moves to the next page, and both go through getList. getList tags each
 * request with an id so only the newest reply is applied. Search, the search button,
 * pull-to-refresh, a distance pick and every onResume restart from page 1, while scrolling to the
 * bottom appends. isListEnd and isScrollBottomStartAddList gate the scroll listener, so only one
 * append runs at a time and none is requested after a short page.
 */
package com.lorraren.atloves.ui.pages.buysell

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorraren.atloves.BaseFragment
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.market.MarketItemDistanceType
import com.lorraren.atloves.data2.BuysellBuyItemData
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.manager2.MarketApiManager
import com.lorraren.atloves.rest.entity.buysell.BuyItemApiEntity
import com.lorraren.atloves.rest.model.MarketRestCallback
import com.lorraren.atloves.ui.dialog.AppBottomDialog
import com.lorraren.atloves.ui.pages.buysell.detailItem.MarketItemDetailActivity
import com.lorraren.atloves.ui.recyclerview.MultiItemAdapter
import com.lorraren.atloves.util.EtcUtils
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class MarketItemListFragment : BaseFragment() {
    /**
     * Read from the arguments in onViewCreated and is -1 when there are none; the factory
     * functions set MODE_BUY or MODE_SELL.
     */
    private var mode: Int = 0

    private lateinit var listSearchEdit: EditText
    private lateinit var listSearchBtn: ImageView
    private lateinit var listRefresh: SwipeRefreshLayout
    private lateinit var listProgress: ProgressBar
    private lateinit var listEmpty: TextView
    private lateinit var listSearchDistanceView: FrameLayout
    private lateinit var listSearchDistanceText: TextView
    private lateinit var listSearchDistanceList: RecyclerView
    private lateinit var itemListAdapter: MarketItemListAdapter

    /**
     * Set when a page returns fewer than pageSize rows and cleared by getListInit, which stops the
     * scroll listener from asking for more.
     */
    private var isListEnd: Boolean = false
    /**
     * True from the start of a scroll-triggered append until a reply to the latest request
     * arrives, so repeated onScrolled calls cannot stack appends.
     */
    private var isScrollBottomStartAddList: Boolean = false

    /**
     * A 1-based page number sent to the API; it is raised before an append and lowered again if
     * that append fails.
     */
    private var pageIndex: Int = 1
    /**
     * Incremented for each request; a reply whose captured id no longer matches is dropped, so a
     * late page from an earlier search never lands in the new list.
     */
    private var listRequestId: Int = 0
    private val pageSize: Int = 50
    /**
     * Sent with every request; it keeps its initial value until the user picks a distance, then
     * holds that entry's getCode().
     */
    private var selectedDistanceCode = 0
    /**
     * The order here is the order shown in the bottom dialog, and the selected position indexes
     * straight back into this list.
     */
    private val listDistance: ArrayList<MarketItemDistanceType> = arrayListOf(
        MarketItemDistanceType.ALL,
        MarketItemDistanceType.KM5,
        MarketItemDistanceType.KM10,
        MarketItemDistanceType.KM50,
        MarketItemDistanceType.KM100
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.p_market_item_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        listSearchEdit = view.findViewById(R.id.p_buysell_item_list_search_edit)
        listSearchBtn = view.findViewById(R.id.p_buysell_item_list_search_button)
        listRefresh = view.findViewById(R.id.p_buysell_item_list_refresh)
        listProgress = view.findViewById(R.id.p_buysell_item_list_progress)
        listEmpty = view.findViewById(R.id.p_buysell_item_list_empty)
        listSearchDistanceView = view.findViewById(R.id.p_buysell_item_list_search_distance_view)
        listSearchDistanceText = view.findViewById(R.id.p_buysell_item_list_search_distance_text)
        listSearchDistanceList = view.findViewById(R.id.p_buysell_item_list_recyclerview)

        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // Falls back to -1 when the arguments are missing or lack the key.
        mode = arguments?.getInt(BUNDLE_MODE, -1) ?: -1

        listSearchEdit.clearFocus()
        listSearchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                getListInit()
            }
            // Returning false leaves the IME's default handling in place after the search starts.
            return@setOnEditorActionListener false
        }

        itemListAdapter = MarketItemListAdapter(requireContext())
        itemListAdapter.setOnItemClickListener(object : MarketItemListAdapter.OnItemClickListener{
            override fun onClickItem(itemType: ItemType) {
                // getList only ever adds BuysellBuyItemData rows, which is what lets this cast
                // hold; a null MarketIdx is passed on as -1.
                val item = itemType as BuysellBuyItemData
                MarketItemDetailActivity.launcher(this@MarketItemListFragment.activity as Activity, item.MarketIdx ?: -1L)
            }
        })

        // This RecyclerView holds the market items through itemListAdapter.
        listSearchDistanceList.addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))
        listSearchDistanceList.adapter = itemListAdapter
        listSearchDistanceList.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        listSearchDistanceList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = (listSearchDistanceList.layoutManager as LinearLayoutManager)
                val visibleItemCount = layoutManager.getChildCount()
                val totalItemCount = layoutManager.getItemCount()
                val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()

                //do pagination.. i.e. fetch new data
                if (!isScrollBottomStartAddList && !isListEnd && totalItemCount > 0
                    && totalItemCount > visibleItemCount &&
                    visibleItemCount + pastVisibleItems >= totalItemCount
                ) {
                    // Reached once the last row is on screen. For example, 20 visible rows
                    // starting at position 30 out of 50 gives 20 + 30 >= 50, so the next page
                    // loads. The totalItemCount > visibleItemCount check skips this when the whole
                    // list fits on screen.
                    Timber.v("add list!!!!!")
                    // Set before the request so later scroll events are ignored until the reply
                    // clears it.
                    isScrollBottomStartAddList = true
                    getListAdd()
                }
            }
        })

        listSearchBtn.setOnClickListener {
            // Takes focus away from the edit text before reloading.
            listSearchBtn.requestFocus()
            getListInit()
        }
        listRefresh.setOnRefreshListener {
            getListInit()
        }

        // setting default distance
        val defautlDistance = listDistance[0]
        // Only the label is set here; selectedDistanceCode keeps its initial value until the user
        // picks an entry.
        listSearchDistanceText.text = defautlDistance.getTitle(requireContext())
        // on click listener for bottom sheet popup
        listSearchDistanceView.setOnClickListener {
            val typeNames: ArrayList<String> = arrayListOf()
            for (type in listDistance) {
                typeNames.add(type.getTitle(requireContext()))
            }
            val dialog = AppBottomDialog(
                getString(R.string.text_selected_distance_filter),
                typeNames,
                object : AppBottomDialog.OnSelectItemListener {
                    override fun onSelect(position: Int, text: String) {
                        // typeNames was built from listDistance in the same order, so the dialog
                        // position maps directly to the entry.
                        selectedDistanceCode = listDistance[position].getCode()
                        listSearchDistanceText.text = text
                        getListInit()
                    }
                },
                null
            )
            dialog.show(childFragmentManager, "category")
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloads from page 1 each time the fragment resumes, including its first display and any
        // return from the detail screen.
        getListInit()
    }

    private fun getListAdd() {
        // Raised before the request; failure() lowers it again.
        pageIndex++
        getList()
    }

    fun getListInit() {
        pageIndex = 1
        isListEnd = false

        // Emptied before the request, so rows come back only when success() adds them.
        itemListAdapter.clear()

        getList()
    }

    private fun getList() {
        // The pull-to-refresh spinner stops at once, and listProgress shows instead until a reply
        // arrives.
        listRefresh.setRefreshing(false)
        listProgress.setVisibility(View.VISIBLE)

        EtcUtils.hideKeyboard(requireActivity())

        // Read on every request, so an append searches with whatever text is in the box now, not
        // the text used for page 1.
        val keyword = listSearchEdit.getEditableText().toString().trim()
        listSearchEdit.clearFocus()
        // The pre-increment makes this the newest id, and the callback below captures it.
        val requestId = ++listRequestId

        MarketApiManager.getMarketList(pageIndex, pageSize, selectedDistanceCode, null, keyword,object : Callback<MarketRestCallback.MarketListCallback> {
            override fun success(marketListCallback: MarketRestCallback.MarketListCallback?, response: Response) {
                // A reply to a superseded request is ignored entirely, leaving the newer request's
                // state alone.
                if (requestId != listRequestId) return
                isScrollBottomStartAddList = false

                listProgress.setVisibility(View.GONE)

                // List data 처리
                val data: java.util.ArrayList<BuyItemApiEntity>? = marketListCallback?.jsonData
                if(data != null) {
                    for (item in data)
                        itemListAdapter.addRow(MultiItemAdapter.Row.create(BuysellBuyItemData(item), 3001))

                    itemListAdapter.notifyDataSetChanged()

                    // The empty label depends on the total row count, so an empty later page does
                    // not show it.
                    listEmpty.setVisibility((if (itemListAdapter.itemCount == 0) View.VISIBLE else View.GONE))

                    // A short page, such as 37 rows with pageSize 50, marks the end. A last page
                    // of exactly 50 leaves isListEnd false, so one more append runs and returns
                    // fewer rows, which ends the list.
                    if (data.size < pageSize) {
                        isListEnd = true
                    }
                } else {
                    // A null body leaves the rows and isListEnd unchanged; the progress bar is
                    // already hidden at this point.
                    Timber.e("data is null")
                }
            }

            override fun failure(error: RetrofitError) {
                if (requestId != listRequestId) return
                isScrollBottomStartAddList = false
                // Undoes the increment from getListAdd so the next scroll retries the same page;
                // page 1 is never lowered.
                if (pageIndex > 1) pageIndex--

                listProgress.setVisibility(View.GONE)
                Timber.e(error)

            }
        })
    }

    companion object {
        private val TAG: String = MarketItemListFragment::class.java.simpleName

        /**
         * Argument key under which create stores the mode read back in onViewCreated.
         */
        private val BUNDLE_MODE: String = "bundleProfileBasicMode"
        private val MODE_BUY: Int = 0
        private val MODE_SELL: Int = 1

        fun createBuyList(): MarketItemListFragment {
            return create(MODE_BUY)
        }

        fun createSellList(): MarketItemListFragment {
            return create(MODE_SELL)
        }

        /**
         * Stores the mode in the arguments so it is available again in onViewCreated.
         */
        private fun create(mode: Int): MarketItemListFragment {
            val f = MarketItemListFragment()
            val b = Bundle()
            b.putInt(BUNDLE_MODE, mode)
            f.setArguments(b)
            return f
        }
    }

}
