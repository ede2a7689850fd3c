/*
 * Builds the "more" tab screen from a fixed set of menu rows, a notice preview, a point counter, a
 * rolling ad banner and an embedded web view, and passes every row tap to MoreModelV3 as a numeric
 * item code. onCreateView only looks up and stores the views, so onViewCreated must run after it
 * to attach listeners, configure the web view before loading its URL, start the notice and banner
 * requests, and apply visibility rules read from SettingPreference. onResume re-requests the
 * notice list and point balance each time the screen comes back. The notice, point and
 * banner-success callbacks check isAdded before they write to views.
 */
package com.lorraren.atloves.ui.pages.tabMore

import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.moditt.lib.rollingbanner.RollingBanner
import com.moditt.lib.rollingbanner.RollingViewPagerAdapter
import com.lorraren.atloves.AppWebChromeClientClass
import com.lorraren.atloves.AppWebViewClient
import com.lorraren.atloves.BaseFragment
import com.lorraren.atloves.BaseSinchActivity
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ImageManager
import com.lorraren.atloves.data.BoardItem
import com.lorraren.atloves.data2.AdCampaignBanner
import com.lorraren.atloves.interfaceModel.WebAppInterface
import com.lorraren.atloves.manager.BoardListManager
import com.lorraren.atloves.manager.PointApiManager
import com.lorraren.atloves.manager2.AdCampaginBannerApiManager
import com.lorraren.atloves.preference.SettingPreference
import com.lorraren.atloves.rest.callbacks.AdCampaignBannerListCallback
import com.lorraren.atloves.rest.model.RestMember
import com.lorraren.atloves.ui.SettingActivity
import com.lorraren.atloves.ui.WebViewActivity
import com.lorraren.atloves.ui.widget.SimpleMyProfileView
import com.lorraren.atloves.util.TimeUtils
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber
import java.util.ArrayList

/**
 * Every lateinit view field below is assigned in onCreateView, so no field may be read before the
 * view has been inflated.
 */
class MoreV2Fragment : BaseFragment() {
    companion object {

    }

    /**
     * Asked to refresh itself on every onResume.
     */
    private lateinit var profileSimpleView: SimpleMyProfileView
    private lateinit var countPointView: TextView
    private lateinit var countPointChargeView: TextView

    /**
     * Set to GONE when the banner request fails or returns no entries, and to VISIBLE only after
     * an adapter has been attached.
     */
    private lateinit var menuRolling                    : RollingBanner

    private lateinit var profileBasicLayout             : LinearLayout
    private lateinit var profileExtraLayout             : LinearLayout
    private lateinit var profilePrivateAlbum            : FrameLayout
    /**
     * Made visible unconditionally in onViewCreated; nothing in this class hides it again.
     */
    private lateinit var profilePrivateAlbumMarker      : ImageView

    private lateinit var menuPointPurchaseChargeLayout      : FrameLayout
    private lateinit var menuPointPurchaseChargeMarkerView  : ImageView
    private lateinit var menuPointFreeChargeLayout          : LinearLayout
    private lateinit var menuPointFreeDailyLayout           : LinearLayout

    private lateinit var menuServiceGroupMessageLayout      : LinearLayout
    private lateinit var menuServiceRateAppLayout           : LinearLayout
    private lateinit var menuServiceCandySlotLayout         : LinearLayout
    private lateinit var menuServiceDefragLayout            : LinearLayout
    private lateinit var menuServiceCandyStoreLayout        : LinearLayout
    private lateinit var menuServiceFriendListLayout        : LinearLayout
    private lateinit var menuServiceMarketLayout            : LinearLayout

    private lateinit var menuNoticeLayout               : LinearLayout
    private lateinit var menuNoticeTitle                : TextView
    private lateinit var menuNoticeDate                 : TextView

