/*
 * Covers two start-up paths against the server. The first turns on the notice flag in the Setting
 * table between sign-up and start. It checks the popup's page and its hide-for-24-hours box, then
 * starts again and expects no popup. The second gives another member more coins than this one and
 * gives this one candies. It then opens the slot machine and the candy store. It checks that the
 * store's WebView loads with headers naming this member, then fetches the page with only those
 * headers to show they select the member.
 */
package com.lorraren.atloves.points;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.server.StubServer;
import com.lorraren.atloves.ui.ADActivity;
import com.lorraren.atloves.ui.pages.store.CandyStoreActivity;
import com.lorraren.atloves.ui.pages.tabMore.MoreModelV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J22: the start-up notice popup; J23: the candy store web shop and the session headers that say who calls. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndStoreTest {

    @Test
    public void startupNoticeUntilHiddenForItsHours() throws Exception {
        Points.signUp();
        // The flag is set after signUp creates the Setting row and before start, so the first
        // launch sees it.
        StubServer.table("Setting").get(0).put("slideAdUseFlag", 1L);
        Points.start();
        // A one-element array lets the lambda keep the activity it finds.
        Activity[] notice = new Activity[1];
        // Each check consumes one started activity, and the wait ends at the first one that is not
        // null.
        AppTestSupport.waitFor("the notice popup", () -> (notice[0] = AppTestSupport.followNextActivity()) != null);
        assertTrue(notice[0] instanceof ADActivity);
        WebView web = notice[0].findViewById(R.id.a_advertise_webview);
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("포인트 두배 이벤트"));
        CheckBox hide = notice[0].findViewById(R.id.a_advertise_not_repeat_view);
        // 24 is the number of hours that fills the checkbox label.
        assertEquals(Points.string(R.string.text_no_again_view_with_date, 24), hide.getText().toString());

        // The box is checked before exiting so the popup is hidden on the next start.
        hide.setChecked(true);
        Points.click(notice[0], R.id.a_advertise_exit);
        assertTrue(notice[0].isFinishing());
        // Robolectric's back press only marks the screen finished; Android's calls the screen's finish().
        notice[0].finish();

        // Started again within the 24 hours: the popup stays hidden.
        Points.start();
        // Points.start already consumed every start up to the main screen, so after settling, null
        // means no popup was started.
        AppTestSupport.settle(1500);
        assertNull(AppTestSupport.followNextActivity());
    }

    @Test
    public void candyStoreSendsTheSessionOfThisMember() throws Exception {
        MainActivity main = Points.signUpAndStart();
        // The other member gets 9.0 coins, so a screen that used the wrong session would show 9.0
        // instead of 3.0.
        String other = AppTestSupport.signUp("device-of-another-member", "바다", 1);
        StubServer.table("Member").stream().filter(m -> other.equals(m.get("Mid"))).forEach(m -> m.put("MemberCoin", 9.0));
        Points.me().put("MemberCoin", 3.0);
        Points.me().put("MemberCandy", 7L);

        // The slot machine (More item 24) asks GET /api/Coin with no parameter: the session headers say who calls.
        Points.forgetStarted();
        // The menu action is invoked through the More model directly instead of scrolling to its
        // row.
        new MoreModelV3(main).onClickItem(MoreModelV3.MENU_CANDY_SLOT);
        Activity slot = AppTestSupport.followNextActivity();
        // The coin balance, a double, shows as "3.0", and the candy count is shown with its
        // counter word.
        AppTestSupport.waitFor("my coins and candies", () -> Points.text(slot, R.id.p_slot_machine_slot_coin).equals("3.0")
                && Points.text(slot, R.id.p_slot_machine_hold_candy).equals("7개"));

        Points.click(slot, R.id.p_slot_machine_store);
        // Peeking keeps the intent queued, so followNextActivity still receives it.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity store = AppTestSupport.followNextActivity();
        assertTrue(store instanceof CandyStoreActivity);
        assertEquals(Points.string(R.string.text_candy_store), next.getStringExtra("bundle.webview.title"));
        WebView web = store.findViewById(R.id.a_webview_view);
        // The store URL is built from the atloves.server system property plus the goods-list path.
        assertEquals(System.getProperty("atloves.server") + "/CandyGoods/GoodsList", Shadows.shadowOf(web).getLastLoadedUrl());
        Map<String, String> headers = Shadows.shadowOf(web).getLastAdditionalHttpHeaders();
        // The ACP header carries this member's id.
        assertEquals(Points.mid, headers.get("ACP"));

        // The shop's page knows the member by these headers alone: it shows their candies and the goods.
        HttpURLConnection c = (HttpURLConnection) new URL(Shadows.shadowOf(web).getLastLoadedUrl()).openConnection();
        // Every header is copied onto a plain connection, so the server learns the caller from
        // them alone.
        headers.forEach(c::setRequestProperty);
        try (InputStream in = c.getInputStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The page greets this member by nickname with their 7 candies.
            assertTrue(page.contains("별빛님의 캔디 7개"));
            // Each Goods row must appear as its name followed by its candy price.
            StubServer.table("Goods").forEach(g -> assertTrue(page.contains(g.get("GoodsName") + " (캔디 " + g.get("GoodsCandy") + "개)")));
        }
    }
}
