/*
 * Feeds OneSignal's own notification objects to the app's AppNotificationExtender and checks which
 * Android id, if any, it gives each push. It also simulates a tap through OneSignal's
 * NotificationOpenedReceiver and follows the launcher to the screen the push points at. setUp
 * registers a second member who sends one message, and keeps that conversation's RoomIdx for the
 * chat-push cases. Two more tests cover the device token sent to the server and the prompt shown
 * when notifications are off.
 */
package com.lorraren.atloves.messaging;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.LauncherActivity;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.ThisApp;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.service.push.AppNotificationExtender;
import com.lorraren.atloves.ui.pages.buysell.detailItem.MarketItemDetailActivity;
import com.lorraren.atloves.ui.pages.messageChat.MessageChatV3Activity;
import com.onesignal.NotificationOpenedReceiver;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationController;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.UUID;

import static com.lorraren.atloves.AppTestSupport.shows;
import static com.lorraren.atloves.AppTestSupport.visibleTexts;
import static com.lorraren.atloves.AppTestSupport.waitFor;
import static com.lorraren.atloves.messaging.Chats.idx;
import static com.lorraren.atloves.messaging.Chats.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Pushes: the app's OneSignal filter, a tapped push opening the app where it points, the push id, and the notification-setting prompt. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String me, sky, room;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        ThisApp.Companion.setPushSkipIdx(""); // a new process: no chat room is open (an earlier test's chat may still be)
        sky = AppTestSupport.signUp("device-of-another-member-1", "하늘", 1);
        me = Chats.me();
        Chats.send(sky, me, "안녕하세요");
        // room is kept as a string because the payload carries idx as a string.
        room = String.valueOf(rows("Box", "RoomMemberIdx", idx(me)).get(0).get("RoomIdx"));
    }

    /**
     * A remote push as OneSignal hands it to the app's extension (the manifest's NotificationServiceExtension), off the
     * main thread; returns the Android id the app gives the notification OneSignal shows, or null when it keeps OneSignal's
     * own id (dropped, or shown unchanged).
     */
    private Integer push(String type, String idx, Long sender) throws Exception {
        JSONObject payload = payload(type, idx, sender);
        OSNotification received = make(OSNotification.class, new Class<?>[]{JSONObject.class}, payload);
        OSNotificationController controller = make(OSNotificationController.class,
                new Class<?>[]{Context.class, OSNotification.class, JSONObject.class, boolean.class, boolean.class, Long.class},
                app, received, payload, false, true, System.currentTimeMillis() / 1000);
        OSNotificationReceivedEvent event = make(OSNotificationReceivedEvent.class, new Class<?>[]{OSNotificationController.class, OSNotification.class}, controller, received);
        Thread delivery = new Thread(() -> new AppNotificationExtender().remoteNotificationReceived(app, event));
        delivery.start();
        // join waits for the extension to finish, so the notification job read next already holds
        // its decision.
        delivery.join();
        int shown = controller.getNotificationJob().getNotification().getAndroidNotificationId();
        // OneSignal's own id is the baseline. A push the app gives a new id returns that id, such
        // as the sender's idx, and anything else returns null.
        return shown == received.getAndroidNotificationId() ? null : shown;
    }

    /** A push as OneSignal's servers send it: the alert, and the app's data under custom.a (no SendMemberIdx when sender is null). */
    private static JSONObject payload(String type, String idx, Long sender) throws Exception {
        // The app's data is nested as a JSON string under custom.a, and custom.i gets a fresh
        // random id on each call.
        return new JSONObject().put("alert", "새 쪽지가 도착했습니다.").put("custom", new JSONObject().put("i", UUID.randomUUID().toString())
                .put("a", new JSONObject().put("type", type).put("idx", idx).put("SendMemberIdx", sender == null ? null : String.valueOf(sender))).toString());
    }

    /** Taps a shown push as OneSignal delivers the tap: its open activity gets the push's JSON. The app starts one screen,
     *  the launcher, which passes its gates and hands on to MainActivity. */
    private static void tap(String type, String idx) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(NotificationOpenedReceiver.class, new Intent(app, NotificationOpenedReceiver.class)
                .putExtra("onesignalData", payload(type, idx, null).toString()).putExtra("androidNotificationId", 1)).setup();
        ShadowApplication started = Shadows.shadowOf(app);
        waitFor("the launcher", () -> started.peekNextStartedActivity() != null);
        Intent launcher = started.getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        // Only the launcher may have been started, because a second queued activity would mean the
        // tap opened the app twice.
        assertNull("OneSignal opened the app a second time", started.peekNextStartedActivity());
        AppTestSupport.launchToMain(launcher);
    }

    /**
     * Calls a declared constructor even when it is not public. The parameter types are given
     * explicitly so the right one is found for primitive or null arguments.
     */
    private static <T> T make(Class<T> type, Class<?>[] params, Object... args) throws Exception {
        Constructor<T> c = type.getDeclaredConstructor(params);
        c.setAccessible(true);
        return c.newInstance(args);
    }

    @Test
    public void chatPushesAreDroppedWhileTheirRoomIsOpenOrLiveChatIsOn() throws Exception {
        // With no chat open, a chat push for room is given the sender's idx as its id, so it
        // replaces any earlier notification from that sender.
        assertEquals(Integer.valueOf((int) idx(sky)), push("1000", room, idx(sky)));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This notification stands for one already shown under the sender's idx, and opening the
        // chat must cancel it.
        notifications.notify((int) idx(sky), new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.ic_dialog_email).build());
        ActivityController<MessageChatV3Activity> chat = Chats.openChat(me, "안녕하세요");
        assertNull(Shadows.shadowOf(notifications).getNotification((int) idx(sky)));
        // With the room open, a push for it keeps OneSignal's id, while a push for room "99" from
        // sender 3 still gets id 3.
        assertNull(push("1000", room, idx(sky)));
        assertEquals(Integer.valueOf(3), push("1000", "99", 3L));

        chat.pause();
        // After the pause the room no longer counts as open, so its pushes get the sender's id
        // again.
        assertEquals(Integer.valueOf((int) idx(sky)), push("1000", room, idx(sky)));

        new SettingPreference(app).setChatLiveOnlineState(true); // as the live chat screen does while it is open
        // With the live-chat setting on, type "2" gets no id of its own, while type "5" is still
        // shown under the sender's idx.
        assertNull(push("2", "5", idx(sky)));
        assertEquals(Integer.valueOf((int) idx(sky)), push("5", "5", idx(sky)));
    }

    @Test
    public void aMarketPushIsShownAtOnce() throws Exception {
        assertNull(push("200", "5", null)); // no sender: shown under OneSignal's own id
        // One posted notification shows the push was displayed rather than dropped.
        assertEquals(1, Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aTappedChatPushOpensTheConversation() throws Exception {
        tap("1000", room);
        Activity[] chat = new Activity[1];
        // until keeps following started activities until one is the chat, since other screens can
        // start on the way.
        Chats.until("the chat", () -> (chat[0] = AppTestSupport.followNextActivity()) instanceof MessageChatV3Activity);
        waitFor("the message", () -> visibleTexts(chat[0].getWindow().getDecorView()).contains("안녕하세요"));
    }

    @Test
    public void aTappedMarketPushOpensTheItem() throws Exception {
        // The sender is registered as a market member and lists an item, and the push carries the
        // new item's MarketNewIdx.
        AppTestSupport.http("POST", "/api/Market/Member", "Mid", sky, "MemberNickname", "판매왕", "Latitude", "37.5", "Longitude", "127.0");
        String item = new JSONObject(AppTestSupport.http("POST", "/api/Market", "Mid", sky, "CategoryGroupIdx", "1", "CategoryIdx", "11",
                "MarketTypeCode", "1", "DealTypeCode", "2", "DealTitle", "자전거", "DealContent", "자전거 팝니다", "SellPrice", "50000")).getString("MarketNewIdx");
        tap("200", item);
        Activity[] detail = new Activity[1];
        Chats.until("the item", () -> (detail[0] = AppTestSupport.followNextActivity()) instanceof MarketItemDetailActivity);
        waitFor("the item's text", () -> shows(detail[0], "자전거 팝니다"));
    }

    @Test
    public void thePushIdOneSignalReportsIsSentAsTheToken() throws Exception {
        // as OneSignal hands its id on once its server has registered the device
        Method report = OneSignal.class.getDeclaredMethod("updateUserIdDependents", String.class);
        // The method is private to OneSignal, so it is made accessible and then invoked statically
        // with a push id.
        report.setAccessible(true);
        report.invoke(null, "3f1c2a9e-7d4b-4e21-9a6f-0c8e5b2d1f47");
        try {
            AppTestSupport.launchToMain();
            // The token is stored with a leading comma, and the comparison includes that comma.
            waitFor("the token stored", () -> ",3f1c2a9e-7d4b-4e21-9a6f-0c8e5b2d1f47".equals(rows("Member", "MemberIdx", idx(me)).get(0).get("MobileToken")));
        } finally {
            report.invoke(null, (Object) null); // OneSignal's state outlives the test
        }
    }

    @Test
    public void mutedNotificationsAskToOpenTheSettings() {
        Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the prompt", () -> Chats.dialogTexts().contains("알림이 꺼져 있어 새 메시지를 받을 수 없습니다. 알림 설정에서 켜 주세요."));
        Chats.confirm();
        Intent[] settings = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so the wait keeps taking intents
        // until one opens the app's notification settings.
        waitFor("the settings screen", () -> (settings[0] = Shadows.shadowOf(main).getNextStartedActivity()) != null
                && Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(settings[0].getAction()));
        assertEquals(app.getPackageName(), settings[0].getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