    private lateinit var menuHelpNoticeLayout           : LinearLayout
    private lateinit var menuHelpSafeLayout             : LinearLayout
    private lateinit var menuHelpAskLayout              : LinearLayout
    private lateinit var menuHelpGuideLayout            : LinearLayout
    private lateinit var menuHelpHelpLayout             : LinearLayout
    private lateinit var menuHelpPartnerLayout          : LinearLayout


    /**
     * Handed to AppWebChromeClientClass in setWebViewContent.
     */
    private lateinit var otherServiceProgressView       : ProgressBar
    private lateinit var otherServiceWebview            : WebView

    /**
     * Lazy because requireContext throws before the fragment is attached. The first access is in
     * getPointInfo from onResume, when the fragment is attached.
     */
    private val pointManager : PointApiManager by lazy {
        PointApiManager(requireContext())
    }

    /**
     * Created in onViewCreated. onResume calls getInit on it, which is safe because onResume
     * always follows onViewCreated.
     */
    private lateinit var boardListManager: BoardListManager

    private val adApiManager: AdCampaginBannerApiManager by lazy {
        AdCampaginBannerApiManager(requireContext())
    }

    /**
     * Receives every menu tap and also supplies the URL the web view loads and the rating dialog
     * check.
     */
    private val moreModel  by lazy {
        MoreModelV3(requireActivity())
    }

    /**
     * Matches the clicked view against the stored fields, which is comparison by reference, so
     * only views registered in onViewCreated can match. A view that matches no branch does
     * nothing.
     */
    private val onClickMenuListener = View.OnClickListener {v ->
        when(v) {
            profileBasicLayout              -> moreModel.onClickItem(0)
            profileExtraLayout              -> moreModel.onClickItem(1)
            profilePrivateAlbum             -> moreModel.onClickItem(13)

            // Three different views lead to the same target: tapping the balance, the charge label
            // or the purchase row all send code 2.
            countPointView,
            countPointChargeView,
            menuPointPurchaseChargeLayout   -> moreModel.onClickItem(2)

            menuPointFreeChargeLayout       -> moreModel.onClickItem(4)
            menuPointFreeDailyLayout        -> moreModel.onClickItem(23)

            menuServiceGroupMessageLayout   -> moreModel.onClickItem(3)

            menuServiceRateAppLayout        -> moreModel.onClickItem(34)
            menuServiceCandySlotLayout      -> moreModel.onClickItem(24)
            menuServiceDefragLayout         -> moreModel.onClickItem(31)
            menuServiceCandyStoreLayout     -> moreModel.onClickItem(33)
            menuServiceFriendListLayout     -> moreModel.onClickItem(35)
            menuServiceMarketLayout         -> moreModel.onClickItem(36)

            menuHelpNoticeLayout            -> moreModel.onClickItem(6)
            menuHelpSafeLayout              -> moreModel.onClickItem(42)
            menuHelpAskLayout               -> moreModel.onClickItem(7)
            menuHelpGuideLayout             -> moreModel.onClickItem(8)
            menuHelpHelpLayout              -> moreModel.onClickItem(45)
            menuHelpPartnerLayout           -> moreModel.onClickItem(46)
            // Uses the same code 6 as menuHelpNoticeLayout, so the notice preview row and the help
            // notice row lead to the same place.
            menuNoticeLayout                -> moreModel.onClickItem(6)
        }

    }

