/*
 * Signs up and logs in a member, grants location permissions, launches to MainActivity and opens
 * the More tab, then checks what the tab shows and where each entry leads. Tests click views or
 * call the service page's JavaScript bridge directly. They read the started activities or intents
 * from Robolectric's shadow application. The banner test also drives the WebView's client
 * callbacks by hand.
 */
package com.lorraren.atloves.more;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.lorraren.atloves.R;
import com.lorraren.atloves.ad.AdListActivity;
import com.lorraren.atloves.interfaceModel.WebAppInterface;
import com.lorraren.atloves.server.StubServer;
import com.lorraren.atloves.ui.AdapterActivity;
import com.lorraren.atloves.ui.BoardListActivity;
import com.lorraren.atloves.ui.DefragNearListActivity;
import com.lorraren.atloves.ui.PurchasePointActivity;
import com.lorraren.atloves.ui.WebViewActivity;
import com.lorraren.atloves.ui.pages.buysell.MarketMainActivity;
import com.lorraren.atloves.ui.pages.store.CandyStoreActivity;
import com.lorraren.atloves.ui.question.QuestionListActivity2;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.lorraren.atloves.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab: points, the latest notice, the ad banner, the service-list page with its bridge, and the menu entries. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    private String me;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        startServer();
        me = signUp(deviceId(), "나무", 1);
        login(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        main = launchToMain();
        clickText(main.getWindow().getDecorView(), "더보기");
        // The tab counts as open once its notice menu entry exists in the view tree.
        waitFor("the More tab", () -> main.findViewById(R.id.f_more2_menu_help_notice) != null);
    }

    @Test
    public void moreTabShowsPointsNoticeAndBanner() throws Exception {
        // The wait accepts either notice title, since the latest notice may be either one.
        waitFor("points, profile and the latest notice", () -> shows(main, "100") && shows(main, "나무")
                && (shows(main, "서비스 오픈 안내") || shows(main, "Welcome")));

        ViewGroup banner = main.findViewById(R.id.f_more2_menu_rolling);
        waitFor("the banner", banner::isShown);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        Activity web = followNextActivity();
        assertTrue(web instanceof WebViewActivity);
        WebView page = web.findViewById(R.id.a_webview_webview);
        // The event page URL carries this member's Mid as its first query parameter, with more
        // parameters after it.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://partner.example/event?Mid=" + me + "&"));
        // A plain web link stays in the WebView and returns false. A market link returns true and
        // is handed on as an intent whose data is that link.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://partner.example/next"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "market://details?id=com.example.game"));
        assertEquals("market://details?id=com.example.game", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Reporting 100 percent progress must hide the progress bar.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertFalse(web.findViewById(R.id.a_webview_progress).isShown());
    }

    @Test
    public void servicePageListsWhatTheBridgeOpens() throws Exception {
        WebView services = main.findViewById(R.id.f_more2_other_service_webview);
        waitFor("the service page", () -> shadowOf(services).getLastLoadedUrl() != null);
        String url = shadowOf(services).getLastLoadedUrl();
        // The service page comes from the server named in the atloves.server system property,
        // again with Mid first.
        assertTrue(url.startsWith(System.getProperty("atloves.server") + "/More/ServiceList?Mid=" + me + "&"));
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("Android.callJsDefrag()") && page.contains("Android.callJsFreeChargeList()"));

        // Each link calls the bridge as the page's script would: a service row, the groups, the free-charge list.
        WebAppInterface bridge = (WebAppInterface) shadowOf(services).getJavascriptInterface("Android");
        // The regex keeps only the array assigned to var s: (?s) lets .* span lines, and the lazy
        // part stops at the first "];". For var s = [{…},{…}]; the result is the bracketed text.
        JSONArray rows = new JSONArray(page.replaceAll("(?s).*var s = (\\[.*?\\]);.*", "$1"));
        // The page must list one row for each entry in the stub server's Service table.
        assertEquals(StubServer.table("Service").size(), rows.length());
        bridge.callJsServiceView(rows.getJSONObject(0).toString());
        assertTrue(followNextActivity() instanceof WebViewActivity);
        // Row 0 opens the in-app WebViewActivity, while row 1 goes out as an ACTION_VIEW intent
        // whose data is its rUrl.
        bridge.callJsServiceView(rows.getJSONObject(1).toString());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(rows.getJSONObject(1).getString("rUrl"), browser.getDataString());
        bridge.callJsDefrag();
        assertTrue(followNextActivity() instanceof DefragNearListActivity);
        bridge.callJsFreeChargeList();
        assertTrue(followNextActivity() instanceof AdListActivity);
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        Object[][] entries = {
                {R.id.f_more2_menu_help_notice, BoardListActivity.class}, {R.id.f_more2_menu_help_guide, BoardListActivity.class},
                {R.id.f_more2_menu_help_safe, AdapterActivity.class}, {R.id.f_more2_menu_help_ask, QuestionListActivity2.class},
                {R.id.f_more2_menu_help_help, WebViewActivity.class}, {R.id.f_more2_menu_help_partner, WebViewActivity.class},
                {R.id.f_more2_menu_point_purchase_charge, PurchasePointActivity.class}};
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the screen its own click started.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void serviceRowsOpenSlotGroupsStoreMarketAndFriendList() throws Exception {
        main.findViewById(R.id.f_more2_menu_service_candy_slot).performClick();
        // This entry's screen is recognised by its slot-machine store view rather than by its
        // class.
        assertTrue(followNextActivity().findViewById(R.id.p_slot_machine_store) != null);
        main.findViewById(R.id.f_more2_menu_service_defrag).performClick();
        assertTrue(followNextActivity() instanceof DefragNearListActivity);
        main.findViewById(R.id.f_more2_menu_service_candy_store).performClick();
        assertTrue(followNextActivity() instanceof CandyStoreActivity);
        main.findViewById(R.id.f_more2_menu_service_market).performClick();
        assertTrue(followNextActivity() instanceof MarketMainActivity);

        main.findViewById(R.id.f_more2_menu_service_friend_list).performClick();
        // The friend-list entry starts no activity. Instead it switches MainActivity to the
        // message tab at page index 2, where the follow list's accept button must be visible.
        waitFor("the message tab on the page switchFriendList selects", () -> {
            ViewPager pages = main.findViewById(R.id.f_message_tab_main_viewpager);
            View followAccept = main.findViewById(R.id.f_follow_member_list_accept_bt);
            return pages != null && pages.isShown() && pages.getCurrentItem() == 2 && followAccept != null && followAccept.isShown();
        });
    }
}
