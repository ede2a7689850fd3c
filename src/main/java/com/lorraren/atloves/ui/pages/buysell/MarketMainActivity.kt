/*
 * Checks the user's market membership before showing anything, then builds a two-page pager with
 * the sell list and the user's own info. While the server call runs, only a progress bar is
 * visible. With no member record it opens registration and closes itself. With a member it saves
 * the id and nickname to preferences, shows the content and builds the pager on the tab passed
 * through the launch intent. Changing tabs or pages hides the keyboard, and landing on page 1 asks
 * the adapter to reload the attached My-page fragment.
 */
package com.lorraren.atloves.ui.pages.buysell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lorraren.atloves.BaseSinchActivity
import com.lorraren.atloves.R
import com.lorraren.atloves.manager2.MarketApiManager
import com.lorraren.atloves.preference.PrefMarket
import com.lorraren.atloves.rest.model.MarketRestCallback
import com.lorraren.atloves.ui.AdapterActivity
import com.lorraren.atloves.ui.EmptyFragment
import com.lorraren.atloves.ui.pages.buysell.registerUser.MarketUserRegisterActivity
import com.lorraren.atloves.util.EtcUtils
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class MarketMainActivity : BaseSinchActivity() {
    companion object {
        private const val TAG = "MarketMainActivity"

        private const val BUNDLE_TAB_POSITION = "bundle.buysell.tabPosition"

        @JvmOverloads
        fun launcher(beforeActivity: Activity, position: Int = 0) {
            val intent = Intent(beforeActivity, MarketMainActivity::class.java)
            intent.putExtra(BUNDLE_TAB_POSITION, position)
            beforeActivity.startActivity(intent)
        }
    }

    /**
     * Stays 0 when the extra is absent, and is applied only once the member check succeeds and
     * setupViewPager runs.
     */
    private var tabPosition: Int = 0

    private lateinit var mainContentLayout: LinearLayout
    private lateinit var mainProgress: ProgressBar
    private lateinit var mainTab: TabLayout
    private lateinit var mainViewPager: ViewPager

    /**
     * Assigned only in setupViewPager, and the page listener that calls refreshMyInfo is
     * registered after that assignment, so the listener never touches it uninitialized.
     */
    private lateinit var adapter: BuysellPagerAdapter

    override fun getLayoutResource(): Int {
        return R.layout.a_market_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTopTitle(getString(R.string.text_buysell_title))
        setCheckFinishFlag(false)
        showBackFinishButton()

        // Extras are null when the activity is started without launcher; tabPosition then keeps
        // its default of 0.
        val extra = intent.extras
        extra?.let {
            tabPosition = extra.getInt(BUNDLE_TAB_POSITION, 0)
        }
        mainContentLayout = findViewById(R.id.a_market_main_content)
        mainTab = findViewById(R.id.a_market_main_tab)
        mainViewPager = findViewById(R.id.a_market_main_viewpager)
        mainProgress = findViewById(R.id.a_market_main_progress)

        // The tabs are linked before the pager has an adapter; TabLayout fills in the titles from
        // getPageTitle once the adapter is set in setupViewPager.
        mainTab.setupWithViewPager(mainViewPager)
        mainTab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.primary))
        mainTab.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                EtcUtils.hideKeyboard(this@MarketMainActivity)
            }
        })

        // Called last because its callbacks use the views bound above.
        checkMemberJoinFlag()
    }

    //1. Market 회원 정보 확인
    private fun checkMemberJoinFlag() {
        // Both callbacks hide the progress bar first, whatever the outcome.
        mainProgress.visibility = View.VISIBLE
        MarketApiManager.getMemberInfo(object: Callback<MarketRestCallback.MemberInfoCallback> {
            override fun success(result: MarketRestCallback.MemberInfoCallback?, response: Response?) {
                mainProgress.visibility = View.GONE

                // There are three outcomes: a null result is treated as a network error, a result
                // with a null item sends the user to registration, and a present item shows the
                // market.
                result?.let{
                    val member = result.item
                    if (member == null) {
                        //1.1 회원등록 화면 전환
                        MarketUserRegisterActivity.launcher(this@MarketMainActivity)
                        // Finishing here means leaving the registration screen does not come back
                        // to this screen.
                        finish()
                    } else {
                        //1.2 메인 화면 표시

                        //회원 정보 저장
                        val prefCountry = PrefMarket(this@MarketMainActivity)
                        val itemId = member.memberIdx
                        // A missing memberIdx is stored as -1L.
                        prefCountry.setMarketMember(itemId ?: -1L, member.memberNickname )

                        // The content layout stays hidden until a member is confirmed, so the
                        // pager is never visible to an unregistered user.
                        mainContentLayout.visibility = View.VISIBLE
                        setupViewPager()
                    }
                }?: run {
                    showToast(getString(R.string.message_network_error))
                    finish()
                }
            }

            override fun failure(error: RetrofitError?) {
                mainProgress.visibility = View.GONE
                showToast(getString(R.string.message_network_error))
                Timber.e(error)
                // Without member info there is nothing to show, so any transport failure closes
                // the screen after the toast.
                finish()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // An inflation error is only logged, and the menu is left without those items.
        try {
            menuInflater.inflate(R.menu.menu_market_main, menu)
        } catch (e: Exception) {
            Timber.e(e)
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.menu_market_main_register -> {
                //아이템 등록 화면 전환
                val extra = Bundle()
                // The register item passes an empty Bundle to AdapterActivity together with the
                // request value 8001.
                AdapterActivity.launcher(this, 8001, extra)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun setupViewPager() {
        adapter = BuysellPagerAdapter(this, this.supportFragmentManager)
        mainViewPager.adapter = adapter
        // With a limit of 3 and only 2 pages, both fragments stay instantiated while the user
        // swipes between them.
        mainViewPager.offscreenPageLimit = 3
        // ViewPager clamps out-of-range values, so a launcher position of 5 opens page 1.
        mainViewPager.currentItem = tabPosition
        mainViewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                EtcUtils.hideKeyboard(this@MarketMainActivity)
                // Only the My page (position 1) triggers a reload. The listener is added after
                // currentItem is set, so opening directly on page 1 does not fire this path.
                when(position) {
                    1 -> {  //My 페이지 정보 새로고침
                        adapter.refreshMyInfo()
                    }
                }
            }
        })
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED; the other
     * page is held at STARTED.
     */
    private class BuysellPagerAdapter(private val context: Context, fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Both pages are created once per adapter, and getItem returns these same instances. The
         * My page actually attached, possibly restored from saved state, is kept for refreshMyInfo.
         */
        private val page1 = MarketItemListFragment.createSellList()
        private val page3 = MarketMyInfoFragment()
        /**
         * Stays null until the pager instantiates position 1, and refreshMyInfo does nothing
         * before then.
         */
        private var attachedMyInfo: MarketMyInfoFragment? = null

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // super may hand back a fragment restored from saved state instead of the one from
            // getItem, so checking the type catches either case.
            val item = super.instantiateItem(container, position)
            if (item is MarketMyInfoFragment) {
                attachedMyInfo = item
            }
            return item
        }

        override fun getItem(position: Int): Fragment {
            return when(position) {
                0 -> {
                    page1
                }

                1 -> {
                    page3
                }

                else -> {
                    EmptyFragment() as Fragment
                }
            }

        }

        override fun getCount(): Int {
            // Must match the branches in getItem and getPageTitle, which handle positions 0 and 1.
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when(position) {
                0 -> context.getString(R.string.text_buysell_tab_sell)
                1 -> context.getString(R.string.text_buysell_tab_my)
                else -> ""
            }
        }

        fun refreshMyInfo() {
            attachedMyInfo?.getMyInfo()
        }
    }
}
