package com.lorraren.atloves.messaging;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.gson.Gson;
import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.data.MessageBoxItem;
import com.lorraren.atloves.manager.FireBaseManager;
import com.lorraren.atloves.server.StubServer;
import com.lorraren.atloves.ui.pages.messageChat.MessageChatV3Activity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Set-up shared by the messaging, live-chat, call, push and location tests: members, server rows, screens, views and dialogs. */
public final class Chats {
    private Chats() {
    }

    /** Signs this device's member up and logs the app in as it. */
    public static String me() throws Exception {
        String mid = AppTestSupport.signUp(AppTestSupport.deviceId(), "별빛", 2);
        AppTestSupport.login(mid);
        return mid;
    }

    /** As waitFor, with the main looper's clock following real time, so the app's delayed and repeating work runs. */
    public static void until(String what, BooleanSupplier condition) {
        long[] last = {System.currentTimeMillis()};
        AppTestSupport.waitFor(what, () -> {
            long now = System.currentTimeMillis();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last[0]));
            last[0] = now;
            return condition.getAsBoolean();
        });
    }

    /** Opens the logged-in member's first conversation as a message box row does; waits for its last message. */
    public static ActivityController<MessageChatV3Activity> openChat(String mid, String shows) throws Exception {
        JSONObject box = new JSONObject(AppTestSupport.http("GET", "/api/MessageBox", "Mid", mid)).getJSONArray("jsonData").getJSONObject(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageChatV3Activity.class)
                .putExtra("bundleMessageBox", new Gson().fromJson(box.toString(), MessageBoxItem.class));
        ActivityController<MessageChatV3Activity> chat =
                Robolectric.buildActivity(MessageChatV3Activity.class, intent).setup();
        AppTestSupport.waitFor("the conversation", () -> AppTestSupport.visibleTexts(chat.get().getWindow().getDecorView()).contains(shows));
        return chat;
    }

    /** Runs the main looper task by task until the app starts this service, then creates it as Android does. */
    public static <S extends Service> S startedService(Class<S> type) throws InterruptedException {
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        Intent started;
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + type.getSimpleName());
            if (main.isIdle()) Thread.sleep(5); else main.runOneTask();
        }
        return Robolectric.buildService(type, started).create().startCommand(0, 1).get();
    }

    public static long idx(String mid) {
        return Long.parseLong(new String(Base64.getDecoder().decode(mid)));
    }

    /** A message sent by another member's app: stored by the server (PUT /api/Message), then signalled in the
     *  receiver's Firebase node, as its MessageManager does. */
    public static void send(String fromMid, String toMid, String text) throws Exception {
        String reply = AppTestSupport.http("PUT", "/api/Message", "Mid", fromMid, "MemberIdx", String.valueOf(idx(toMid)), "MessageContent", text,
                "PointType", "00", "MessageTypeCode", "004001001");
        new Firebase("https://your-firebase-app.firebaseio.com/").getRoot().child(FireBaseManager.updateSendMessageValuePath(idx(toMid)))
                .setValue(Map.of("memberIdx", String.valueOf(idx(fromMid)), "messageOidx", new JSONObject(reply).getString("MessageOidx"),
                        "RegDate", System.currentTimeMillis() / 1000));
    }

    /** The value of a node of the Firebase tree now, read as the app reads it (a value listener). */
    public static Object node(String path) {
        Object[] value = new Object[1];
        Firebase ref = new Firebase("https://chat-app.example/").child(path);
        ValueEventListener l = new ValueEventListener() {
            public void onDataChange(DataSnapshot s) {
                value[0] = s.getValue();
            }

            public void onCancelled(FirebaseError e) {
            }
        };
        ref.addValueEventListener(l);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ref.removeEventListener(l);
        return value[0];
    }

    public static List<Map<String, Object>> rows(String table, String key, Object value) {
        return StubServer.table(table).stream().filter(r -> String.valueOf(r.get(key)).equals(String.valueOf(value))).collect(Collectors.toList());
    }

    public static long num(Map<String, Object> row, String key) {
        return ((Number) row.get(key)).longValue();
    }

    /** The first shown view of this type in a view tree. */
    public static <T extends View> T shown(View v, Class<T> type) {
        if (!v.isShown()) return null;
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T found = shown(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of the latest dialog; none while no dialog has shown. */
    public static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? List.of() : AppTestSupport.visibleTexts(d.getWindow().getDecorView());
    }

    /** The list row (a RecyclerView child) that shows this text. */
    public static View row(View root, String text) {
        View v = AppTestSupport.find(root, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Presses a button of the latest AlertDialog. */
    public static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    /** Whether the activity has started a screen of this type (other started intents are passed over). */
    public static boolean started(Activity from, Class<?> screen) {
        for (Intent i; (i = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return true;
        }
        return false;
    }

    /** Picks an item of the latest list AlertDialog. */
    public static void item(int position) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    public static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }
}
