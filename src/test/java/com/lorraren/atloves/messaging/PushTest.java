package com.lorraren.atloves.messaging;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.service.push.AppNotificationExtender;
import com.lorraren.atloves.ui.pages.messageChat.MessageChatV3Activity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationController;
import com.onesignal.OSNotificationReceivedEvent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.UUID;

import static com.lorraren.atloves.AppTestSupport.visibleTexts;
import static com.lorraren.atloves.AppTestSupport.waitFor;
import static com.lorraren.atloves.messaging.Chats.idx;
import static com.lorraren.atloves.messaging.Chats.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Pushes: the app's OneSignal filter, opening a chat from a push, and the notification-setting prompt. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String me, sky, room;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        sky = AppTestSupport.signUp("device-of-another-member-1", "하늘", 1);
        me = Chats.me();
        Chats.send(sky, me, "안녕하세요");
        room = String.valueOf(rows("Box", "RoomMemberIdx", idx(me)).get(0).get("RoomIdx"));
    }

    /**
     * A remote push as OneSignal hands it to the app's extension (the manifest's NotificationServiceExtension), off the
     * main thread; returns the Android id of the notification OneSignal is told to show, or null when it is dropped.
     */
    private Integer push(String type, String idx, long sender) throws Exception {
        JSONObject payload = new JSONObject().put("alert", "새 쪽지가 도착했습니다.").put("custom", new JSONObject().put("i", UUID.randomUUID().toString())
                .put("a", new JSONObject().put("type", type).put("idx", idx).put("SendMemberIdx", String.valueOf(sender))).toString());
        OSNotification received = make(OSNotification.class, new Class<?>[]{JSONObject.class}, payload);
        OSNotificationController controller = make(OSNotificationController.class,
                new Class<?>[]{Context.class, OSNotification.class, JSONObject.class, boolean.class, boolean.class, Long.class},
                app, received, payload, false, true, System.currentTimeMillis() / 1000);
        OSNotificationReceivedEvent event = make(OSNotificationReceivedEvent.class, new Class<?>[]{OSNotificationController.class, OSNotification.class}, controller, received);
        Thread delivery = new Thread(() -> {
            try {
                new AppNotificationExtender().remoteNotificationReceived(app, event);
            } catch (RuntimeException e) {
                // OneSignal's own display work after the app's decision needs the SDK set up; only the decision counts here.
            }
        });
        delivery.start();
        delivery.join();
        int shown = controller.getNotificationJob().getNotification().getAndroidNotificationId();
        return shown == received.getAndroidNotificationId() ? null : shown;
    }

    private static <T> T make(Class<T> type, Class<?>[] params, Object... args) throws Exception {
        Constructor<T> c = type.getDeclaredConstructor(params);
        c.setAccessible(true);
        return c.newInstance(args);
    }

    @Test
    public void chatPushesAreDroppedWhileTheirRoomIsOpenOrLiveChatIsOn() throws Exception {
        assertEquals(Integer.valueOf((int) idx(sky)), push("1000", room, idx(sky)));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify((int) idx(sky), new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.ic_dialog_email).build());
        ActivityController<MessageChatV3Activity> chat = Chats.openChat(me, "안녕하세요");
        assertNull(Shadows.shadowOf(notifications).getNotification((int) idx(sky)));
        assertNull(push("1000", room, idx(sky)));
        assertEquals(Integer.valueOf(3), push("1000", "99", 3));

        chat.pause();
        assertEquals(Integer.valueOf((int) idx(sky)), push("1000", room, idx(sky)));

        new SettingPreference(app).setChatLiveOnlineState(true); // as the live chat screen does while it is open
        assertNull(push("2", "5", idx(sky)));
        assertEquals(Integer.valueOf((int) idx(sky)), push("5", "5", idx(sky)));
    }

    @Test
    public void aChatPushOpensTheConversation() {
        Intent opened = new Intent(app, MainActivity.class).putExtra("bundlePushType", "1000").putExtra("bundlePushIdx", room);
        Robolectric.buildActivity(MainActivity.class, opened).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Activity[] chat = new Activity[1];
        waitFor("the chat", () -> (chat[0] = AppTestSupport.followNextActivity()) instanceof MessageChatV3Activity);
        waitFor("the message", () -> visibleTexts(chat[0].getWindow().getDecorView()).contains("안녕하세요"));
    }

    @Test
    public void mutedNotificationsAskToOpenTheSettings() {
        Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the prompt", () -> Chats.dialogTexts().contains("알림이 꺼져 있어 새 메시지를 받을 수 없습니다. 알림 설정에서 켜 주세요."));
        Chats.confirm();
        Intent[] settings = new Intent[1];
        waitFor("the settings screen", () -> (settings[0] = Shadows.shadowOf(main).getNextStartedActivity()) != null
                && Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(settings[0].getAction()));
        assertEquals(app.getPackageName(), settings[0].getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
