/*
 * Buys a live-chat room item with points. The @Before signs up, waits on tab 0 for the member's
 * room, opens the item menu and keeps the for-result request. items() builds the item list from
 * that request's intent, and buy() scrolls to a row, checks its name, taps it and applies in the
 * confirm dialog. One test follows a purchase through the server's room flag, the balance and the
 * order row. It then feeds the result back to the main screen and sees the room in bold. The other
 * test starts with too few points and follows the error dialog to the point shop.
 */
package com.lorraren.atloves.points;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.server.StubServer;
import com.lorraren.atloves.ui.ChatLiveItemListActivity;
import com.lorraren.atloves.ui.PurchasePointActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F9: buying a live-chat room item with points, from the room list; and the 701 path to the shop. */
@RunWith(RobolectricTestRunner.class)
public class ChatLiveItemTest {
    private MainActivity main;
    /**
     * The item screen's start request. items() rebuilds the list from its intent, and the first
     * test hands the result back against it.
     */
    private ShadowActivity.IntentForResult request;

    /** The member's room list (tab 0 opens its stored channel), then its item menu. */
    @Before
    public void openItemList() throws Exception {
        main = Points.signUpAndStart();
        main.setCurrentTab(0);
        // Both a missing view and an empty subtitle are waited out, because the tab fills in
        // asynchronously.
        Points.waitFor("my room in the channel", () -> main.findViewById(R.id.f_chatlive_room_list_title_sub) != null
                && !Points.text(main, R.id.f_chatlive_room_list_title_sub).isEmpty());
        Shadows.shadowOf(main).clickMenuItem(R.id.action_move_chatlive_item);
        // Robolectric records the start without launching it, so the request is kept for building
        // the list by hand.
        request = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChatLiveItemListActivity.class.getName(), request.intent.getComponent().getClassName());
    }

    private Activity items() {
        Activity list = Robolectric.buildActivity(ChatLiveItemListActivity.class, request.intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.a_chat_live_item_list_recyclerview);
        // A non-zero child count means rows are actually laid out, not just that five items
        // arrived.
        Points.waitFor("the server's five items", () -> rv.getAdapter().getItemCount() == 5 && rv.getChildCount() > 0);
        return list;
    }

    /** Scrolls the list to the item at this position and taps its button. */
    private static void buy(Activity list, int position, String name) {
        RecyclerView rv = list.findViewById(R.id.a_chat_live_item_list_recyclerview);
        rv.scrollToPosition(position);
        // Scrolling binds the row later, so the holder is polled; Points.waitFor runs a 16 ms
        // frame before each check.
        Points.waitFor("the row of " + name, () -> rv.findViewHolderForAdapterPosition(position) != null);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // The name check confirms the position maps to the expected item before anything is
        // bought.
        assertEquals(name, ((TextView) row.findViewById(R.id.i_chatlive_item_name)).getText().toString());
        row.findViewById(R.id.i_chatlive_item_button_layout).performClick();
        Points.waitFor("the apply dialog", () -> Points.dialogText().contains(name));
        Points.dialog().findViewById(R.id.d_chatlive_apply_item_bt_apply).performClick();
    }

    @Test
    public void buyBoldItemAndReloadRoomList() {
        Activity list = items();
        buy(list, 1, "굵은 글씨");
        // 20 is the bold item's price, followed by the minus-point suffix from resources.
        Points.waitFor("the purchase result", () -> Points.dialogText().contains("20" + Points.string(R.string.text_chatlive_minus_itempoint)));
        Points.confirm();
        // Confirming the result finishes the list with RESULT_OK.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(list).getResultCode());

        Map<String, Object> room = StubServer.table("Room").get(0);
        // The server marks the room bold with FontWeightFlag 1.
        assertEquals(1L, ((Number) room.get("FontWeightFlag")).longValue());
        // 80 is the starting 100 minus the 20-point item.
        assertEquals(80, Points.points());
        assertEquals(1, Points.rows("ChatItemOrder"));

        // Delivering RESULT_OK by hand plays the finished list's return to the main screen.
        Shadows.shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        RecyclerView rooms = main.findViewById(R.id.f_chatlive_room_list_recclerview);
        Points.waitFor("my room shown bold", () -> rooms.getChildCount() == 1
                && ((TextView) rooms.getChildAt(0).findViewById(R.id.i_chatlive_topic)).getTypeface().getStyle() == Typeface.BOLD);
    }

    @Test
    public void notEnoughPointsLeadsToTheShop() {
        // Dropping the balance to 10 before the list loads leaves the 30-day item unaffordable.
        Points.me().put("MemberPoint", 10L);
        Activity list = items();
        buy(list, 4, "30일 프리미엄");
        Points.waitFor("the lack-of-points dialog", () -> Points.dialogText().contains(Points.string(R.string.text_error_need_point)));
        // A refused purchase leaves both the balance and the order table untouched.
        assertEquals(10, Points.points());
        assertEquals(0, Points.rows("ChatItemOrder"));

        // Clears earlier starts so the shop is the next activity followed after confirming.
        Points.forgetStarted();
        Points.confirm();
        assertTrue(AppTestSupport.followNextActivity() instanceof PurchasePointActivity);
    }
}
