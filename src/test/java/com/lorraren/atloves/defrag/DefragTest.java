/*
 * Tests the group (Defrag) screens against the test server. setUp signs up a host member and this
 * device's member, logs in as the latter and grants location access. Helpers post groups straight
 * to the API, read rows from the tables and tap a list row's join icon. Tests seed groups,
 * memberships and replies over http, then open the list, my-list, register and detail screens.
 * They check what is shown and what the Defrag, DefragMember, DefragReply and File tables hold
 * afterwards, including that lists show each item only once.
 */
package com.lorraren.atloves.defrag;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;


import com.lorraren.atloves.LauncherActivity;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.messaging.Chats;
import com.lorraren.atloves.server.StubServer;
import com.lorraren.atloves.ui.DefragDetailViewActivity;
import com.lorraren.atloves.ui.DefragMyListActivity;
import com.lorraren.atloves.ui.DefragNearListActivity;
import com.lorraren.atloves.ui.DefragRegisterActivity;
import com.lorraren.atloves.ui.pages.tabMore.MoreModelV3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.lorraren.atloves.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Defrag (groups): the list, my groups, register, join, the detail with replies and the owner's drawer. */
@RunWith(RobolectricTestRunner.class)
public class DefragTest {
    private String host, me;

    @Before
    public void setUp() throws Exception {
        startServer();
        host = signUp("device-of-host", "모임장", 2);
        me = signUp(deviceId(), "나무", 1);
        // The app acts as me from here on; the host's part is played only through direct API
        // calls.
        login(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Posts a group whose content is the title plus " 모여요", with a MaleCount of 1000 and the given
     * FemaleCount. It returns the digits after DefragNewIdx in the JSON reply, so a reply of
     * {"DefragNewIdx":3,...} gives "3". If the key is missing, the reply comes back unchanged.
     */
    private static String defrag(String mid, String title, String female) throws Exception {
        String reply = http("POST", "/api/Defrag", "Mid", mid, "DefragTitle", title, "DefragContent", title + " 모여요",
                "MemberDefragNickname", "모임장", "HiddenFlag", "0", "MaleCount", "1000", "FemaleCount", female, "EndDate", "-32400");
        return reply.replaceAll(".*\"DefragNewIdx\":(\\d+).*", "$1");
    }

    /**
     * Returns the first matching row; if none matches, get(0) throws IndexOutOfBoundsException.
     */
    private static Map<String, Object> row(String table, String key, Object value) {
        return Chats.rows(table, key, value).get(0);
    }

    /** Taps the join icon of the list row that shows this title. */
    private static void tapJoin(Activity list, String title) {
        // Only rows that are currently laid out are scanned, so a title that is absent or scrolled
        // off leaves the method without clicking anything.
        ViewGroup rows = list.findViewById(R.id.f_base_tab_list_recyclerview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (visibleTexts(rows.getChildAt(i)).contains(title)) {
                rows.getChildAt(i).findViewById(R.id.i_defrag_write_note).performClick();
                return;
            }
        }
    }

    /**
     * ReplyContent of every DefragReply row, in stored order; a row with no content yields "null".
     */
    private static List<String> replies() {
        return StubServer.table("DefragReply").stream().map(r -> String.valueOf(r.get("ReplyContent"))).collect(Collectors.toList());
    }

    @Test
    public void nearListFromMoreShowsGroupsAndMyList() throws Exception {
        String hostGroup = defrag(host, "주말 등산", "1000");
        defrag(me, "평일 독서", "1000");
        http("POST", "/api/DefragInvolve", "DefragIdx", hostGroup, "Mid", me, "MemberDefragNickname", "나무");

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new MoreModelV3(main).onClickItem(MoreModelV3.MENU_DEFRAG);
        Activity list = followNextActivity();
        assertTrue(list instanceof DefragNearListActivity);
        waitFor("both groups listed", () -> shows(list, "주말 등산") && shows(list, "평일 독서"));

        shadowOf(list).clickMenuItem(R.id.action_defrag_mylist);
        Activity mine = followNextActivity();
        assertTrue(mine instanceof DefragMyListActivity);
        waitFor("my group", () -> shows(mine, "평일 독서") && !shows(mine, "주말 등산"));
        clickText(mine.getWindow().getDecorView(), "참여한 모임");
        waitFor("the joined group", () -> shows(mine, "주말 등산") && !shows(mine, "평일 독서"));
    }

    @Test
    public void firstOpeningListsEachGroupOnce() throws Exception {
        defrag(host, "주말 등산", "1000");
        Activity list = Robolectric.buildActivity(DefragNearListActivity.class).setup().get();
        waitFor("the group", () -> shows(list, "주말 등산"));
        // Tapping join makes the list active while it waits for the dialog; the adapter must still
        // hold a single item afterwards.
        tapJoin(list, "주말 등산");
        waitFor("the nickname dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.v_join_defrag_edittext) != null);
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.f_base_tab_list_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void registerGroupOpensItsDetailAndListsIt() throws Exception {
        // The controller is kept so the list can be paused and resumed later, which makes it
        // reload.
        ActivityController<DefragNearListActivity> listCtl = Robolectric.buildActivity(DefragNearListActivity.class).setup();
        Activity list = listCtl.get();
        waitFor("the empty list", () -> shows(list, "모임이 없습니다."));
        shadowOf(list).clickMenuItem(R.id.action_write_defrag);
        Activity form = followNextActivity();
        assertTrue(form instanceof DefragRegisterActivity);
        ((EditText) form.findViewById(R.id.f_register_defrag_nick)).setText("책벌레");
        ((EditText) form.findViewById(R.id.f_register_defrag_title)).setText("토요 보드게임");
        ((EditText) form.findViewById(R.id.f_register_defrag_message)).setText("강남역 2시");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        form.findViewById(R.id.f_register_defrag_upload_button).performClick();
        pickPhoto(form);
        // Registering waits until exactly one File row exists and the progress view is gone, so
        // the group is saved with its photo.
        waitFor("the photo uploaded", () -> StubServer.table("File").size() == 1 && !form.findViewById(R.id.f_register_defrag_upload_progress).isShown());
        form.findViewById(R.id.f_register_defrag_register).performClick();
        Chats.confirm();

        Activity detail = nextActivity();
        Map<String, Object> d = row("Defrag", "DefragTitle", "토요 보드게임");
        assertEquals("강남역 2시", d.get("DefragContent"));
        assertEquals("책벌레", d.get("MemberDefragNickname"));
        // The form sends a MaleCount of 10 even though nothing above enters one.
        assertEquals(10L, d.get("MaleCount"));
        assertEquals("001002003", StubServer.table("File").get(0).get("ServiceCode"));
        // The first uploaded file gets id 1, so the group's photo URL ends in /File/1.jpg.
        assertTrue(String.valueOf(d.get("DefragPhoto")).endsWith("/File/1.jpg"));
        assertTrue(detail instanceof DefragDetailViewActivity);
        waitFor("the new group's detail", () -> shows(detail, "토요 보드게임") && shows(detail, "강남역 2시"));

        // Pausing and resuming makes the list load again, which is how the new group appears in
        // it.
        listCtl.pause().resume();
        waitFor("the new group in the list", () -> shows(list, "토요 보드게임"));
    }

    @Test
    public void joinAsksNicknameThenOpensDetailOrSaysWhyNot() throws Exception {
        defrag(host, "주말 등산", "1000");
        // A FemaleCount of "0" is the case that must be refused with text_error_defrag_female_not
        // for this member.
        defrag(host, "남자만 축구", "0");
        Activity list = Robolectric.buildActivity(DefragNearListActivity.class).setup().get();
        waitFor("the groups", () -> shows(list, "주말 등산") && shows(list, "남자만 축구"));

        tapJoin(list, "남자만 축구");
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null && visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(list.getString(R.string.text_error_defrag_female_not)));
        // Dismissed, so the isShowing check below only passes once the nickname dialog has
        // replaced it.
        ShadowDialog.getLatestDialog().dismiss();

        tapJoin(list, "주말 등산");
        waitFor("the nickname dialog", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.v_join_defrag_edittext) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.v_join_defrag_edittext)).setText("산토끼");
        Chats.confirm();
        // peekNextStartedActivity leaves the intent in the queue, so followNextActivity can still
        // take it.
        waitFor("the detail screen", () -> shadowOf(list).peekNextStartedActivity() != null);
        Activity detail = followNextActivity();
        assertTrue(detail instanceof DefragDetailViewActivity);
        // The first group posted gets index 1, so the new membership row must point at it.
        assertEquals(1L, row("DefragMember", "MemberDefragNickname", "산토끼").get("DefragIdx"));
    }

    @Test
    public void joinDialogStartsWithTheNicknameIJoinedUnder() throws Exception {
        // The membership is created before the list opens, under a nickname different from this
        // member's own.
        http("POST", "/api/DefragInvolve", "DefragIdx", defrag(host, "주말 등산", "1000"), "Mid", me, "MemberDefragNickname", "산토끼");
        defrag(host, "평일 독서", "1000");
        login(me);
        Activity list = Robolectric.buildActivity(DefragNearListActivity.class).setup().get();
        waitFor("the groups", () -> shows(list, "평일 독서"));
        tapJoin(list, "평일 독서");
        waitFor("the nickname dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.v_join_defrag_edittext) != null);
        // The dialog for another group starts with the nickname used in the earlier membership.
        assertEquals("산토끼", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.v_join_defrag_edittext)).getText().toString());
    }

