package com.lorraren.atloves.points;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.LauncherActivity;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Set-up shared by the points tests: this device's member, logged in through the launcher, on the main screen. */
final class Points {
    static String mid;

    private Points() {
    }

    /** Signs this device up (its live-chat channels: group 1, area 101), starts the app and returns the main screen. */
    static MainActivity signUpAndStart() throws Exception {
        signUp();
        return start();
    }

    static void signUp() throws Exception {
        AppTestSupport.startServer();
        mid = AppTestSupport.signUp(AppTestSupport.deviceId(), "별빛", 2);
        me().put("ChatChannelIdx2", 101L);
    }

    /** Starts the app as the launcher does; the user allowed location before. */
    static MainActivity start() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Activity[] main = new Activity[1];
        AppTestSupport.waitFor("the main screen", () -> {
            Activity next = AppTestSupport.followNextActivity();
            if (next instanceof MainActivity) main[0] = next;
            return main[0] != null;
        });
        return (MainActivity) main[0];
    }

    /** Waits as AppTestSupport.waitFor does, letting the screen's frames run too (layouts, list rows). */
    static void waitFor(String what, BooleanSupplier condition) {
        AppTestSupport.waitFor(what, () -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    /** This member's row on the server. */
    static Map<String, Object> me() {
        return StubServer.table("Member").stream().filter(m -> mid.equals(m.get("Mid"))).findFirst().orElseThrow();
    }

    static long points() {
        return ((Number) me().get("MemberPoint")).longValue();
    }

    static long rows(String table) {
        return StubServer.table(table).stream().filter(r -> r.get("MemberIdx") != null
                && ((Number) r.get("MemberIdx")).longValue() == ((Number) me().get("MemberIdx")).longValue()).count();
    }

    /** Clicks a view of the screen (or of its current tab) and lets the app run. */
    static void click(Activity screen, int id) {
        View v = screen.findViewById(id);
        if (v == null) throw new AssertionError("no view " + screen.getResources().getResourceName(id));
        v.performClick();
        AppTestSupport.settle(100);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the latest dialog's positive button (its listener runs from the looper). */
    static void confirm() {
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogText() {
        Dialog d = dialog();
        return d == null || !d.isShowing() ? "" : String.join(" | ", AppTestSupport.visibleTexts(d.getWindow().getDecorView()));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Drops the activities the app started so far, so that the next one started is the one a test waits for. */
    static void forgetStarted() {
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }
}
