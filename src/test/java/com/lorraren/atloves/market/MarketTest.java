/*
 * Drives the market screens end to end on Robolectric against the stub server: joining as a market
 * member, the item list and its distance filter, adding an item with a photo, the item detail with
 * replies and likes, and the seller's close, renew and delete actions. The setup registers a
 * seller as a market member and logs this device in as a second member whose stored GPS position
 * matches the seller's near item. Tests seed server data over HTTP, act on the real views, wait on
 * what is shown, then read the stub server's rows to check what was saved.
 */
package com.lorraren.atloves.market;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;


import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.preference.LocationGpsPreference;
import com.lorraren.atloves.messaging.Chats;
import com.lorraren.atloves.server.StubServer;
import com.lorraren.atloves.ui.AdapterActivity;
import com.lorraren.atloves.ui.pages.buysell.MarketMainActivity;
import com.lorraren.atloves.ui.pages.buysell.detailItem.MarketItemDetailActivity;
import com.lorraren.atloves.ui.pages.buysell.registerUser.MarketUserRegisterActivity;
import com.lorraren.atloves.ui.pages.tabMore.MoreModelV3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.lorraren.atloves.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Market: register as a market member, the list and its distance filter, add an item, the detail, my page. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    /**
     * Mids returned by signUp for the seeded seller and for the logged-in member of this device.
     */
    private String seller, me;

    @Before
    public void setUp() throws Exception {
        // The server starts before anything else because every later step, signUp included, goes
        // through it.
        startServer();
        seller = signUp("device-of-seller", "판매자", 2);
        // The seller takes the nickname "판매왕" here, which is why registering under that name later
        // is refused as taken.
        http("POST", "/api/Market/Member", "Mid", seller, "MemberNickname", "판매왕", "Latitude", "37.5", "Longitude", "127.0");
        me = signUp(deviceId(), "나무", 1);
        login(me);
        // The stored position is the same point the near items are placed at, so such an item is
        // at distance zero, while one at 35.1, 129.0 lies hundreds of kilometres away.
        Location here = new Location("gps");
        here.setLatitude(37.5);
        here.setLongitude(127.0);
        new LocationGpsPreference(RuntimeEnvironment.getApplication()).setLocation(here);
        // Location permissions are granted up front so the app reads the stored position without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Creates an item for the given mid at the given position and returns its new index; the
     * content is always the title followed by " 팝니다", which the detail test later waits for.
     */
    private static String item(String mid, String title, String lat, String lng) throws Exception {
        String reply = http("POST", "/api/Market", "Mid", mid, "CategoryGroupIdx", "1", "CategoryIdx", "11", "MemberLatitude", lat, "MemberLongitude", lng,
                "MarketTypeCode", "1", "DealTypeCode", "2", "DealTitle", title, "DealContent", title + " 팝니다", "BuyPrice", "0", "SellPrice", "50000", "GoodsUrl", "");
        // Keeps only the digits after "MarketNewIdx": for a reply of {"MarketNewIdx":7,...} this
        // gives "7"; if the key is missing, nothing matches and the whole reply comes back
        // unchanged.
        return reply.replaceAll(".*\"MarketNewIdx\":(\\d+).*", "$1");
    }

    /**
     * Makes the logged-in member a market member as "장터왕" directly on the server, so the
     * registration screen is skipped.
     */
    private void joinMarket() throws Exception {
        http("POST", "/api/Market/Member", "Mid", me, "MemberNickname", "장터왕", "Latitude", "37.5", "Longitude", "127.0");
    }

    /**
     * Rows are compared by their string form, so the int 2 matches a stored 2L; it throws if no
     * row matches.
     */
    private static Map<String, Object> row(String table, String key, Object value) {
        return Chats.rows(table, key, value).get(0);
    }

    @Test
    public void enterFromMoreRegistersMemberThenListsByDistance() throws Exception {
        item(seller, "자전거", "37.5", "127.0");
        item(seller, "부산 책상", "35.1", "129.0");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This test does not call joinMarket, so opening the market from the More menu is expected
        // to go on to the member registration screen.
        new MoreModelV3(main).onClickItem(MoreModelV3.MENU_MARKET);
        Activity market = followNextActivity();
        Activity register = nextActivity();
        assertTrue(register instanceof MarketUserRegisterActivity);
        EditText nick = register.findViewById(R.id.a_market_user_register_input_nick);
        nick.setText("판매왕");
        ((CheckBox) register.findViewById(R.id.a_market_user_register_check_agree)).setChecked(true);
        register.findViewById(R.id.a_market_user_register_done).performClick();
        waitFor("the taken-nickname notice", () -> ShadowDialog.getLatestDialog() != null && visibleTexts(ShadowDialog.getLatestDialog().getWindow()
                .getDecorView()).contains(register.getString(R.string.text_error_join_duplicate_nickname)));
        // Dismissed so the later wait for the distance choices does not pass at once on this
        // notice, which is still the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
        nick.setText("장터왕");
        register.findViewById(R.id.a_market_user_register_done).performClick();

        Activity list = nextActivity();
        assertTrue(list instanceof MarketMainActivity);
        // Only the second nickname reached the server; the market member row keyed 2 must carry
        // it.
        assertEquals("장터왕", row("MarketMember", "MemberIdx", 2).get("MemberNickname"));
        waitFor("both items", () -> shows(list, "자전거") && shows(list, "부산 책상"));
        list.findViewById(R.id.p_buysell_item_list_search_distance_view).performClick();
        waitFor("the distance choices", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // With 5km chosen, the Busan item is far outside the radius and must leave the list, while
        // the zero-distance item stays.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "5km");
        waitFor("only the near item", () -> shows(list, "자전거") && !shows(list, "부산 책상"));
    }

    @Test
    public void distanceChoicesOpenedBeforeARotationLeaveTheListWorking() throws Exception {
        joinMarket();
        item(seller, "자전거", "37.5", "127.0");
        // The controller is kept so the activity can be recreated while the distance dialog is
        // open.
        ActivityController<MarketMainActivity> market = Robolectric.buildActivity(MarketMainActivity.class).setup();
        waitFor("the item", () -> shows(market.get(), "자전거"));
        market.get().findViewById(R.id.p_buysell_item_list_search_distance_view).performClick();
        waitFor("the distance choices", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Recreation destroys the screen with its dialog showing; the test only needs the new
        // instance to load and show the item again.
        market.recreate();
        waitFor("the item again", () -> shows(market.get(), "자전거"));
    }

    @Test
    public void addItemWithPhoto() throws Exception {
        joinMarket();
        Activity market = Robolectric.buildActivity(MarketMainActivity.class).setup().get();
        // Waiting for the sell tab label shows the screen has set up its menu before it is
        // clicked.
        waitFor("the market", () -> shows(market, market.getString(R.string.text_buysell_tab_sell)));
        shadowOf(market).clickMenuItem(R.id.menu_market_main_register);
        Activity form = followNextActivity();
        assertTrue(form instanceof AdapterActivity);

        // A tap before the categories arrive asks for them again, so it is repeated until their list shows.
        View category = form.findViewById(R.id.p_buysell_create_category);
        // Each false return makes waitFor poll again, so one tap is made per poll until any dialog
        // is showing.
        waitFor("the categories", () -> {
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) return true;
            category.performClick();
            return false;
        });
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "생활/가구");
        ((CheckBox) form.findViewById(R.id.p_buysell_create_dealmethod_delivery)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.p_buysell_create_dealmethod_direct)).setChecked(true);
        ((EditText) form.findViewById(R.id.p_buysell_create_title)).setText("원목 의자");
        ((EditText) form.findViewById(R.id.p_buysell_create_price)).setText("15000");
        ((EditText) form.findViewById(R.id.p_buysell_create_content)).setText("거의 새것");
        ((CheckBox) form.findViewById(R.id.p_buysell_create_agree)).setChecked(true);
        // Media and camera permissions are granted before the photo slot is tapped, so no
        // permission prompt comes in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        ViewGroup photos = form.findViewById(R.id.p_buysell_create_pic_list);
        // The last child is tapped as the add-photo slot; after one picked photo the list is
        // expected to hold two children.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        pickPhoto(form);
        waitFor("the photo slot", () -> photos.getChildCount() == 2);
        form.findViewById(R.id.p_buysell_create_add).performClick();

        // The form finishing is the sign that the save, photo included, has completed.
        waitFor("saved with its photo", form::isFinishing);
        Map<String, Object> it = row("Market", "DealTitle", "원목 의자");
        // Choosing "생활/가구" with both deal methods checked is expected to be stored as CategoryIdx
        // 12 and DealTypeCode 3.
        assertEquals(12L, it.get("CategoryIdx"));
        assertEquals(15000L, it.get("SellPrice"));
        assertEquals(3L, it.get("DealTypeCode"));
        assertEquals(1L, it.get("MarketTypeCode"));
        // row throws if no photo row points at the item, so this fails when the photo was not
        // linked.
        assertEquals(it.get("MarketIdx"), row("MarketPhoto", "MarketIdx", it.get("MarketIdx")).get("MarketIdx"));
        assertTrue(String.valueOf(it.get("DealPhoto")).contains("/File/"));
    }

    @Test
    public void buyerRepliesAndLikesFromTheList() throws Exception {
        joinMarket();
        item(seller, "자전거", "37.5", "127.0");
        Activity market = Robolectric.buildActivity(MarketMainActivity.class).setup().get();
        waitFor("the item", () -> shows(market, "자전거"));
        clickText(market.getWindow().getDecorView(), "자전거");
        Activity detail = followNextActivity();
        assertTrue(detail instanceof MarketItemDetailActivity);
        // Besides the content, the detail must show the not-yet-liked label, so the later change
        // to the liked label is a real change.
        waitFor("the detail", () -> shows(detail, "자전거 팝니다") && shows(detail, detail.getString(R.string.text_favorite_register)));

        ((EditText) detail.findViewById(R.id.p_market_item_detail_reply_input)).setText("네고 되나요?");
        detail.findViewById(R.id.p_market_item_detail_reply_send).performClick();
        waitFor("my reply listed", () -> shows(detail, "네고 되나요?"));
        // The reply carries the nickname from joinMarket, not the one from the app's own sign-up.
        assertEquals("장터왕", row("MarketReply", "ReplyContent", "네고 되나요?").get("MemberNickname"));

        detail.findViewById(R.id.p_market_item_detail_content_favorite).performClick();
        waitFor("liked", () -> shows(detail, detail.getString(R.string.text_favorite_register_done)));
        // Exactly one like row must exist in the whole table after a single tap.
        assertEquals(1, StubServer.table("MarketLike").size());

        clickText(market.getWindow().getDecorView(), market.getString(R.string.text_buysell_tab_my));
        waitFor("my page", () -> shows(market, "장터왕"));
        market.findViewById(R.id.p_buysell_my_info_favorite_all).performClick();
        Activity likes = followNextActivity();
        assertTrue(likes instanceof AdapterActivity);
        waitFor("my liked item", () -> shows(likes, "자전거"));
    }

    @Test
    public void replyToAReplyIsDirectedAtItsAuthor() throws Exception {
        joinMarket();
        String idx = item(seller, "자전거", "37.5", "127.0");
        // The seller's reply is seeded on the server before the list opens, so the detail loads
        // with it.
        http("POST", "/api/Market/Reply", "Mid", seller, "ContentCode", "001002009", "MarketIdx", idx, "MemberNickname", "판매왕",
                "TargetReplyIdx", "0", "ReplyStep", "1", "ReplyContent", "직거래만 합니다");
        Activity market = Robolectric.buildActivity(MarketMainActivity.class).setup().get();
        waitFor("the item", () -> shows(market, "자전거"));
        clickText(market.getWindow().getDecorView(), "자전거");
        Activity detail = followNextActivity();
        waitFor("the seller's reply", () -> shows(detail, "직거래만 합니다"));

        ((View) find(detail.getWindow().getDecorView(), "직거래만 합니다").getParent()).findViewById(R.id.i_market_reply_input).performClick();
        ((EditText) detail.findViewById(R.id.p_market_item_detail_reply_input)).setText("어디서요?");
        detail.findViewById(R.id.p_market_item_detail_reply_send).performClick();
        waitFor("my answer listed", () -> shows(detail, "어디서요?"));
        // Replying through the seller's reply row must aim the answer at that reply's author.
        assertEquals(row("MarketReply", "ReplyContent", "직거래만 합니다").get("MemberIdx"), row("MarketReply", "ReplyContent", "어디서요?").get("TargetMemberIdx"));
    }

    @Test
    public void sellerClosesRenewsAndDeletesAndSeesMyPage() throws Exception {
        joinMarket();
        String idx = item(me, "원목 의자", "37.5", "127.0");
        // Tab position 1 opens on the member's own page, where "1건" counts the one item this
        // member registered.
        Activity market = Robolectric.buildActivity(MarketMainActivity.class, new android.content.Intent().putExtra("bundle.buysell.tabPosition", 1)).setup().get();
        waitFor("my page", () -> shows(market, "장터왕") && shows(market, "1건"));
        clickText(market.getWindow().getDecorView(), "원목 의자");
        Activity detail = followNextActivity();
        // The own-item controls being shown confirms the detail was opened as the item's owner.
        waitFor("my item", () -> detail.findViewById(R.id.p_market_item_detail_content_my).isShown());

        // The server's own row map is held, so later checks see each change without asking the
        // server again.
        Map<String, Object> it = row("Market", "MarketIdx", idx);
        // RegDate is reset to 0 so a renewal is seen as RegDate becoming positive.
        it.put("RegDate", 0L);
        // Each change reloads the item; each step waits for its reload (ReadCount) to be served, so none is answered after the delete.
        long reads = Chats.num(it, "ReadCount");
        detail.findViewById(R.id.p_market_item_detail_content_deal_redeal).performClick();
        Chats.confirm();
        // The renewal must set RegDate and also bring exactly one more reload.
        waitFor("renewed", () -> (Long) it.get("RegDate") > 0 && Chats.num(it, "ReadCount") == reads + 1);

        detail.findViewById(R.id.p_market_item_detail_content_deal_done).performClick();
        Chats.confirm();
        waitFor("closed", () -> detail.findViewById(R.id.p_market_item_detail_content_deal_end).isShown() && Chats.num(it, "ReadCount") == reads + 2);
        assertEquals("거래완료", it.get("DealStatusName"));
        // Once the deal is closed, the like button is no longer shown.
        assertFalse(detail.findViewById(R.id.p_market_item_detail_content_favorite).isShown());

        shadowOf(detail).clickMenuItem(R.id.menu_market_my_item_delete);
        Chats.confirm();
        waitFor("deleted", detail::isFinishing);
        // Deleting keeps the row and sets its UseFlag to "0".
        assertEquals("0", String.valueOf(it.get("UseFlag")));
    }
}
