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

import static org.junit.Assert.fail;

/** Shared set-up of the tests and the start: the server stand-in, members signed up through it, the main looper. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the server stand-in with fresh data and points the app at it (the setting atloves.server); gives the
     *  device the ANDROID_ID that every phone has, and lets the app's bindService reach SinchService as Android does. */
    public static void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c7e9a1d4e60");
        bindable(app, SinchService.class);
        bindable(app, ForegroundOnlyLocationService.class);
        System.setProperty("atloves.server", StubServer.start());
    }

    private static void bindable(Application app, Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    /** Signs a member up as the app does (PUT /api/Member/Edit) and returns its Mid. */
    public static String signUp(String deviceId, String nickname, int sex) throws Exception {
        String reply = http("PUT", "/api/Member/Edit", "DeviceId", deviceId, "MemberNickName", nickname, "MemberSexCode", "00100100" + sex,
                "MemberAge", "25", "MemberTitle", "1", "ChatChannelIdx1", "1", "ChatChannelIdx2", "2",
                "MemberLatitude", "37.5", "MemberLongitude", "127.0");
        String mid = new org.json.JSONObject(reply).optString("MemberId");
        if (mid.isEmpty()) fail("sign-up failed: " + reply);
        return mid;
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

    /** Waits until the app starts a screen (intents with no component, such as the picker's, are passed over) and starts it. */
    public static Activity nextActivity() {
        org.robolectric.shadows.ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        waitFor("the next screen", () -> {
            while (app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent() == null) app.getNextStartedActivity();
            return app.peekNextStartedActivity() != null;
        });
        return followNextActivity();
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

    /** Whether the activity's window shows this text. */
    public static boolean shows(Activity a, String text) {
        return visibleTexts(a.getWindow().getDecorView()).contains(text);
    }

    /** Logs this device in as the app does after login: the member's profile stored in PrefLogin. */
    public static void login(String mid) throws Exception {
        org.json.JSONObject reply = new org.json.JSONObject(http("GET", "/api/Member/Info", "Mid", mid));
        new com.lorraren.atloves.preference.PrefLogin(RuntimeEnvironment.getApplication()).setLoginProfileMember(
                new com.google.gson.Gson().fromJson(reply.getJSONArray("jsonData").getJSONObject(0).toString(), com.lorraren.atloves.data.ProfileMember.class));
    }

    /** Uploads a small JPEG as the app's file upload does (multipart POST /File) and returns its URL. */
    public static String upload(String mid, String serviceCode) throws Exception {
        String b = "atlovesBoundary";
        ByteArrayOutputStream img = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", img);
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("atloves.server") + "/File").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"Mid\"\r\n\r\n" + mid + "\r\n--" + b
                    + "\r\nContent-Disposition: form-data; name=\"ServiceCode\"\r\n\r\n" + serviceCode + "\r\n--" + b
                    + "\r\nContent-Disposition: form-data; name=\"UploadFileName\"; filename=\"a.jpg\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(img.toByteArray());
            out.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new org.json.JSONObject(reply).getJSONObject("jsonData").getString("FileUrl");
    }

    /** Clicks the shown view with this text, or its nearest clickable parent, as a finger would. */
    public static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) fail("no shown view with text " + text + " in " + visibleTexts(root));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    public static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Picks a photo in the app's picker (TedRxBottomPicker): taps the gallery row, then answers with a small JPEG file. */
    public static void pickPhoto(Activity activity) throws Exception {
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "앨범");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent asked = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        java.io.File f = java.io.File.createTempFile("pick", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        Shadows.shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(f)));
    }

    /** Lets animations run as a phone's frames would (drawer slides, scrolls): advances the clock and draws the window. */
    public static void drawFrames(Activity activity, int millis) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        for (int t = 0; t < millis; t += 16) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Starts the app as the phone's launcher does (LauncherActivity: config, device login) and returns the MainActivity it reaches. */
    public static MainActivity launchToMain() {
        return launchToMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** As launchToMain, with the intent that started LauncherActivity (a tapped push's). */
    public static MainActivity launchToMain(Intent start) {
        Robolectric.buildActivity(LauncherActivity.class, start).setup();
        Intent[] next = new Intent[1];
        waitFor("the main screen", () -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && MainActivity.class.getName().equals(next[0].getComponent().getClassName()));
        return (MainActivity) followNextActivity();
    }
}
