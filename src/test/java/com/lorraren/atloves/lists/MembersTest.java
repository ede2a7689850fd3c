/*
 * Covers the member lists against the stub server: the nearby tab, the custom search screen, and
 * reporting a member. setUp signs up four members and gives two of them map positions, while each
 * test sets the device's own position with hereAt when it needs one. Distance and sex then decide
 * which rows the lists show, and the tests compare those rows with expected nickname and distance
 * labels. The report test sends the same report twice and reads the Refuse table to check that
 * only one was stored.
 */
package com.lorraren.atloves.lists;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.preference.LocationGpsPreference;
import com.lorraren.atloves.server.StubServer;
import com.lorraren.atloves.ui.AdapterActivity;
import com.lorraren.atloves.ui.ReportActivity;
import com.lorraren.atloves.ui.fragments.NearListFragment;
import com.lorraren.atloves.ui.pages.profile.ProfileV2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.lorraren.atloves.AppTestSupport.http;
import static com.lorraren.atloves.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Member lists: nearby members (tab 2), custom search, reporting a member. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MembersTest {
    /**
     * Mid of 하늘, later compared with the base64 of the stored RefuseMemberIdx.
     */
    private String sky;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        sky = AppTestSupport.signUp("device-sky", "하늘", 1);
        String dusk = AppTestSupport.signUp("device-dusk", "노을", 1);
        AppTestSupport.signUp("device-sea", "바다", 2);
        // 하늘 is 0.01° north of the test position, 노을 0.1° north; 바다 gets no position.
        http("PUT", "/api/Member/Edit", "Mid", sky, "MemberLatitude", "37.51", "MemberLongitude", "127.0");
        http("PUT", "/api/Member/Edit", "Mid", dusk, "MemberLatitude", "37.6", "MemberLongitude", "127.0");
        // Signed up last, on the device id the app runs with, so launchToMain opens as 별빛 (sex 2).
        AppTestSupport.signUp(AppTestSupport.deviceId(), "별빛", 2);
    }

    private static void hereAt(double lat, double lon) {
        Location here = new Location("gps");
        here.setLatitude(lat);
        here.setLongitude(lon);
        // Stores the fix in the app's GPS preference, which is where the lists read the device
        // position from.
        new LocationGpsPreference(RuntimeEnvironment.getApplication()).setLocation(here);
    }

    private static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    private static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog && d.isShowing());
        return (AlertDialog) d;
    }

    @Test
    public void nearbyTabShowsTheOtherSexByDistanceAndSwitchesSex() {
        // From (37.5, 127.0), 0.01° of latitude is about 1.1 km and 0.1° about 11.1 km, which
        // gives the two distance labels below, nearest first.
        hereAt(37.5, 127.0);
        MainActivity main = AppTestSupport.launchToMain();
        main.setCurrentTab(2);
        AppTestSupport.settle(200);
        View tab = null;
        // The tab's view is taken from the NearListFragment that is attached, since the list sits
        // inside it and not directly in main.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof NearListFragment) tab = f.getView();
        RecyclerView list = tab.findViewById(R.id.f_base_tab_list_recyclerview);
        waitFor("two women", () -> list.getChildCount() == 2);
        // Both women are listed for a man, sorted by distance.
        assertEquals(List.of("하늘 (여 25세)", "노을 (여 25세)"), rows(list, R.id.i_near_nick));
        assertEquals(List.of("1.1km", "11.1km"), rows(list, R.id.i_near_distance));

        list.getChildAt(0).findViewById(R.id.i_near_pic).performClick();
        assertEquals(ProfileV2Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // This menu entry switches the list to men: only 바다 appears, and 별빛 is absent as the
        // viewer.
        tab.findViewById(R.id.f_all_talk_menu_layout2).performClick();
        waitFor("the man", () -> list.getChildCount() == 1 && rows(list, R.id.i_near_nick).equals(List.of("바다 (남 25세)")));
    }

    private Activity openSearch() {
        MainActivity main = AppTestSupport.launchToMain();
        shadowOf(main).clickMenuItem(R.id.action_send_custom_search);
        // The custom search is expected to open as an AdapterActivity, with its settings dialog
        // already showing.
        Activity search = AppTestSupport.followNextActivity();
        assertTrue(search instanceof AdapterActivity);
        return search;
    }

    @Test
    public void customSearchWithinFiveKilometres() {
        hereAt(37.5, 127.0);
        Activity search = openSearch();
        AlertDialog config = dialog();
        // These two settings keep 하늘 at 1.1 km and leave out 노을 at 11.1 km.
        config.findViewById(R.id.f_search_config_distance_2).performClick();
        config.findViewById(R.id.f_search_config_gender_3).performClick();
        config.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = search.findViewById(R.id.base_recyclerview_recclerview);
        waitFor("the search result", () -> list.getChildCount() == 1);
        assertEquals(List.of("하늘 (여 25세)"), rows(list, R.id.i_near_nick));
    }

    @Test
    public void customSearchWithoutALocationFixClosesTheScreen() {
        // No hereAt call, so no location is stored, and confirming the dialog ends with a toast
        // and a finishing screen.
        Activity search = openSearch();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("GPS를 확인하지 못하였습니다.\nGSP를 활성화 해주세요.", ShadowToast.getTextOfLatestToast());
        assertTrue(search.isFinishing());
    }

    @Test
    public void reportAMemberWithAReasonOnce() {
        Activity host = AppTestSupport.launchToMain();
        // Two identical attempts: the first is accepted and closes the screen, the second must be
        // refused as a duplicate.
        for (int attempt = 0; attempt < 2; attempt++) {
            ReportActivity.launcherReportMessage(host, 1, "하늘");
            Activity report = AppTestSupport.followNextActivity();
            assertEquals("하늘", ((TextView) report.findViewById(R.id.a_report_other_nick)).getText().toString());
            report.findViewById(R.id.a_report_type_layout).performClick();
            ListView reasons = dialog().getListView();
            // Position 2 in the reason list is shown as "금전거래 유도" and stored as RefuseType
            // 005004003.
            reasons.performItemClick(null, 2, 2);
            assertEquals("금전거래 유도", ((TextView) report.findViewById(R.id.a_report_type_text)).getText().toString());
            ((EditText) report.findViewById(R.id.a_report_message)).setText("돈을 요구해요");
            ((CheckBox) report.findViewById(R.id.a_report_agree)).setChecked(true);
            // Runs everything queued on the main looper before the send click.
            shadowOf(Looper.getMainLooper()).idle();
            report.findViewById(R.id.a_report_send).performClick();
            if (attempt == 0) {
                waitFor("the report accepted", report::isFinishing);
                assertEquals(report.getString(R.string.text_reporting_commit), ShadowToast.getTextOfLatestToast());
            } else {
                waitFor("the duplicate refused", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && AppTestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(report.getString(R.string.text_reporting_duplication)));
            }
        }
        // One row after two sends shows the duplicate never reached storage.
        assertEquals(1, StubServer.table("Refuse").size());
        Map<String, Object> stored = StubServer.table("Refuse").get(0);
        assertEquals("005004003", stored.get("RefuseType"));
        assertEquals("001002002", stored.get("ServiceCode"));
        assertEquals("돈을 요구해요", stored.get("RefuseContent"));
        assertEquals(sky, com.lorraren.atloves.util.StringUtils.getBase64encode(String.valueOf(stored.get("RefuseMemberIdx"))));
    }
}
