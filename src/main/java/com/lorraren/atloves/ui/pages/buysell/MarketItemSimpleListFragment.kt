/*
 * Shows a paged, pull-to-refresh list of market items in one of two modes, sale or favorite,
 * chosen by an int that the factory methods store in the arguments bundle. onViewCreated reads the
 * mode, wires the adapter and scroll listener, and starts the first load. Pulling to refresh calls
 * getListInit, and scrolling to the bottom calls getListAdd. Both go through getList, which
 * requests page pageIndex of pageSize rows and passes the reply to listCallback only if
 * listRequestId has not changed since the request was sent. listCallback appends rows, marks the
 * end of the list when a page comes back short, and updates the empty view.
 */
package com.lorraren.atloves.ui.pages.buysell

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lorraren.atloves.BaseFragment
import com.lorraren.atloves.R
import com.lorraren.atloves.data2.BuysellBuyItemData
import com.lorraren.atloves.data2.ItemType
import com.lorraren.atloves.manager2.MarketApiManager
import com.lorraren.atloves.rest.model.MarketRestCallback
import com.lorraren.atloves.ui.pages.buysell.detailItem.MarketItemDetailActivity
import com.lorraren.atloves.ui.recyclerview.MultiItemAdapter

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

class MarketItemSimpleListFragment : BaseFragment() {

    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var progressView: ProgressBar

    /**
     * Page number of the last request, starting at 1. getListAdd increments it, getListInit resets
     * it, and a failed later page rolls it back.
     */
    private var pageIndex: Int = 1
    private val pageSize: Int = 50
    /**
     * Becomes true when a page returns fewer than pageSize rows. After that the scroll listener
     * stops asking for more until a refresh resets it.
     */
    private var isListEnd: Boolean = false
    /**
     * Guards against repeat load-more requests. It is set before getListAdd and cleared in both
     * the success and the failure branch of listCallback.
     */
    private var isScrollBottomStartAddList: Boolean = false
    private var mode: Int = TYPE_SALE
    /**
     * Bumped on every getListInit, so replies to requests sent before a refresh no longer match
     * and are dropped in getList.
     */
    private var listRequestId: Int = 0

    private lateinit var itemListAdapter: MarketItemListAdapter

    companion object {
        private const val BUNDLE_TYPE = "bundleMarketItemSimpleListType"
        private const val TYPE_SALE = 0
        private const val TYPE_FAVORITE = 1

        private const val TAG = "MarketItemSimpleListFragment"

        /**
         * 판매 상품 리스트
         */
        fun createSaleList(): MarketItemSimpleListFragment {
            return create(TYPE_SALE)
        }

        /**
         * 관심 상품 리스트
         */
        fun createFavoriteList(): MarketItemSimpleListFragment {
            return create(TYPE_FAVORITE)
        }

        /**
         * @param type [TYPE_SALE], [TYPE_FAVORITE]
         */
        private fun create(type: Int): MarketItemSimpleListFragment {
            val fragment = MarketItemSimpleListFragment()

            val bundle = Bundle()
            bundle.putInt(BUNDLE_TYPE, type)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.p_market_item_simple_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refreshLayout = view.findViewById(R.id.p_market_item_simple_list_refresh)
        recyclerView = view.findViewById(R.id.p_market_item_simple_list_recyclerview)
        emptyView = view.findViewById(R.id.p_market_item_simple_list_empty)
        progressView = view.findViewById(R.id.p_market_item_simple_list_progress)

        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )

        // Missing arguments or a missing key give -1, which reaches the else branch: an error
        // toast, then the activity finishes. Setup below still runs.
        mode = arguments?.getInt(BUNDLE_TYPE, -1) ?: -1
        when (mode) {
            TYPE_SALE -> {
                setToolbarTitle("판매상품")
            }
            TYPE_FAVORITE -> {
                setToolbarTitle("관심상품")
            }
            else -> {
                showToast(getString(R.string.text_msg_error_not_read_data))
                activity?.finish()
            }
        }

        itemListAdapter = MarketItemListAdapter(requireContext()).apply {
            setOnItemClickListener(object : MarketItemListAdapter.OnItemClickListener {
                override fun onClickItem(item: ItemType) {
                    // The cast holds because listCallback only adds BuysellBuyItemData rows. A
                    // null MarketIdx is passed on as -1.
                    val synergyItem = item as BuysellBuyItemData
                    MarketItemDetailActivity.launcher(activity, synergyItem.MarketIdx?:-1)
                }
            })
        }

        recyclerView.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )
        recyclerView.adapter = itemListAdapter
        recyclerView.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManger = recyclerView.layoutManager as LinearLayoutManager
                val visibleCount = layoutManger.childCount
                val totalCount = layoutManger.itemCount
                val firstVisiblePosition = layoutManger.findFirstVisibleItemPosition()

