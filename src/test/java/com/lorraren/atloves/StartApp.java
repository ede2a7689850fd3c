/*
 * Launches the app from cold in Robolectric and captures the screen it settles on. The server is
 * seeded with two other members and, unless start.device is "new", with a member registered under
 * AppTestSupport.deviceId() who has one Alltalk post. LauncherActivity is then built from a
 * launcher intent, and each activity it starts is followed until five seconds pass with no new
 * one. The final screen's visible texts are printed, along with those of any dialog still showing.
 * Its decor view is then laid out at 1080x1920 and drawn into a PNG.
 */
package com.lorraren.atloves;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app in its host (Robolectric) against the server stand-in, launches LauncherActivity as the
 * launcher would, follows the app to the screen it reaches, prints that screen and saves target/screen.png.
 * mvn test -Dtest=StartApp [-Dstart.device=new]   (default: a known member's device)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Sends Robolectric's log output to standard out, so the app's logs appear next to the
        // printed screen.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppTestSupport.startServer();
        AppTestSupport.signUp("device-of-another-member-1", "하늘", 1);
        AppTestSupport.signUp("device-of-another-member-2", "바다", 2);
        // Any other value of start.device takes the known-member path, and so does no value at
        // all.
        boolean newDevice = "new".equals(System.getProperty("start.device"));
        if (!newDevice) {
            String mid = AppTestSupport.signUp(AppTestSupport.deviceId(), "별빛", 2);
            AppTestSupport.http("POST", "/api/Alltalk", "Mid", mid, "AlltalkContent", "안녕하세요, 반가워요!");
        }

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // The quiet mark restarts whenever a new activity appears, so the loop ends only after
        // 5000 ms with no new screen; a screen that starts its successor at 1.2 s moves the end to
        // about 6.2 s.
        for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 5000; ) {
            AppTestSupport.settle(200);
            Activity next = AppTestSupport.followNextActivity();
            if (next != null) {
                screen = next;
                quiet = System.currentTimeMillis();
            }
        }

        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppTestSupport.visibleTexts(root)) System.out.println("  " + text);
        // getLatestDialog can return a dialog that was already dismissed, which is why isShowing
        // is checked as well.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            for (String text : AppTestSupport.visibleTexts(dialog.getWindow().getDecorView())) System.out.println("  " + text);
        }
        // Every pass first marks the whole tree dirty; otherwise measure and layout could keep
        // cached sizes from Robolectric's default window.
        for (int pass = 0; pass < 2; pass++) { // a second pass, as a phone's next frame, lays out views rebuilt for the new size (the bottom bar's items)
            forceLayout(root);
            // The EXACTLY specs fix the root to the same 1080x1920 size as the bitmap, so the
            // drawing fills it exactly.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory; under Maven that is the module root, so
        // the file lands in its target folder.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // The quality value 100 has no effect for PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    /**
     * Calls View.forceLayout on this view and then on every descendant, depth first, so the next
     * measure pass reaches the whole tree.
     */
    private static void forceLayout(View v) {
        v.forceLayout();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) forceLayout(((android.view.ViewGroup) v).getChildAt(i));
    }
}
