/*
 * Drives LauncherActivity in Robolectric against StubServer and checks where the start ends up.
 * Each test first seeds or edits the server's in-memory tables (members, boxes, config, blocks,
 * service codes), and only then calls launch(), so the start sees those changes. The passing cases
 * follow the next started activity to MainActivity and check the login and the server-side
 * effects. The stopping cases use assertStopped to find the latest dialog, check its text and
 * press its button. setUp starts the server before every test and signs up a second member who
 * sends the messages and posts.
 */
package com.lorraren.atloves.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.LauncherActivity;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.manager.ServiceCodeManager;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.lorraren.atloves.AppTestSupport.http;
import static com.lorraren.atloves.AppTestSupport.waitFor;
import static com.lorraren.atloves.messaging.Chats.idx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (LauncherActivity): the device, version, maintenance and block gates, then login to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private String other;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // A second member, the author of the message and the feed post that the tests send to the
        // member being launched.
        other = AppTestSupport.signUp("device-other", "하늘", 1);
    }

    private static LauncherActivity launch() {
        // ACTION_MAIN with CATEGORY_LAUNCHER starts the app as a home-screen tap would; setup()
        // runs create, start, postCreate, resume and visible before returning the activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    private static MainActivity reachMain() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // the permission requests Main makes (location) are left unanswered
        waitFor("the next screen", () -> {
            while (app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent() == null) app.getNextStartedActivity();
            return app.peekNextStartedActivity() != null;
        });
        Activity next = AppTestSupport.followNextActivity();
        assertTrue("reached " + next, next instanceof MainActivity);
        return (MainActivity) next;
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The start stops on a dialog with this text; closing it closes the app and nothing else was started. */
    private static void assertStopped(LauncherActivity launcher, String text) {
        waitFor("a dialog saying " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(d), message(d).contains(text));
        // Waits before checking, so a screen started late, after the dialog appeared, would still
        // make the assertNull below fail.
        AppTestSupport.settle(3000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs whatever the click posted to the main looper, so isFinishing() is read after
        // the close has taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
    }

    private static long myBoxes(String mid, long useFlag) {
        // Counts this member's Box rows that have the given UseFlag; both fields go through
        // Number.longValue(), so the count holds whether the table keeps Integer or Long. After
        // the one PUT /api/Message below, myBoxes(me, 1) is 1.
        return StubServer.table("Box").stream().filter(b -> ((Number) b.get("RoomMemberIdx")).longValue() == idx(mid)
                && ((Number) b.get("UseFlag")).longValue() == useFlag).count();
    }

    @Test
    public void knownDeviceLogsInClearsMessageBoxAndShowsFeed() throws Exception {
        String me = AppTestSupport.signUp(AppTestSupport.deviceId(), "별빛", 2);
        // One message from other gives me one box row with UseFlag 1; the Alltalk post is the text
        // the feed must show later.
        http("PUT", "/api/Message", "Mid", other, "MemberIdx", String.valueOf(idx(me)), "MessageContent", "안녕", "PointType", "00");
        http("POST", "/api/Alltalk", "Mid", other, "AlltalkContent", "반가워요!");
        assertEquals(1, myBoxes(me, 1));

        LauncherActivity launcher = launch();
        MainActivity main = reachMain();
        assertTrue(launcher.isFinishing());
        assertEquals(me, new PrefLogin(main).getLoginMid());
        // The count drops from 1 to 0 only through the start's own calls, since the test makes
        // none after launch().
        assertEquals("the server cleared my message box", 0, myBoxes(me, 1));

        RecyclerView feed = main.findViewById(R.id.f_base_tab_list_recyclerview);
        waitFor("the post in the feed", () -> AppTestSupport.visibleTexts(feed).contains("반가워요!"));
    }

    @Test
    public void storedMemberSkipsReloadUntilMainCloses() throws Exception {
        // Signed up under a fixed device id and then stored as the login, so this start goes by
        // the stored member.
        String me = AppTestSupport.signUp("device-old-phone", "별빛", 2);
        http("PUT", "/api/Message", "Mid", other, "MemberIdx", String.valueOf(idx(me)), "MessageContent", "안녕", "PointType", "00");
        AppTestSupport.login(me);
        launch();
        MainActivity main = reachMain();
        assertEquals("a stored member keeps the message box", 1, myBoxes(me, 1));

        // The topic code is edited only after the first start has loaded the codes, so a later
        // start that still shows the old value proves it skipped the reload.
        Map<String, Object> topic = StubServer.table("ServiceCode").stream().filter(c -> "001003004".equals(c.get("ServiceCode"))).findFirst().get();
        topic.put("ServiceValue", "여행");
        LauncherActivity again = launch();
        reachMain();
        // counted up once a day; later starts the same day show the server's count at once
        assertEquals("불러오는 중 2", ((TextView) again.findViewById(R.id.a_launcher_load_count)).getText().toString());
        // Index 3 still holds 취미공유, the value from the first load, even though the server now
        // holds 여행.
        assertEquals("취미공유", ServiceCodeManager.getTopicItems().get(3).getServiceValue());

        // The check flag is turned off before finish(); the third start then shows 여행, so closing
        // main is what lets the codes load again.
        main.setCheckFinishFlag(false);
        main.finish();
        launch();
        reachMain();
        assertEquals("여행", ServiceCodeManager.getTopicItems().get(3).getServiceValue());
    }

    @Test
    public void launchCountThatFailsToLoadStillLogsIn() throws Exception {
        String me = AppTestSupport.signUp(AppTestSupport.deviceId(), "별빛", 2);
        // Only this one call fails; the test passes only if that failure does not keep the member
        // from reaching main.
        StubServer.down("POST /api/Config/AppConfigLoad");
        launch();
        assertEquals(me, new PrefLogin(reachMain()).getLoginMid());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> config(String key) {
        // Config's first row holds nested maps such as CheckConfig and AppVersion, which the tests
        // change in place before launching.
        return (Map<String, Object>) StubServer.table("Config").get(0).get(key);
    }

    @Test
    public void maintenanceStopsTheStart() {
        // The dialog must carry CheckMsg as its body and CheckName as its title; both are asserted
        // below.
        config("CheckConfig").put("CheckFlag", true);
        config("CheckConfig").put("CheckName", "정기 점검");
        config("CheckConfig").put("CheckMsg", "서버 점검 중입니다.");
        assertStopped(launch(), "서버 점검 중입니다.");
        assertEquals("정기 점검", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void tooOldVersionMustUpdate() {
        // 9999 lies above the version the test app reports, so the start must insist on an update
        // rather than go on.
        config("AppVersion").put("LimitAndroid", "9999");
        LauncherActivity launcher = launch();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("새로운 버전이 존재합니다. 업데이트 해주세요.", message(d));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
        // Exactly one intent is expected: the store page, whose data contains the app's package
        // name, with nothing started after it.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(store), store != null && String.valueOf(store.getData()).contains("com.lorraren.atloves"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void blockedDeviceIsTurnedAway() {
        // UnblockDay is 86400 seconds (one day) past now in Unix seconds, so the block is still in
        // force. Map.of gives an immutable map, so it is copied into a HashMap.
        StubServer.table("BlockDevice").add(new java.util.HashMap<>(Map.of("DeviceId", AppTestSupport.deviceId(),
                "UnblockDay", System.currentTimeMillis() / 1000 + 86400, "BlockContent", "욕설 신고 누적")));
        LauncherActivity launcher = launch();
        assertStopped(launcher, "욕설 신고 누적");
        // The dialog shows both the reason stored in the row and the app's fixed block text.
        assertTrue(message(ShadowDialog.getLatestDialog()).contains(launcher.getString(R.string.text_message_block_device_msg1)));
    }

    @Test
    public void rootedDeviceIsBlocked() {
        // Installs a package under this name in Robolectric's package manager; the start must stop
        // on the rooting message when that package is present.
        PackageInfo su = new PackageInfo();
        su.packageName = "eu.chainfire.supersu";
        su.applicationInfo = new android.content.pm.ApplicationInfo();
        su.applicationInfo.packageName = su.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(su);
        LauncherActivity launcher = launch();
        assertStopped(launcher, launcher.getString(R.string.msg_rooting_block));
    }
}
