/*
 * Drives the friends and followers pages of the main screen's third tab against the stub server,
 * with a second member "하늘" as the friend or follower. Each test seeds a friend link over HTTP,
 * opens the page by its title, acts on the friend row or page buttons and confirms dialogs, then
 * checks both the shown texts and the stub server's rows. Point balances are set directly on the
 * live Member row to drive the point checks for paid notes and for opening the follower list.
 */
package com.lorraren.atloves.messaging;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.server.StubServer;
import com.lorraren.atloves.ui.PurchasePointActivity;
import com.lorraren.atloves.ui.pages.messageBox.FollowMemberListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.lorraren.atloves.AppTestSupport.clickText;
import static com.lorraren.atloves.AppTestSupport.http;
import static com.lorraren.atloves.AppTestSupport.visibleTexts;
import static com.lorraren.atloves.AppTestSupport.waitFor;
import static com.lorraren.atloves.messaging.Chats.confirm;
import static com.lorraren.atloves.messaging.Chats.idx;
import static com.lorraren.atloves.messaging.Chats.num;
import static com.lorraren.atloves.messaging.Chats.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Friends and follows (tab 3, pages 1 and 2), the paid note from a friend row with its report link. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Mids of the other member and of this device's logged-in member.
     */
    private String me, sky;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        sky = AppTestSupport.signUp("device-of-another-member-1", "하늘", 1);
        me = Chats.me();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab("tab_c");
        // A short settle after switching tabs lets the tab's page get ready before tests click its
        // titles.
        AppTestSupport.settle(200);
    }

    private View root() {
        return main.getWindow().getDecorView();
    }

    /**
     * Opens a page of the tab by clicking its title, then waits until a text expected on that page
     * is shown.
     */
    private void page(String title, String shows) {
        clickText(root(), title);
        waitFor(shows, () -> visibleTexts(root()).contains(shows));
    }

    /**
     * The RecyclerView child that shows the other member's label, found again on each call because
     * a reload can replace it.
     */
    private View row() {
        return Chats.row(root(), "하늘 (여 25세)");
    }

    /**
     * The logged-in member's server row, found by the numeric index decoded from the mid; it is
     * live, so a put changes the balance the server sees.
     */
    private Map<String, Object> myPoints() {
        return rows("Member", "MemberIdx", idx(me)).get(0);
    }

    @Test
    public void friendListEditsMemoAndRemoves() throws Exception {
        http("PUT", "/api/MessageFriend", "Mid", me, "MemberIdx", String.valueOf(idx(sky)), "FriendContent", "산책 친구", "ModifyFlag", "0");
        page("친구", "산책 친구");

        // A long press on the row opens the memo editor; its first shown EditText is the memo
        // field.
        row().performLongClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Chats.shown(dialog, EditText.class).setText("운동 친구");
        dialog.findViewById(R.id.d_default_apply_bt).performClick();
        waitFor("the new memo in the list", () -> visibleTexts(root()).contains("운동 친구"));
        assertEquals("운동 친구", rows("Friend", "MemberIdx", idx(me)).get(0).get("FriendContent"));

        // The row's favorite button removes the friend once confirmed, leaving the empty-list text
        // and no Friend rows.
        row().findViewById(R.id.i_near_favorite_button).performClick();
        confirm();
        waitFor("the empty friend list", () -> visibleTexts(root()).contains(main.getString(R.string.text_empty_favorite_friend)));
        assertTrue(rows("Friend", "MemberIdx", idx(me)).isEmpty());
    }

    @Test
    public void paidNoteFromAFriendRowThen701AndReport() throws Exception {
        http("PUT", "/api/MessageFriend", "Mid", me, "MemberIdx", String.valueOf(idx(sky)), "FriendContent", "산책 친구", "ModifyFlag", "0");
        page("친구", "산책 친구");
        long before = num(myPoints(), "MemberPoint");

        row().findViewById(R.id.i_near_talk).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.d_write_note_edittext)).setText("처음 인사드려요");
        Chats.press(DialogInterface.BUTTON_POSITIVE);
        waitFor("the sent toast", () -> main.getString(R.string.text_complate_send_message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(idx(sky), num(rows("Message", "MessageContent", "처음 인사드려요").get(0), "MemberIdx"));
        // One note costs 10 points.
        assertEquals(before - 10, num(myPoints(), "MemberPoint"));

        // Five points is below the 10 a note costs, so the next send must be refused.
        myPoints().put("MemberPoint", 5L);
        row().findViewById(R.id.i_near_talk).performClick();
        Chats.press(DialogInterface.BUTTON_POSITIVE);
        waitFor("the lack-of-points dialog", () -> Chats.dialogTexts().contains(main.getString(R.string.text_error_need_point)));
        // The refused send leaves only the first message on the server.
        assertEquals(1, rows("Message", "MessageContent", "처음 인사드려요").size());
        // The positive button of the refusal leads to the point purchase screen.
        Chats.press(DialogInterface.BUTTON_POSITIVE);
        waitFor("the purchase screen", () -> Chats.started(main, PurchasePointActivity.class));

        row().findViewById(R.id.i_near_talk).performClick();
        // The note dialog's report link opens a report dialog whose text field takes the reason.
        ShadowDialog.getLatestDialog().findViewById(R.id.d_write_note_report).performClick();
        Chats.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("욕설");
        confirm();
        waitFor("the report on the server", () -> rows("ContentRefuse", "RefuseContent", "욕설").size() == 1);
        Map<String, Object> report = rows("ContentRefuse", "RefuseContent", "욕설").get(0);
        assertEquals(idx(sky), num(report, "RefuseMemberIdx"));
        assertEquals("001002004", report.get("ServiceCode"));
    }

    @Test
    public void followListNeedsPointsThenOpens() throws Exception {
        // The other member adds this member as a friend, which makes this member one follower to
        // see.
        http("PUT", "/api/MessageFriend", "Mid", sky, "MemberIdx", String.valueOf(idx(me)), "FriendContent", "", "ModifyFlag", "0");
        myPoints().put("MemberPoint", 0L);
        page(main.getString(R.string.TEXT_FOLLOW_MEMBER_LIST), "1명이 회원님을 친구로 추가했습니다. 50포인트로 확인할 수 있습니다.");

        // With no points, accepting shows the lack-of-points dialog and places no FollowOrder.
        main.findViewById(R.id.f_follow_member_list_accept_bt).performClick();
        waitFor("the need-point dialog", () -> Chats.dialogTexts().contains(main.getString(R.string.text_lake_point)));
        assertTrue(rows("FollowOrder", "MemberIdx", idx(me)).isEmpty());
        ShadowDialog.getLatestDialog().dismiss();

        myPoints().put("MemberPoint", 100L);
        main.findViewById(R.id.f_follow_member_list_accept_bt).performClick();
        waitFor("the follower in the list", () -> visibleTexts(root()).stream().anyMatch(t -> t.startsWith("하늘")));
        // Opening the list with 100 points leaves 50, matching the 50-point price shown on the
        // page.
        assertEquals(50, num(myPoints(), "MemberPoint"));

        // A pull to refresh whose request fails keeps the follower listed.
        StubServer.down("POST /api/MessageBoxFriend/MyList");
        // onRefresh is called on the fragment itself, standing in for the pull gesture.
        followPage(main.getSupportFragmentManager().getFragments()).onRefresh();
        // The loading layout going away marks the end of the failed reload.
        waitFor("the failed reload", () -> main.findViewById(R.id.f_follow_member_list_loading_layout).getVisibility() == View.GONE);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.f_follow_member_list_recclerview)).getAdapter().getItemCount());
    }

    /**
     * Searches the fragments depth first, descending through each one's child fragments, and
     * returns the first followers page found, or null when there is none.
     */
    private static FollowMemberListFragment followPage(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            FollowMemberListFragment page = f instanceof FollowMemberListFragment ? (FollowMemberListFragment) f : followPage(f.getChildFragmentManager().getFragments());
            if (page != null) return page;
        }
        return null;
    }
}