                if (!isScrollBottomStartAddList) {
                    if (!isListEnd) {
                        if (totalCount > 0) {
                            if (totalCount > visibleCount) {
                                // Example: 60 items, 8 visible children and a first visible
                                // position of 52 give 8 + 52 = 60 >= 60, so the next page loads.
                                // The check above skips lists that fit entirely on screen.
                                if (visibleCount + firstVisiblePosition >= totalCount) {
                                    Timber.v("add list!!!!!")

                                    // Set before the call, so onScrolled events that arrive while
                                    // the request is in flight do not start another one.
                                    isScrollBottomStartAddList = true

                                    // 보러 리스트 조회
                                    getListAdd()
                                }
                            }
                        }
                    }
                }
            }
        })

        refreshLayout.setOnRefreshListener {
            getListInit()
        }

        getListInit()
    }

    /**
     * 리스트 초기 조회
     */
    private fun getListInit() {
        pageIndex = 1
        isListEnd = false
        // Bumping the id before clearing means any in-flight reply for the old list is ignored
        // instead of being appended to the new one.
        listRequestId++
        itemListAdapter.clear()

        getList()
    }

    /**
     * 리스트 추가 조회
     */
    private fun getListAdd() {
        // The page advances before the request is sent. listCallback.failure undoes this when
        // pageIndex > 1, so the next scroll retries the same page.
        pageIndex++
        getList()
    }

    /**
     * 리스트 조회
     */
    private fun getList() {
        // Captured now and compared when the reply arrives. This makes the callback belong to one
        // generation of the list.
        val requestId = listRequestId
        val callback = object : Callback<MarketRestCallback.MarketListCallback> {
            override fun success(result: MarketRestCallback.MarketListCallback?, response: Response?) {
                if (requestId == listRequestId) listCallback.success(result, response)
            }

            override fun failure(error: RetrofitError?) {
                if (requestId == listRequestId) listCallback.failure(error)
            }
        }
        // Any mode other than TYPE_SALE, including -1, requests the favorite list.
        if (mode == TYPE_SALE) {
            MarketApiManager.getSaleList(pageIndex, pageSize, callback)
        } else {
            MarketApiManager.getFavoriteList(pageIndex, pageSize, callback)
        }
    }

    private val listCallback = object : Callback<MarketRestCallback.MarketListCallback> {
        override fun success(result: MarketRestCallback.MarketListCallback?, response: Response?) {
            // A reply that arrives after the fragment is detached returns before touching any
            // view.
            if (!isAdded) return
            isScrollBottomStartAddList = false
            progressView.visibility = View.GONE
            refreshLayout.isRefreshing = false

            val data = result?.jsonData
            if (data != null) {

                data.forEach {
                    itemListAdapter.addRow(
                        MultiItemAdapter.Row.create(
                            BuysellBuyItemData(it),
                            3001
                        )
                    )
                }

                // With pageSize 50, a page of 37 rows ends the list. A full page of 50 allows one
                // more request, which may return 0 rows and then ends it.
                if (data.size < pageSize) {
                    isListEnd = true
                }
            } else {
                // Null data leaves isListEnd unchanged, so a later scroll can request the next
                // page again.
                Timber.e("data is null")
            }

            itemListAdapter.notifyDataSetChanged()

            // Visibility depends on the adapter's total count, not on this page, so an empty later
            // page keeps earlier rows shown.
            emptyView.visibility = if (itemListAdapter.itemCount > 0) View.GONE else View.VISIBLE
            emptyView.text = if (mode == TYPE_SALE) {
                getString(R.string.empty_market_sale_list)
            } else {
                getString(R.string.empty_market_favorite_list)
            }
        }

        override fun failure(error: RetrofitError?) {
            isScrollBottomStartAddList = false
            // Page 1 is never rolled back. A failed first load leaves the empty view and the
            // existing rows as they were.
            if (pageIndex > 1) pageIndex--
            progressView.visibility = View.GONE
            refreshLayout.isRefreshing = false

            Timber.e(error)
        }
    }
}