    /**
     * Only inflates the layout and binds fields; each `as` cast throws ClassCastException if the
     * view type in f_more_v2 does not match the declared type.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.f_more_v2, container, false)

        profileSimpleView           = view.findViewById(R.id.f_more_main_profile_simple) as SimpleMyProfileView

        countPointView              = view.findViewById(R.id.f_more2_count_point)               as TextView
        countPointChargeView        = view.findViewById(R.id.f_more2_count_point_charge)        as TextView

        profileBasicLayout              = view.findViewById(R.id.f_more2_menu_profile_baisc)                as LinearLayout
        profileExtraLayout              = view.findViewById(R.id.f_more2_menu_profile_extra)                as LinearLayout
        profilePrivateAlbum             = view.findViewById(R.id.f_more2_menu_profile_private_album)        as FrameLayout
        profilePrivateAlbumMarker       = view.findViewById(R.id.f_more2_menu_profile_private_album_marker) as ImageView

        menuPointPurchaseChargeLayout       = view.findViewById(R.id.f_more2_menu_point_purchase_charge)        as FrameLayout
        menuPointPurchaseChargeMarkerView   = view.findViewById(R.id.f_more2_menu_point_purchase_charge_marker) as ImageView
        menuPointFreeDailyLayout            = view.findViewById(R.id.f_more2_menu_point_free_daily)             as LinearLayout
        menuPointFreeChargeLayout           = view.findViewById(R.id.f_more2_menu_point_free_charge)            as LinearLayout

        menuRolling                     = view.findViewById(R.id.f_more2_menu_rolling) as RollingBanner

        menuServiceRateAppLayout            = view.findViewById(R.id.f_more2_menu_service_rate_app) as LinearLayout
        menuServiceGroupMessageLayout       = view.findViewById(R.id.f_more2_menu_service_group_message) as LinearLayout
        menuServiceCandySlotLayout          = view.findViewById(R.id.f_more2_menu_service_candy_slot) as LinearLayout
        menuServiceDefragLayout             = view.findViewById(R.id.f_more2_menu_service_defrag) as LinearLayout
        menuServiceCandyStoreLayout         = view.findViewById(R.id.f_more2_menu_service_candy_store) as LinearLayout
        menuServiceFriendListLayout         = view.findViewById(R.id.f_more2_menu_service_friend_list) as LinearLayout
        menuServiceMarketLayout             = view.findViewById(R.id.f_more2_menu_service_market) as LinearLayout

        menuNoticeLayout                = view.findViewById(R.id.f_more2_menu_notice_layout) as LinearLayout
        menuNoticeTitle                 = view.findViewById(R.id.f_more2_menu_notice_title) as TextView
        menuNoticeDate                  = view.findViewById(R.id.f_more2_menu_notice_date) as TextView

        menuHelpNoticeLayout            = view.findViewById(R.id.f_more2_menu_help_notice)              as LinearLayout
        menuHelpSafeLayout              = view.findViewById(R.id.f_more2_menu_help_safe)                as LinearLayout
        menuHelpAskLayout               = view.findViewById(R.id.f_more2_menu_help_ask)                 as LinearLayout
        menuHelpGuideLayout             = view.findViewById(R.id.f_more2_menu_help_guide)               as LinearLayout
        menuHelpHelpLayout              = view.findViewById(R.id.f_more2_menu_help_help)                as LinearLayout
        menuHelpPartnerLayout           = view.findViewById(R.id.f_more2_menu_help_partner)             as LinearLayout

        otherServiceProgressView        = view.findViewById(R.id.f_more2_other_service_progress)        as ProgressBar
        otherServiceWebview             = view.findViewById(R.id.f_more2_other_service_webview)         as WebView


        return view
    }


    /**
     * The order of the steps matters: the web view is configured before loadUrl at the end, and
     * the listeners are attached only after every field has been assigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbarTitle(getString(R.string.tab_name5))

        setHasOptionsMenu(true)

        // The listener given to setInit fills the notice preview. The request itself is started
        // from onResume through getInit, so the listener is in place first.
        boardListManager = BoardListManager(activity)
        boardListManager.setInit(1, "", object: BoardListManager.OnResultListener {
            override fun getList(list: ArrayList<BoardItem>?) {
                if(isAdded) {
                    // A null or empty list leaves the notice title and date untouched; otherwise
                    // only the first item is shown.
                    if (!list.isNullOrEmpty()) {
                        val item = list[0]
                        menuNoticeTitle.text = item.boardSubject
                        // regDate is multiplied by 1000 before formatting, for example 60 becomes
                        // 60000, so the converter receives a value 1000 times larger than the
                        // stored one.
                        menuNoticeDate.text = TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_DATE_DOT, item.regDate * 1000)
                    }
                }
            }

            // Errors are ignored, so the notice row keeps whatever text it showed before.
            override fun onError(msg: String?) {

            }
        })

        moreModel.showAfter3DayRatingDialog()

        profilePrivateAlbumMarker.visibility = View.VISIBLE
        menuPointPurchaseChargeMarkerView.visibility = View.VISIBLE
        // Must run before the loadUrl call below so the clients and the JavaScript interface are
        // installed before the first page loads.
        setWebViewContent()


        countPointView.setOnClickListener(onClickMenuListener)
        countPointChargeView.setOnClickListener(onClickMenuListener)
        profileBasicLayout.setOnClickListener(onClickMenuListener)
        profileExtraLayout.setOnClickListener(onClickMenuListener)
        profilePrivateAlbum.setOnClickListener(onClickMenuListener)
        menuPointPurchaseChargeLayout.setOnClickListener(onClickMenuListener)
        menuPointFreeChargeLayout.setOnClickListener(onClickMenuListener)
        menuPointFreeDailyLayout.setOnClickListener(onClickMenuListener)
        menuServiceGroupMessageLayout.setOnClickListener(onClickMenuListener)
        menuServiceRateAppLayout.setOnClickListener(onClickMenuListener)
        menuServiceCandySlotLayout.setOnClickListener(onClickMenuListener)
        menuServiceDefragLayout.setOnClickListener(onClickMenuListener)
        menuServiceCandyStoreLayout.setOnClickListener(onClickMenuListener)
        menuServiceFriendListLayout.setOnClickListener(onClickMenuListener)
        menuServiceMarketLayout.setOnClickListener(onClickMenuListener)
        menuHelpNoticeLayout.setOnClickListener(onClickMenuListener)
        menuHelpSafeLayout.setOnClickListener(onClickMenuListener)
        menuHelpAskLayout.setOnClickListener(onClickMenuListener)
        menuHelpGuideLayout.setOnClickListener(onClickMenuListener)
        menuHelpHelpLayout.setOnClickListener(onClickMenuListener)
        menuHelpPartnerLayout.setOnClickListener(onClickMenuListener)
        menuNoticeLayout.setOnClickListener(onClickMenuListener)

        // Runs once per view creation, unlike the point and notice requests, which repeat on every
        // resume.
        getAdBannerList()

        val settingPref = SettingPreference(context)

        val reviewMode  = settingPref.isReviewMode
        val freeAdEnable = settingPref.configData.freeAdEnable()

        // INVISIBLE rather than GONE keeps the row's space in the layout. The row shows only when
        // review mode is off and free ads are enabled; either condition alone hides it.
        menuPointFreeChargeLayout.visibility    = if(reviewMode || !freeAdEnable){
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        // Depends only on review mode and ignores freeAdEnable.
        menuServiceGroupMessageLayout.visibility = if(reviewMode){
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        Timber.v("reviewMode - $reviewMode")

        otherServiceWebview.loadUrl(moreModel.getOtherServiceUrl())
    }

    /**
     * JavaScript is enabled because the page is bridged to native code through WebAppInterface.
     * The mixed content mode is set only on API 21 and above because that setting does not exist
     * on older releases.
     */
    private fun setWebViewContent() {
        // Webview
        otherServiceWebview.webChromeClient = AppWebChromeClientClass(otherServiceProgressView)
        otherServiceWebview.webViewClient = AppWebViewClient()
        otherServiceWebview.settings.javaScriptEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            otherServiceWebview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        WebAppInterface.addJavascriptInterface(requireContext(), otherServiceWebview)
    }