    @Test
    public void pushOpensDetailWithRepliesAndRepliesGoOut() throws Exception {
        String group = defrag(host, "주말 등산", "1000");
        http("POST", "/api/DefragInvolve", "DefragIdx", group, "Mid", me, "MemberDefragNickname", "나무");
        http("POST", "/api/DefragReply", "DefragIdx", group, "Mid", host, "ReplyContent", "토요일 9시 출발");

        // A launch carrying the push extras bundlePushType and bundlePushIdx, the latter being the
        // group's index.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class).putExtra("bundlePushType", "1").putExtra("bundlePushIdx", group);
        Robolectric.buildActivity(LauncherActivity.class, push).setup();
        waitFor("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(followNextActivity() instanceof MainActivity);
        // Advances the clock one second, so the detail screen that follows MainActivity has been
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity detail = followNextActivity();
        assertTrue(detail instanceof DefragDetailViewActivity);
        waitFor("the group and its reply", () -> shows(detail, "주말 등산 모여요") && shows(detail, "토요일 9시 출발"));

        EditText box = detail.findViewById(R.id.a_defrag_detail_reply_edit);
        box.setText("저도 갈게요");
        detail.findViewById(R.id.a_defrag_detail_reply_send).performClick();
        // After a send the box is cleared and the reply is listed.
        waitFor("my reply sent and shown", () -> box.length() == 0 && shows(detail, "저도 갈게요"));
        assertEquals(List.of("토요일 9시 출발", "저도 갈게요"), replies());
        // Two replies are stored, and the list must show exactly two rows, with no duplicate from
        // sending.
        assertEquals("each reply listed once", 2, ((ListView) detail.findViewById(R.id.a_defrag_detail_reply_list)).getAdapter().getCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        detail.findViewById(R.id.a_defrag_detail_reply_photo).performClick();
        pickPhoto(detail);
        // The photo reply becomes the third stored row.
        waitFor("the photo reply stored", () -> StubServer.table("DefragReply").size() == 3);
        assertTrue(String.valueOf(StubServer.table("DefragReply").get(2).get("ReplyPhoto")).contains("/File/"));
    }

    @Test
    public void repliesSentTogetherAreEachListedOnce() throws Exception {
        String group = defrag(me, "평일 독서", "1000");
        // Opens the detail directly, with the group index as a long extra.
        Activity detail = Robolectric.buildActivity(DefragDetailViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), DefragDetailViewActivity.class)
                .putExtra("bundle.defrag.idx", Long.parseLong(group))).setup().get();
        ListView list = detail.findViewById(R.id.a_defrag_detail_reply_list);
        EditText box = detail.findViewById(R.id.a_defrag_detail_reply_edit);
        View send = detail.findViewById(R.id.a_defrag_detail_reply_send), photo = detail.findViewById(R.id.a_defrag_detail_reply_photo);
        waitFor("the group", () -> shows(detail, "평일 독서 모여요"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // A photo, a text and another photo are sent back to back without waiting in between.
        photo.performClick();
        pickPhoto(detail);
        box.setText("사진 보세요");
        send.performClick();
        photo.performClick();
        pickPhoto(detail);
        // Waits until all three are listed and the send button is enabled again before the last
        // text.
        waitFor("the three replies listed", () -> list.getAdapter().getCount() >= 3 && send.isEnabled());
        box.setText("잘 자요");
        send.performClick();
        waitFor("the last reply listed", () -> box.length() == 0 && shows(detail, "잘 자요"));
        // Exactly four rows are listed: none of the back-to-back replies appears twice.
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void ownerDrawerHidesBumpsEditsAndDeletes() throws Exception {
        String group = defrag(me, "평일 독서", "1000");
        // The host joins my group, so the members drawer has someone in it.
        http("POST", "/api/DefragInvolve", "DefragIdx", group, "Mid", host, "MemberDefragNickname", "책손님");
        Activity list = Robolectric.buildActivity(DefragNearListActivity.class).setup().get();
        waitFor("my group", () -> shows(list, "평일 독서"));
        tapJoin(list, "평일 독서");
        waitFor("the detail screen", () -> shadowOf(list).peekNextStartedActivity() != null);
        Activity detail = followNextActivity();
        // The row map is read once, and the checks below see the changes the app makes through it.
        Map<String, Object> d = row("Defrag", "DefragIdx", group);

        detail.findViewById(R.id.a_defrag_detail_members).performClick();
        drawFrames(detail, 600);
        waitFor("the members", () -> shows(detail, "책손님"));
        detail.findViewById(R.id.f_navigation_admin_menu_hide).performClick();
        // Once the group is hidden, the drawer item shows the set-show label, and HiddenFlag
        // becomes 1.
        waitFor("hidden", () -> shows(detail, detail.getString(R.string.text_defrag_admin_set_show)));
        assertEquals(1L, d.get("HiddenFlag"));

        // DisplayDate is zeroed first, so the bump can be seen as any positive value.
        d.put("DisplayDate", 0L);
        detail.findViewById(R.id.f_navigation_admin_menu_reregiste).performClick();
        waitFor("bumped", () -> (Long) d.get("DisplayDate") > 0);

        detail.findViewById(R.id.f_navigation_admin_menu_edit).performClick();
        Activity form = followNextActivity();
        assertTrue(form instanceof DefragRegisterActivity);
        ((EditText) form.findViewById(R.id.f_register_defrag_title)).setText("주말 독서");
        form.findViewById(R.id.f_register_defrag_register).performClick();
        Chats.confirm();
        waitFor("edited", () -> "주말 독서".equals(d.get("DefragTitle")));
        assertEquals("still no end date", -32400L, d.get("EndDate"));
        // Saving the edit starts a new detail screen, which then shows the new title.
        waitFor("the edited detail", () -> shadowOf(form).peekNextStartedActivity() != null);
        Activity edited = followNextActivity();
        waitFor("the new title", () -> shows(edited, "주말 독서"));

        edited.findViewById(R.id.f_navigation_admin_menu_del).performClick();
        Chats.confirm();
        waitFor("deleted", () -> edited.isFinishing());
        // Deleting keeps the row and sets UseFlag to 0; String.valueOf accepts either a number or
        // a string 0.
        assertEquals("0", String.valueOf(d.get("UseFlag")));
    }
}
