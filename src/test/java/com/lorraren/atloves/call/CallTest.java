/*
 * Tests voice calls through the Sinch SDK, with two clients running in one process: the app's
 * SinchService and a client that plays the other member's phone. setUp creates the service with a
 * binding intent that carries a Messenger, calls onBind by hand and registers the binder, so the
 * app's bindService receives it. It also grants the call permissions, signs up the other member
 * and starts her client, whose listener records incoming calls. follow builds each activity the
 * app starts and keeps its controller in screens, so tearDown can close them all. waitOnCall
 * advances the main looper's clock so that call progress and timed charges run. Checks cover the
 * status text, the Sinch call state and the Point and Member rows.
 */
package com.lorraren.atloves.call;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.widget.Switch;
import android.widget.TextView;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.messaging.Chats;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.ui.SettingActivity;
import com.lorraren.atloves.ui.pages.call.CallScreenActivity;
import com.lorraren.atloves.ui.pages.call.IncommingCallScreenActivity;
import com.lorraren.atloves.ui.pages.call.PlaceCallActivity;
import com.lorraren.atloves.ui.pages.messageChat.MessageChatV3Activity;
import com.sinch.android.rtc.Sinch;
import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static com.lorraren.atloves.AppTestSupport.visibleTexts;
import static com.lorraren.atloves.AppTestSupport.waitFor;
import static com.lorraren.atloves.messaging.Chats.idx;
import static com.lorraren.atloves.messaging.Chats.num;
import static com.lorraren.atloves.messaging.Chats.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Voice calls through the Sinch switch: place one from chat (charged), receive and answer one, refuse calls in the settings. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Member ids as strings; Sinch user ids are the decimal form of idx applied to them.
     */
    private String me, sky;
    private SinchClient skyPhone;
    /**
     * A one-slot array lets the listener lambda store the incoming call; it stays null until a
     * call reaches the other phone, and each new call replaces the old one.
     */
    private final Call[] ringing = new Call[1];
    /**
     * Kept so tearDown can destroy the service after the screens are closed.
     */
    private ServiceController<SinchService> service;
    /**
     * Holds every controller that follow builds, plus the MainActivity of the receiving test, so
     * tearDown can close each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.startServer();
        // Android hands SinchService's onBind the first binding intent, which carries the activity's messenger.
        Intent bind = new Intent(app, SinchService.class).putExtra(SinchService.MESSENGER, new Messenger(new Handler(Looper.getMainLooper())));
        // create() runs onCreate only; binding is done by hand next, with the same intent, so the
        // Messenger extra reaches onBind.
        service = Robolectric.buildService(SinchService.class, bind).create();
        IBinder binder = service.get().onBind(bind);
        // bindService calls from the app that match this intent now connect to the binder returned
        // above, without Robolectric binding anything itself.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, SinchService.class), binder);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);

        sky = AppTestSupport.signUp("device-of-another-member-1", "하늘", 1);
        me = Chats.me();
        // 하늘's phone: its own Sinch client, started under her member id.
        skyPhone = Sinch.getSinchClientBuilder().context(app).userId(String.valueOf(idx(sky))).build();
        skyPhone.getCallClient().addCallClientListener((client, call) -> ringing[0] = call);
        skyPhone.start();
    }

    /** Both phones hang up their Sinch clients; the screens are closed as Android would (their timers stop). */
    @After
    public void tearDown() {
        // Pause, stop and destroy run in the order Android uses when it closes a screen.
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        // a duration update the call screen queued before it stopped runs first, as on the phone
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The service is destroyed before the other client terminates, so each side ends its own
        // client.
        service.destroy();
        skyPhone.terminateGracefully();
    }

    /** Follows the screens the app starts (Dexter's permission screen among them) until one of this type. */
    private <A extends Activity> A follow(Class<A> type) {
        // A one-element array, because the lambda cannot assign a local; it holds the last
        // activity built.
        Object[] a = new Object[1];
        waitFor(type.getSimpleName(), () -> {
            // getNextStartedActivity removes the intent from the queue, so each start is built
            // only once; screens before the wanted type are built and kept too.
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent with no component is taken from the queue and dropped, and the wait goes
            // on.
            if (next == null || next.getComponent() == null) return false;
            try {
                // The class is loaded from the component name and built with the same intent, so
                // the activity receives its extras.
                ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                screens.add(c);
                return type.isInstance(a[0] = c.get());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        return type.cast(a[0]);
    }

    /** Waits as waitFor does while the clock runs: progress and establishment come a moment later, as over the network. */
    private static void waitOnCall(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Each check first advances the clock by 50 ms, running any messages due in that span;
            // ten checks move time forward by 500 ms.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /**
     * Reads the call screen's status label, which shows states such as Ringing... and 연결됨 in these
     * tests.
     */
    private static String status(Activity a) {
        return ((TextView) a.findViewById(R.id.a_call_content_status)).getText().toString();
    }

    @Test
    public void placesAChargedCallFromChatAnsweredThroughTheSwitch() throws Exception {
        // The other member sends a message first, so there is a chat to open and call from.
        Chats.send(sky, me, "통화 가능해요?");
        MessageChatV3Activity chat = Chats.openChat(me, "통화 가능해요?").get();
        // Point balance before the call, used for the charge check below.
        long before = num(rows("Member", "MemberIdx", idx(me)).get(0), "MemberPoint");

        chat.findViewById(R.id.v_chat_side_navi_call_voice).performClick();
        // The call proceeds only after this charge notice is confirmed.
        waitFor("the call notice", () -> Chats.dialogTexts().contains("10초마다 10포인트가 차감됩니다."));
        Chats.confirm();
        // PlaceCallActivity appears first and starts the call screen, so both are followed in that
        // order.
        follow(PlaceCallActivity.class);
        CallScreenActivity screen = follow(CallScreenActivity.class);

        waitFor("the call ringing on 하늘's phone", () -> ringing[0] != null);
        // The callee sees my idx as the caller, and my nickname travels in a call header.
        assertEquals(String.valueOf(idx(me)), ringing[0].getRemoteUserId());
        assertEquals("별빛", ringing[0].getHeaders().get(SinchService.HEADER_NICKNAME));
        waitOnCall("ringing", () -> status(screen).equals("Ringing..."));
        ringing[0].answer();
        waitOnCall("connected", () -> status(screen).equals("연결됨"));

        // Ten seconds on the clock after connecting reach the first charge, matching the notice of
        // 10 points per 10 seconds.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("the first charge", () -> status(screen).equals("10포인트가 차감되었습니다."));
        // One more second gives the charge time to reach the server; the row must name the callee,
        // and my balance must drop by exactly 10.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Map<String, Object> charge = rows("Point", "PointType", "call").get(0);
        assertEquals(idx(sky), num(charge, "TargetIdx"));
        assertEquals(before - 10, num(rows("Member", "MemberIdx", idx(me)).get(0), "MemberPoint"));

        // Out of points at the next charge: the call is hung up with the server's message.
        rows("Member", "MemberIdx", idx(me)).get(0).put("MemberPoint", 5L);
        // Nine more seconds bring the total to 20 s after connecting, which is the second charge;
        // with 5 points left, fewer than 10, the call ends and no second Point row is written.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        waitFor("the call ended on 하늘's phone", () -> ringing[0].getState() == CallState.ENDED);
        waitFor("the reason", () -> Chats.dialogTexts().contains("포인트가 부족하여 통화를 종료합니다."));
        assertEquals(1, rows("Point", "PointType", "call").size());
    }

    @Test
    public void receivesACallAndAnswers() {
        // MainActivity is kept in screens so tearDown closes it; the wait below passes once a
        // client has started under my idx.
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        waitFor("my Sinch client started", () -> SinchClient.startedClient(String.valueOf(idx(me))) != null);

        // The call carries a nickname header and a call-type header of "1".
        Call call = skyPhone.getCallClient().callUser(String.valueOf(idx(me)), Map.of(SinchService.HEADER_NICKNAME, "하늘", SinchService.HEADER_CALL_TYPE, "1"));
        IncommingCallScreenActivity incoming = follow(IncommingCallScreenActivity.class);
        waitFor("the caller's name", () -> visibleTexts(incoming.getWindow().getDecorView()).contains("하늘"));

        incoming.findViewById(R.id.a_incomming_call_accept).performClick();
        CallScreenActivity screen = follow(CallScreenActivity.class);
        // Accepting must finish the incoming screen as soon as the call screen starts.
        assertTrue("the ringing screen closes once answered", incoming.isFinishing());
        waitOnCall("connected on my screen", () -> status(screen).equals("연결됨"));
        waitFor("established on 하늘's phone", () -> call.getState() == CallState.ESTABLISHED);
        // home and back to the app mid-call
        screens.get(screens.size() - 1).pause().stop().restart().resume();

        // Hanging up on my side must end the call on the other phone and close my screen.
        screen.findViewById(R.id.a_call_endcall).performClick();
        waitFor("the call ended on 하늘's phone", () -> call.getState() == CallState.ENDED);
        assertTrue(screen.isFinishing());
        // Receiving a call writes no call Point row.
        assertTrue(rows("Point", "PointType", "call").isEmpty());
    }

    @Test
    public void refusedCallsAreTurnedAwayForTheCaller() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch allow = settings.findViewById(R.id.a_setting_voice_call);
        // The switch starts checked once the server's setting has loaded; turning it off must
        // store CallFlag 0 and clear the local preference.
        waitFor("the switch read from the server", allow::isChecked);
        allow.setChecked(false);
        waitFor("calls refused on the server", () -> num(rows("Member", "MemberIdx", idx(me)).get(0), "CallFlag") == 0);
        assertFalse(new SettingPreference(settings).getCallEnable());

        // 하늘's app calls me from our chat and is turned away.
        Chats.send(me, sky, "전화 주세요");
        // Logs in as the other member, so from here on the app acts as the caller.
        AppTestSupport.login(sky);
        MessageChatV3Activity chat = Chats.openChat(sky, "전화 주세요").get();
        chat.findViewById(R.id.v_chat_side_navi_call_voice).performClick();
        waitFor("the refusal", () -> Chats.dialogTexts().contains("상대방이 통화를 받을 수 없습니다."));
        // A refused call starts no activity from the chat.
        assertTrue(Shadows.shadowOf(chat).getNextStartedActivity() == null);
    }
}