    /**
     * The counter is cleared before the request so an old balance is not shown while it loads.
     * Success writes memberPoint and failure writes "-", each only while the fragment is still
     * added.
     */
    private fun getPointInfo(){

        countPointView.text = ""
        pointManager.getPoint(object : Callback<RestMember.PointResult> {
            override fun success(pointResult: RestMember.PointResult?, response: Response) {
                if(isAdded) {
                    countPointView.text = pointResult!!.memberPoint.toString()
                }
            }

            override fun failure(error: RetrofitError) {
                if(isAdded) {
                    countPointView.text = "-"
                }
            }
        })
    }

    /**
     * Requests APP_BANNER entries for the MORE_CENTER area and turns each raw jsonData entry into
     * an AdCampaignBanner before building the adapter.
     */
    private fun getAdBannerList() {
        adApiManager.getList(null, AdCampaginBannerApiManager.BannerType.APP_BANNER, AdCampaginBannerApiManager.BannerArea.MORE_CENTER, object : Callback<AdCampaignBannerListCallback> {
            override fun success(adCampaignBannerListCallback: AdCampaignBannerListCallback?, response: Response) {
                try {
                    if(isAdded) {
                        // A null callback object and an empty jsonData list both take this branch
                        // and hide the banner.
                        if (adCampaignBannerListCallback?.jsonData.isNullOrEmpty()) {
                            menuRolling.visibility = View.GONE
                        } else {
                            val list: ArrayList<AdCampaignBanner> = ArrayList()

                            adCampaignBannerListCallback?.jsonData!!.forEach {
                                list.add(AdCampaignBanner(it))
                            }

                            val adapter = BannerViewPagerAdapter(context!!, list)
                            // Rolling is enabled only for more than one banner. With 1 banner the
                            // view stays still; with 3 it advances every 3000 ms and can also be
                            // flung by hand.
                            menuRolling.setEnableRolling(list.size > 1)
                            menuRolling.setEnableIndicator(false)
                            menuRolling.setRollingDelay(3000)
                            menuRolling.setFlingAble(true)
                            menuRolling.setSmoothScroll(true)
                            menuRolling.setAdapter(adapter)
                            menuRolling.visibility = View.VISIBLE
                        }
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }

            // Hides the banner on any request error.
            override fun failure(error: RetrofitError) {
                Timber.e(error)
                menuRolling.visibility = View.GONE
            }
        })
    }

    /**
     * Work placed here repeats every time the tab returns to the foreground, so the point balance
     * and notice preview stay current after the user leaves and comes back.
     */
    override fun onResume() {
        super.onResume()

        Timber.v("onResume")

        // Makes the host activity rebuild its options menu, so onCreateOptionsMenu runs again.
        activity?.invalidateOptionsMenu()

        boardListManager.getInit()


        profileSimpleView.updateProfileInfo()
        getPointInfo()
    }



    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_more, menu)
    }

