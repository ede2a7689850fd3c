package com.lorraren.atloves;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorraren.atloves.call.SinchService;
import com.lorraren.atloves.server.StubServer;
import com.lorraren.atloves.service.ForegroundOnlyLocationService;
import com.lorraren.atloves.util.DeviceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.fail;

/** Shared set-up of the tests and the start: the server stand-in, members signed up through it, the main looper. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the server stand-in with fresh data and points the app at it (the setting atloves.server); gives the
     *  device the ANDROID_ID that every phone has, and lets the app's bindService reach SinchService as Android does. */
    public static String startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c7e9a1d4e60");
        bindable(app, SinchService.class);
        bindable(app, ForegroundOnlyLocationService.class);
        String url = StubServer.start();
        System.setProperty("atloves.server", url);
        return url;
    }

    private static void bindable(Application app, Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    /** Signs a member up as the app does (PUT /api/Member/Edit) and returns its Mid. */
    public static String signUp(String deviceId, String nickname, int sex) throws Exception {
        String reply = http("PUT", "/api/Member/Edit", "DeviceId", deviceId, "MemberNickName", nickname, "MemberSex", String.valueOf(sex),
                "MemberAge", "25", "MemberTitle", "1", "ChatChannelIdx1", "1", "ChatChannelIdx2", "2",
                "MemberLatitude", "37.5", "MemberLongitude", "127.0");
        Matcher m = Pattern.compile("\"MemberId\"\\s*:\\s*\"([^\"]+)\"").matcher(reply);
        if (!m.find()) fail("sign-up failed: " + reply);
        return m.group(1);
    }

    /** This device's id, as the app sends it. */
    public static String deviceId() {
        return DeviceUtils.getDeviceUUID(RuntimeEnvironment.getApplication());
    }

    /** One form request to the server stand-in, as the app sends them; returns the reply body. */
    public static String http(String method, String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        boolean query = method.equals("GET");
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("atloves.server") + path
                + (query && body.length() > 0 ? "?" + body : "")).openConnection();
        c.setRequestMethod(method);
        if (!query) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            return buf.toString("UTF-8");
        }
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads), or fails. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the app run for a while: the main looper and the server replies. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that the app started last, as Android would, and returns it; null if none was started. */
    public static Activity followNextActivity() {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews (buttons included) of a view tree, in order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts);
        }
    }
}
