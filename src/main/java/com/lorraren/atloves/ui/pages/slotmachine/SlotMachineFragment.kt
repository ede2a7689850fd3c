/*
 * A slot machine screen: on view creation it asks the server for the user's coin and candy counts
 * and loads a notice board entry into a WebView. Tapping start shows the gift box image again and
 * sends a play request. A successful play shows the server's message and flips the card to a digit
 * image chosen from the returned point value. Every server callback first checks that the fragment
 * is still added, and every play, whether it succeeds or fails, ends by refreshing the counts
 * through getCoin.
 */
package com.lorraren.atloves.ui.pages.slotmachine

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lorraren.atloves.AppWebViewClient
import com.lorraren.atloves.BaseFragment
import com.lorraren.atloves.BaseSinchActivity
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ApiErrorCode
import com.lorraren.atloves.data.BoardItem
import com.lorraren.atloves.manager.BoardManager
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.rest.AlltalkApiService
import com.lorraren.atloves.rest.ApiService
import com.lorraren.atloves.rest.RESTServiceGenerator
import com.lorraren.atloves.rest.callbacks.CoinHoldCallback
import com.lorraren.atloves.rest.callbacks.CoinPlayCallback
import com.lorraren.atloves.ui.pages.store.CandyStoreActivity

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

class SlotMachineFragment : BaseFragment() {

    /**
     * Evaluated only on first access, which is the first play request; the cast requires the
     * stored login value to be a non-null String.
     */
    private val loginMid: String by lazy { PrefLogin(context).loginMid as String }
    /**
     * Built once and shared by getCoin and playCoin.
     */
    private val apiService: ApiService by lazy { RESTServiceGenerator.createService(ApiService::class.java, AlltalkApiService.getApiUrl()) }

    /**
     * The card face that resetCard and startFlipAnimation swap images on; both animation halves
     * target it.
     */
    lateinit var pannelCoverView: ImageView

    private lateinit var slotCoinView: TextView
    private lateinit var slotStartView: TextView
    private lateinit var holdCandyView: TextView

    private lateinit var storeLayout: LinearLayout
    private lateinit var webView: WebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this call the fragment's onCreateOptionsMenu is never invoked and the store menu
        // item does not appear.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.p_slot_machine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pannelCoverView = view.findViewById(R.id.p_slot_machine_pannel_cover)

        slotCoinView = view.findViewById(R.id.p_slot_machine_slot_coin)
        slotStartView = view.findViewById(R.id.p_slot_machine_slot_start)
        holdCandyView = view.findViewById(R.id.p_slot_machine_hold_candy)

        storeLayout = view.findViewById(R.id.p_slot_machine_store)
        webView = view.findViewById(R.id.p_slot_machine_webview)

        setToolbarTitle(getString(R.string.text_slotmachine))

