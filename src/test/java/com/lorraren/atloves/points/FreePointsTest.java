/*
 * Exercises the More tab's free-point entries against the server. Daily points are granted once
 * and refused on the second request. The source dialog shows five rows, and one offerwall is gated
 * by phone permissions. The rewarded video's reward raises both the balance and today's play
 * count. The @Before signs up, opens tab 4 and settles. openSources() and choose() open the source
 * dialog and tap a row, and the dialog closes after each choice, so it is reopened before the next
 * one.
 */
package com.lorraren.atloves.points;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.server.StubServer;
import com.lorraren.atloves.ui.pages.adsVideo.AdsVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** J18-J20: daily free points, the free-points sources (offerwalls) and the rewarded video, from the More tab. */
@RunWith(RobolectricTestRunner.class)
public class FreePointsTest {
    private MainActivity main;

    @Before
    public void moreTab() throws Exception {
        main = Points.signUpAndStart();
        main.setCurrentTab(4);
        // Settling lets the More tab inflate before its rows are looked up.
        AppTestSupport.settle(300);
    }

    /** The More tab's "free charge" row: the free-points source dialog. */
    private void openSources() {
        Points.click(main, R.id.f_more2_menu_point_free_charge);
        // The latest dialog could be an older, dismissed one, so it must be showing here.
        assertTrue(Points.dialog().isShowing());
    }

    private void choose(int row) {
        Points.dialog().findViewById(row).performClick();
        // Settling lets the row's handler run, along with any screen start or permission request
        // it makes.
        AppTestSupport.settle(200);
    }

    @Test
    public void dailyFreePointsOncePerDay() {
        Points.click(main, R.id.f_more2_menu_point_free_daily);
        // The expected text nests the point string formatted with 20 inside the daily message, so
        // it follows the resource wording.
        String granted = Points.string(R.string.text_point_daily_message, Points.string(R.string.text_point_daily_point, 20));
        AppTestSupport.waitFor("the granted message", () -> Points.dialogText().contains(granted));
        // 120 is the starting 100 plus the 20 daily points.
        assertEquals(120, Points.points());
        // Exactly one "daily" row in Point shows the grant was recorded once.
        assertEquals(1, StubServer.table("Point").stream().filter(p -> "daily".equals(p.get("PointType"))).count());

        // Dismissing makes the second request's dialog the only showing one that dialogText reads.
        Points.dialog().dismiss();
        Points.click(main, R.id.f_more2_menu_point_free_daily);
        AppTestSupport.waitFor("the already-received message", () -> Points.dialogText().contains(Points.string(R.string.text_msg_error_charge_point_daily_100)));
        // The refusal credits nothing, so the balance stays at 120.
        assertEquals(120, Points.points());
    }

    @Test
    public void freePointSourcesOpenTheOfferwalls() {
        openSources();
        for (int row : new int[]{R.id.d_save_free_point_select_video_bt, R.id.d_save_free_point_select_plus_1, R.id.d_save_free_point_select_plus_2,
                R.id.d_save_free_point_select_free_1, R.id.d_save_free_point_select_free_2})
            assertTrue(Points.dialog().findViewById(row).isShown());

        // NAS wall without the phone permissions: they are asked for, with the code MainActivity answers.
        choose(R.id.d_save_free_point_select_free_1);
        // The dialog closes even though the wall is held back for permissions.
        assertFalse(Points.dialog().isShowing());
        assertEquals(30001, Shadows.shadowOf(main).getLastRequestedPermission().requestCode);

        // With them granted, the NAS wall opens and closes; so does the Adpopcorn wall.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
        // The dialog is reopened because the previous choice closed it.
        openSources();
        choose(R.id.d_save_free_point_select_free_1);
        assertFalse(Points.dialog().isShowing());
        openSources();
        choose(R.id.d_save_free_point_select_free_2);
        assertFalse(Points.dialog().isShowing());
        // Once granted, the latest toast must not be the permission-needed text.
        assertNotEquals("권한설정이 필요합니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardedVideoCountsTheReward() throws Exception {
        openSources();
        // Clears earlier starts so the next started activity is the video screen.
        Points.forgetStarted();
        choose(R.id.d_save_free_point_select_video_bt);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdsVideoActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not launch the started screen, so it is built and set up from the
        // captured intent.
        ActivityController<AdsVideoActivity> video = Robolectric.buildActivity(AdsVideoActivity.class, next).setup();
        Activity screen = video.get();
        // "0 / 5" is today's plays over the daily limit, and the play button must also be enabled.
        AppTestSupport.waitFor("today's count", () -> Points.text(screen, R.id.a_ads_video_play_count).equals("0 / 5")
                && screen.findViewById(R.id.a_ads_video_play_video).isEnabled());

        // The wait below expects 101, the starting 100 plus a 1-point reward, with the play button
        // hidden afterwards.
        Points.click(screen, R.id.a_ads_video_play_video);
        // The ad network verifies the reward with the server, with the user id and custom data the app gave the ad.
        AppTestSupport.waitFor("the reward credited", () -> Points.points() == 101 && !screen.findViewById(R.id.a_ads_video_play_video).isShown());

        // Pausing and resuming runs the screen's resume path again, and the test relies on it to
        // show the new count.
        video.pause().resume();
        AppTestSupport.waitFor("the new count", () -> Points.text(screen, R.id.a_ads_video_play_count).equals("1 / 5"));
    }
}
