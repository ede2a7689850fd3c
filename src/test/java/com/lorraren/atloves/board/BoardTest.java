/*
 * Tests the More tab's board, question and slot-machine entries against the test server. Each test
 * calls MoreModelV3.onClickItem with a menu constant, follows the activity that starts, and waits
 * for server data to reach the screen. setUp registers and logs in one member, grants location
 * access, and builds a MainActivity only to host the model. The tests read results from both the
 * views and StubServer.table. They also edit rows of that table, and the app shows those edits
 * when it loads.
 */
package com.lorraren.atloves.board;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.server.StubServer;
import com.lorraren.atloves.ui.AdapterActivity;
import com.lorraren.atloves.ui.BoardListActivity;
import com.lorraren.atloves.ui.pages.tabMore.MoreModelV3;
import com.lorraren.atloves.ui.question.QuestionListActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.lorraren.atloves.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Board pages (notices, guides), questions (Q&A) and the slot machine, each opened from the More tab's model. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    /**
     * Member id returned by signUp; it is passed as Mid in direct API calls.
     */
    private String me;
    private MoreModelV3 more;

    @Before
    public void setUp() throws Exception {
        startServer();
        me = signUp(deviceId(), "나무", 1);
        login(me);
        // Granted before MainActivity is built, so its setup runs with location access already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        more = new MoreModelV3(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Returns the HTML last passed to loadDataWithBaseURL on that WebView; if nothing was loaded
     * yet, the shadow returns null and reading data throws.
     */
    private static String page(Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void noticesGuideAndSafetyPages() {
        more.onClickItem(MoreModelV3.MENU_NOTIFICATION);
        Activity notices = followNextActivity();
        assertTrue(notices instanceof BoardListActivity);
        // Either language of the notice title is accepted.
        waitFor("a notice", () -> shows(notices, "서비스 오픈 안내") || shows(notices, "Welcome"));
        ListView list = notices.findViewById(R.id.f_board_listview);
        // Clicks the first laid-out row (position 0, id 0); the notice opens inside the same
        // activity, which is why its page is read from notices.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor("the notice page", () -> notices.findViewById(R.id.f_board_content) != null);
        // matches must cover the whole string, so any extra markup around the paragraph fails the
        // check.
        assertTrue(page(notices, R.id.f_board_content).matches("<p>(새 버전이 출시되었습니다|A new version is out)\\.</p>"));

        more.onClickItem(MoreModelV3.MENU_ALLTALK_GUIDE);
        Activity guide = followNextActivity();
        waitFor("the guide", () -> shows(guide, "이용방법"));
        assertTrue(page(guide, R.id.f_board_content).contains("톡, 주변, 쪽지함"));

        more.onClickItem(MoreModelV3.MENU_SAFE);
        Activity safe = followNextActivity();
        assertTrue(safe instanceof AdapterActivity);
        waitFor("the safety guide", () -> shows(safe, "안전가이드"));
    }

    @Test
    public void askQuestionWithPhotoThenReadAnAnswer() throws Exception {
        // Files the question through the API with section code 001004002, before the app ever
        // opens the list.
        http("POST", "/api/MemberQuestion/Add", "Mid", me, "QuestionSectionCode", "001004002", "QuestionTitle", "결제 오류", "QuestionContent", "포인트가 안 들어와요");
        Map<String, Object> answered = StubServer.table("Question").get(0);
        // The stored row is edited in place to hold status 9 and an answer; the detail later shows
        // this AnswerContent verbatim.
        answered.put("QuestionStatus", 9L);
        answered.put("AnswerContent", "<p>확인 후 지급했습니다.</p>");

        more.onClickItem(MoreModelV3.MENU_ASK);
        Activity ask = followNextActivity();
        assertTrue(ask instanceof QuestionListActivity2);
        waitFor("my question", () -> shows(ask, "결제 오류"));
        clickText(ask.getWindow().getDecorView(), "결제 오류");
        waitFor("the answer", () -> shows(ask, "포인트가 안 들어와요") && ask.findViewById(R.id.a_question_detail_webview) != null
                && shadowOf((WebView) ask.findViewById(R.id.a_question_detail_webview)).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>확인 후 지급했습니다.</p>", page(ask, R.id.a_question_detail_webview));
        // Back returns from the detail to the list inside the same activity, as the next wait
        // confirms.
        ask.onBackPressed();

        waitFor("the list again", () -> shows(ask, "결제 오류"));
        shadowOf(ask).clickMenuItem(R.id.action_add_question);
        // The spinner's types are loaded later, so the selection waits until it has entries;
        // selecting earlier would pick nothing.
        waitFor("the question types", () -> ask.findViewById(R.id.f_question_add_type_spinner) != null
                && ((Spinner) ask.findViewById(R.id.f_question_add_type_spinner)).getCount() > 0);
        ((Spinner) ask.findViewById(R.id.f_question_add_type_spinner)).setSelection(2);
        ((EditText) ask.findViewById(R.id.f_question_add_title_edit)).setText("신고합니다");
        ((EditText) ask.findViewById(R.id.f_question_add_content_edit)).setText("욕설을 들었어요");
        // Granted just before the photo slot is tapped, so the picker opens without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ask.findViewById(R.id.f_question_add_picture_slot_view).performClick();
        pickPhoto(ask);
        // Submitting shows an AlertDialog, and the question is only sent once its positive button
        // is pressed.
        ask.findViewById(R.id.f_question_add_done).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Three things must hold at once: a second Question row, the success toast, and the list
        // showing the new title.
        waitFor("sent, its message shown and back on the list", () -> StubServer.table("Question").size() == 2
                && "문의가 등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()) && shows(ask, "신고합니다"));
        Map<String, Object> q = StubServer.table("Question").get(1);
        // Spinner position 2, chosen above, must arrive as section code 001004003.
        assertEquals("001004003", q.get("QuestionSectionCode"));
        assertEquals("욕설을 들었어요", q.get("QuestionContent"));
        // The photo is stored as a URL on the local server, with any port, a numeric file name and
        // a .jpg suffix.
        assertTrue(String.valueOf(q.get("QuestionPhoto")).matches("http://127\\.0\\.0\\.1:\\d+/File/\\d+\\.jpg"));
    }

    @Test
    public void slotMachinePlaysTheServersCoinsAndStopsWhenNoneLeft() {
        // setUp signs up only one member, so the first Member row is that member.
        Map<String, Object> member = StubServer.table("Member").get(0);
        // One coin allows exactly one play, so the second tap exercises the empty case.
        member.put("MemberCoin", 1.0);
        more.onClickItem(MoreModelV3.MENU_CANDY_SLOT);
        Activity slot = followNextActivity();
        assertTrue(slot instanceof AdapterActivity);
        // The count ending in 개 is the candy count, which starts at 0.
        waitFor("my coins", () -> shows(slot, "1.0") && shows(slot, "0개"));

        slot.findViewById(R.id.p_slot_machine_slot_start).performClick();
        // One play writes one Coin row and brings the displayed balance down to 0.0.
        waitFor("a play", () -> StubServer.table("Coin").size() == 1 && shows(slot, "0.0"));
        // The candy count shown must equal whatever the server credited for the play.
        assertTrue(shows(slot, member.get("MemberCandy") + "개"));

        slot.findViewById(R.id.p_slot_machine_slot_start).performClick();
        waitFor("the no-points dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // With no coins left, the dialog appears and no second Coin row is written.
        assertEquals(1, StubServer.table("Coin").size());
    }
}