    /**
     * Only action_setting_alarm is handled here and consumes the event; every other item goes to
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_setting_alarm -> {
                SettingActivity.launcher(activity)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds one ImageView per banner for the RollingBanner. The image is loaded from AdImageUrl,
     * and a tap opens AdLinkUrl in WebViewActivity.
     */
    private class BannerViewPagerAdapter(context: Context, itemList: ArrayList<AdCampaignBanner>) : RollingViewPagerAdapter<AdCampaignBanner>(context, itemList) {


        override fun getView(position: Int, item: AdCampaignBanner): View {
            // Reads the banner from itemList by position instead of using the item parameter.
            val banner = itemList[position]
            val view = ImageView(context)

            ImageManager.setImageUrl(view, banner.AdImageUrl, ImageManager.ImageType.ORIGINAL)

            view.isClickable = true
            view.setOnClickListener {
                try {
                    // Assumes the adapter's context is a BaseSinchActivity. If no activity can
                    // handle the request, the ActivityNotFoundException is caught below and a
                    // toast is shown instead of crashing.
                    WebViewActivity.launcher(context as BaseSinchActivity,"Event", banner.AdLinkUrl)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, "No application can handle this request."
                            + "\nPlease install a webbrowser", Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }
            }

            return view
        }
    }

}