        // Copying activity into a local lets the is-check smart cast it, which the property itself
        // does not allow.
        val baseSinchActivity = activity
        if(baseSinchActivity is BaseSinchActivity) {
            baseSinchActivity.setCheckFinishFlag(false)
        }
        // resetCard runs before the request is sent, so the gift box shows until a successful
        // response starts the flip.
        slotStartView.setOnClickListener {
            resetCard()
            playCoin()
        }
        storeLayout.setOnClickListener {
            moveCandyStore()
        }
        // The two requests are independent and may finish in either order.
        getCoin()
        getNotice()

    }

    private fun moveCandyStore() = CandyStoreActivity.launchListPage(activity)

    override fun onResume() {
        super.onResume()
        // Rebuilds the options menu each time the fragment becomes visible again.
        activity?.invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_slotmachine, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.action_cand_store -> moveCandyStore()
        }
        // The store action is handled but the superclass result is still returned, never true
        // directly.
        return super.onOptionsItemSelected(item)
    }

    private fun getNotice() {
        // 슬롯머신 유의사항 가져오기
        val boardManager = BoardManager(context)
        // Errors are ignored, so the WebView stays blank when the board cannot be fetched.
        boardManager.getBoardView(249, object : BoardManager.OnResultListener {
            override fun onError(errorMsg: String?) {
            }

            override fun getBoardView(boardItem: BoardItem?) {
                if (boardItem != null) {
                    // The WebView is configured only once a non-null board item arrives.
                    webView.webViewClient = AppWebViewClient()
                    webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
                    webView.isScrollbarFadingEnabled = true
                    webView.settings.apply {
                        loadWithOverviewMode = true
                        useWideViewPort = true
                        javaScriptEnabled = true
                        defaultTextEncodingName = "UTF-8"
                    }
                    // The board content is loaded as an HTML string with a null base URL, so any
                    // relative links inside it have nothing to resolve against.
                    webView.loadDataWithBaseURL(null, boardItem.boardContent, "text/html", "utf-8", null)
                }
            }
        })
    }

    // 코인 정보 체크
    private fun getCoin() {
        apiService.coinHold(object : Callback<CoinHoldCallback> {
            override fun success(t: CoinHoldCallback?, response: Response?) {
                // The response can arrive after the fragment is detached; returning here avoids
                // touching views or the context at that point.
                if(!isAdded) {
                    return
                }
                if(t != null) {
                    // A null body leaves the previous counts on screen.
                    slotCoinView.text = t.CoinCount.toString()
                    holdCandyView.text = "${t.CandyCount}개"
                }
            }

            override fun failure(error: RetrofitError?) {
            }
        })
    }

    // 슬롯머신 돌리기
    private fun playCoin() {
        apiService.coinPlay(loginMid, object : Callback<CoinPlayCallback> {
            override fun success(it: CoinPlayCallback?, response: Response?) {
                if(!isAdded) {
                    return
                }
                // The counts are refreshed whatever the play result, so a coin spent on a rejected
                // play still shows up.
                getCoin()
                if(it != null) {
                    // Only this boolean decides whether the toast and the flip happen; on false
                    // the card keeps the gift box image.
                    val laybleSuccess = ApiErrorCode.checkSuccessResultCode(context, it, true)
                    if(laybleSuccess) {
                        showToast(it.resultMsg)
                        Timber.v("waterPoint - ${it.WaterPoint}, ${it.WaterNewIdx}")
                        // A missing point value becomes 0, which shows ic_slot_0.
                        startFlipAnimation(it.WaterPoint?:0)
                    }
                }
            }

            override fun failure(error: RetrofitError?) {
                if(!isAdded) {
                    return
                }
                // A network failure shows no message, but it still refreshes the counts.
                getCoin()
            }
        })
    }

    private fun resetCard() {
        pannelCoverView.setImageResource(R.drawable.ic_gift_box)
    }

    private fun startFlipAnimation(coin: Int) {
        Timber.v("setCardNum - $coin")
        // full flip time; each half (out / in) takes half of it
        val DURATION_CARDFILP = 500L
        // Each half lasts 500 / 2 = 250 ms.
        val out_anim = AnimatorInflater.loadAnimator(context, R.animator.card_flip_out).setDuration(DURATION_CARDFILP / 2) as AnimatorSet
        out_anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The image is swapped between the two halves. For example, a value of 7 picks
                // ic_slot_7, while 10, 0 or -3 all fall to ic_slot_0.
                val res = when (coin) {
                    1 -> R.drawable.ic_slot_1
                    2 -> R.drawable.ic_slot_2
                    3 -> R.drawable.ic_slot_3
                    4 -> R.drawable.ic_slot_4
                    5 -> R.drawable.ic_slot_5
                    6 -> R.drawable.ic_slot_6
                    7 -> R.drawable.ic_slot_7
                    8 -> R.drawable.ic_slot_8
                    9 -> R.drawable.ic_slot_9
                    else -> R.drawable.ic_slot_0
                }
                pannelCoverView.setImageResource(res)

                // The flip-in half starts only after the flip-out half ends, so together the flip
                // takes about 500 ms.
                val in_anim = AnimatorInflater.loadAnimator(pannelCoverView.context, R.animator.card_flip_in).setDuration(DURATION_CARDFILP / 2) as AnimatorSet
                in_anim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {

                    }
                })
                in_anim.setTarget(pannelCoverView)
                in_anim.start()
            }
        })
        // The target must be set before start, or the animator has no view to change.
        out_anim.setTarget(pannelCoverView)
        out_anim.start()
    }
}
