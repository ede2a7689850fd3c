/*
 * Drives the all-talk feed end to end against the stub server: setUp signs up three members and
 * posts one message each, then every test opens MainActivity through AppTestSupport and works on
 * the feed's RecyclerView rows. Writing goes out from the main screen to
 * AllTalkRegisterTalkActivity and comes back through a hand-delivered activity result. Checks read
 * both the rows on screen and the rows stored in StubServer tables. The helpers keep the feed and
 * activity in fields, so openFeed must run before rowTexts or any feed lookup.
 */
package com.lorraren.atloves.lists;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.messaging.Chats;
import com.lorraren.atloves.server.StubServer;
import com.lorraren.atloves.ui.AllTalkRegisterTalkActivity;
import com.lorraren.atloves.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.lorraren.atloves.AppTestSupport.http;
import static com.lorraren.atloves.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The all-talk feed (tab 1 of MainActivity): browse, write, delete own post, note to a poster, report a post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AllTalkTest {
    /**
     * me and sky hold the Mid strings returned by signUp; they are sent as the "Mid" parameter and
     * compared with stored member indexes after base64 encoding.
     */
    private String me, sky;
    private MainActivity main;
    private RecyclerView feed;

    @Before
    public void setUp() throws Exception {
        // The server must be running before any signUp or http call below.
        AppTestSupport.startServer();
        sky = AppTestSupport.signUp("device-sky", "하늘", 1);
        String sea = AppTestSupport.signUp("device-sea", "바다", 2);
        me = AppTestSupport.signUp(AppTestSupport.deviceId(), "별빛", 2);
        // Posts are written in order sky, sea, me, and the feed lists newest first, so my post is
        // row 0 and sky's is row 2; the click tests rely on these positions.
        http("POST", "/api/Alltalk", "Mid", sky, "AlltalkContent", "첫 글이에요");
        http("POST", "/api/Alltalk", "Mid", sea, "AlltalkContent", "바다 보러 가요");
        http("POST", "/api/Alltalk", "Mid", me, "AlltalkContent", "내 글");
    }

    /**
     * Leaves main and feed set for the test and returns once the adapter holds exactly rows items.
     */
    private void openFeed(int rows) {
        main = AppTestSupport.launchToMain();
        feed = main.findViewById(R.id.f_base_tab_list_recyclerview);
        // For more than 10 rows only the adapter count is checked, since the 400x1600dp window
        // lays out only some children; for up to 10, every row must also be a laid-out child
        // before texts are read.
        waitFor(rows + " feed rows", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == rows && (rows > 10 || feed.getChildCount() == rows));
    }

    private List<String> rowTexts(int id) {
        List<String> texts = new ArrayList<>();
        // Reads only laid-out children, so for a long feed this is the visible part and not the
        // whole adapter.
        for (int i = 0; i < feed.getChildCount(); i++) texts.add(((TextView) feed.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    private static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails the test if the newest dialog is not a showing AlertDialog, so callers can press
        // its buttons directly.
        assertTrue(d instanceof AlertDialog && d.isShowing());
        return (AlertDialog) d;
    }

    private static Map<String, Object> alltalk(String content) {
        // Returns the live stored map, or null when no post has that content; changing it changes
        // what the server returns next.
        return StubServer.table("Alltalk").stream().filter(a -> content.equals(a.get("AlltalkContent"))).findFirst().orElse(null);
    }

    @Test
    public void browseShowsPostsNewestFirstWithNameSexAndAge() {
        openFeed(3);
        assertEquals(List.of("내 글", "바다 보러 가요", "첫 글이에요"), rowTexts(R.id.i_alltalk_topic));
        // The third signUp argument shows as the sex: 1 as 여 (하늘) and 2 as 남 (바다, 별빛).
        assertEquals(List.of("별빛 (남 25세)", "바다 (남 25세)", "하늘 (여 25세)"), rowTexts(R.id.i_alltalk_nick_age));
    }

    @Test
    public void writeTheDaysFirstPostEarnsPointsAndShowsAtTheTop() {
        // Moves my post two days back (2 * 86400 seconds), so the post written below is the only
        // one from today.
        alltalk("내 글").put("RegDate", System.currentTimeMillis() / 1000 - 2 * 86400);
        openFeed(3);
        shadowOf(main).clickMenuItem(R.id.action_create_talk);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        AllTalkRegisterTalkActivity write = Robolectric.buildActivity(AllTalkRegisterTalkActivity.class, request.intent).setup().get();
        ((EditText) write.findViewById(R.id.f_register_talk_message)).setText("오늘 날씨 좋네요");
        write.findViewById(R.id.f_register_talk_register).performClick();
        // Confirms the registration dialog; the reward dialog checked next replaces it as the
        // latest dialog.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the reward", () -> ShadowDialog.getLatestDialog().isShowing()
                && AppTestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("글을 올리면 5Point를 드립니다."));
        assertTrue(alltalk("오늘 날씨 좋네요") != null);
        // get(2) reads the third Member row, the third sign-up in setUp, which is me.
        assertEquals("110", String.valueOf(StubServer.table("Member").get(2).get("MemberPoint")));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the result", write::isFinishing);
        // Robolectric does not send the result back by itself, so the write screen's result code
        // is delivered to main by hand to trigger the feed reload.
        shadowOf(main).receiveResult(request.intent, shadowOf(write).getResultCode(), null);
        waitFor("the new post on top", () -> feed.getChildCount() == 4
                && "오늘 날씨 좋네요".equals(((TextView) feed.getChildAt(0).findViewById(R.id.i_alltalk_topic)).getText().toString()));
    }

    @Test
    public void rowShowsHowLongAgoThePostWasWritten() {
        // Three hours and one minute ago: the label rounds down to whole hours, giving "3시간 전" on
        // row 1, where 바다 보러 가요 sits in newest-first order.
        alltalk("바다 보러 가요").put("RegDate", System.currentTimeMillis() / 1000 - 3 * 3600 - 60);
        openFeed(3);
        assertEquals("3시간 전", rowTexts(R.id.i_alltalk_gap_time).get(1));
    }

    @Test
    public void deleteOwnPost() {
        openFeed(3);
        // Row 0 is my own post, and there the same icon asks to delete instead of opening a note.
        feed.getChildAt(0).findViewById(R.id.i_alltalk_write_note).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the post gone from the feed", () -> feed.getChildCount() == 2);
        // The stored post is still found with UseFlag 0, so deleting marks the row instead of
        // removing it.
        assertEquals("0", String.valueOf(alltalk("내 글").get("UseFlag")));
        assertEquals(List.of("바다 보러 가요", "첫 글이에요"), rowTexts(R.id.i_alltalk_topic));
    }

    @Test
    public void noteIconOnAnotherPostOpensTheNoteToThePoster() {
        openFeed(3);
        // Row 2 is 하늘's post; the note header shows the poster's name and age.
        feed.getChildAt(2).findViewById(R.id.i_alltalk_write_note).performClick();
        AlertDialog note = dialog();
        assertEquals("하늘, 25", ((TextView) note.findViewById(R.id.d_write_note_nick)).getText().toString());
    }

    @Test
    public void longPressReportsThePost() {
        openFeed(3);
        feed.getChildAt(2).performLongClick();
        AlertDialog report = dialog();
        // The report dialog's reason field has no id here, so the first EditText shown in its
        // window is used.
        EditText reason = Chats.shown(report.getWindow().getDecorView(), EditText.class);
        reason.setText("광고 글");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the report accepted", () -> main.getString(R.string.msg_content_refuse_success).equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> stored = StubServer.table("ContentRefuse").get(0);
        assertEquals("001002001", stored.get("ServiceCode"));
        assertEquals("광고 글", stored.get("RefuseContent"));
        // The stored index, base64-encoded, equals sky's Mid, which ties the report to the poster
        // of row 2.
        assertEquals(sky, StringUtils.getBase64encode(String.valueOf(stored.get("RefuseMemberIdx"))));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        String dusk = AppTestSupport.signUp("device-dusk", "노을", 1);
        // 52 more posts make 55 in all, five more than the first page of 50 that openFeed waits
        // for.
        for (int i = 1; i <= 52; i++) http("POST", "/api/Alltalk", "Mid", dusk, "AlltalkContent", "글 " + i);
        openFeed(50);
        assertEquals("글 52", ((TextView) feed.getChildAt(0).findViewById(R.id.i_alltalk_topic)).getText().toString());
        feed.scrollToPosition(49);
        // Scrolling to position 49, the last row of page one, loads the rest: 50 + 5 = 55,
        // including the three older setUp posts.
        waitFor("the second page, with the last member's older posts too", () -> feed.getAdapter().getItemCount() == 55);
    }

    @Test
    public void writeAPostWithAPhoto() throws Exception {
        openFeed(3);
        shadowOf(main).clickMenuItem(R.id.action_create_talk);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        AllTalkRegisterTalkActivity write = Robolectric.buildActivity(AllTalkRegisterTalkActivity.class, request.intent).setup().get();
        ((EditText) write.findViewById(R.id.f_register_talk_message)).setText("바다 사진이에요");
        // Granted before the upload click, and pickPhoto then supplies the image to the write
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        write.findViewById(R.id.f_register_talk_upload_button).performClick();
        AppTestSupport.pickPhoto(write);
        ImageView slot = write.findViewById(R.id.f_register_talk_image1);
        waitFor("the 40x30 photo in the slot", () -> {
            // Draws the whole window into an off-screen bitmap the size of the configured screen
            // on each poll, before the slot's drawable is checked.
            write.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(400, 1600, Bitmap.Config.ARGB_8888)));
            return slot.getDrawable() != null && slot.getDrawable().getIntrinsicWidth() == 40;
        });
        write.findViewById(R.id.f_register_talk_register).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the result", write::isFinishing);
        shadowOf(main).receiveResult(request.intent, shadowOf(write).getResultCode(), null);
        waitFor("the new post on top", () -> feed.getChildCount() == 4
                && "바다 사진이에요".equals(((TextView) feed.getChildAt(0).findViewById(R.id.i_alltalk_topic)).getText().toString()));
        Map<String, Object> file = StubServer.table("File").get(0);
        assertEquals("001002001", file.get("ServiceCode"));
        // The stored photo path ends with the File row's name, and the size is kept as
        // width*height, here 40*30.
        assertTrue(String.valueOf(alltalk("바다 사진이에요").get("AlltalkPhoto")).endsWith("/File/" + file.get("FileName")));
        assertEquals("40*30", alltalk("바다 사진이에요").get("AlltalkPhotoSize"));
    }
}
