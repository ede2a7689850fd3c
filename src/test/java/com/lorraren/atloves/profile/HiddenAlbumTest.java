/*
 * Drives the hidden-album screens end to end against the stub server, with sky as member 1 and me
 * as member 2, the device's own account. Each test reaches a screen through the app's launchers or
 * sky's profile tab and acts through its views and dialogs. It then checks what the server stored,
 * such as HiddenOrder rows and the members' points and coins. Steps the other member would take
 * are sent straight to the server with http, and the private helpers find the album tab and the
 * latest dialog.
 */
package com.lorraren.atloves.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.messaging.Chats;
import com.lorraren.atloves.server.StubServer;
import com.lorraren.atloves.ui.AdapterActivity;
import com.lorraren.atloves.ui.pages.profile.ProfileHiddenAlbumOtherFragment;
import com.lorraren.atloves.ui.pages.profile.ProfileV2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.lorraren.atloves.AppTestSupport.http;
import static com.lorraren.atloves.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hidden ("private") albums: mine, asking for another member's, paying to see one opened to me (and 701 when short). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HiddenAlbumTest {
    /**
     * Mid values returned by signUp, used to act as each member in direct http calls; sky is
     * member 1 and me is member 2, the indices the assertions below rely on.
     */
    private String sky, me;
    private MainActivity main;

    /**
     * Each test starts from here: a started server, both accounts signed up (sky under another
     * device id, me under this device's id) and the main screen open as me.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        sky = AppTestSupport.signUp("device-sky", "하늘", 1);
        me = AppTestSupport.signUp(AppTestSupport.deviceId(), "별빛", 2);
        main = AppTestSupport.launchToMain();
    }

    /**
     * Reads a member's stored row by MemberIdx; get(0) assumes a row with that index exists.
     */
    private static Map<String, Object> member(long idx) {
        return Chats.rows("Member", "MemberIdx", idx).get(0);
    }

    /**
     * Fails the test at once unless a dialog is up, so it is only called after the dialog has been
     * awaited; for polling, use showing instead.
     */
    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    /**
     * Unlike dialog, returns false rather than failing, so it can sit inside waitFor while a
     * dialog is still on its way; it looks for the text among the visible texts of the latest
     * dialog's window.
     */
    private static boolean showing(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && AppTestSupport.visibleTexts(d.getWindow().getDecorView()).contains(text);
    }

    /**
     * Opens member 1's profile and follows the started activity to its hidden-album tab; each call
     * starts a new profile, which is how later tests see a freshly loaded list.
     */
    private View skysAlbumTab() {
        ProfileV2Activity.Companion.launcher(main, 1L);
        return albumTab(AppTestSupport.followNextActivity());
    }

    /**
     * Selects tab 1 before searching, then returns the view of the first
     * ProfileHiddenAlbumOtherFragment the activity's fragment manager holds.
     */
    private static View albumTab(Activity profile) {
        ((TabLayout) profile.findViewById(R.id.a_profile_v2_tab)).getTabAt(1).select();
        for (Fragment f : ((FragmentActivity) profile).getSupportFragmentManager().getFragments())
            if (f instanceof ProfileHiddenAlbumOtherFragment) return f.getView();
        throw new AssertionError("no album tab");
    }

    /**
     * My own album starts empty with its empty text shown; adding a photo through the picker must
     * hide that text and store one HiddenPhoto row owned by member 2.
     */
    @Test
    public void addingAPhotoToMyAlbum() throws Exception {
        ProfileV2Activity.Companion.launcherMyHiddenAlbum(main);
        Activity profile = AppTestSupport.followNextActivity();
        RecyclerView list = profile.findViewById(R.id.p_profile_hidden_album_me_listview);
        waitFor("the empty album", () -> profile.findViewById(R.id.p_profile_hidden_album_me_empty_text).getVisibility() == View.VISIBLE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        profile.findViewById(R.id.p_profile_hidden_album_me_insert_photo).performClick();
        AppTestSupport.pickPhoto(profile);
        waitFor("my photo", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, profile.findViewById(R.id.p_profile_hidden_album_me_empty_text).getVisibility());
        // String.valueOf makes the check hold whether the stub keeps MemberIdx as a number or as
        // text.
        assertEquals("2", String.valueOf(StubServer.table("HiddenPhoto").get(0).get("MemberIdx")));
    }

    @Test
    public void openingMyAlbumToAChatPartner() throws Exception {
        AppTestSupport.upload(me, "001002008");
        AdapterActivity.launcherOpenHiddenPhotos(main, 1L);
        Activity open = AppTestSupport.followNextActivity();
        RecyclerView list = open.findViewById(R.id.p_profile_open_hidden_album_me_listview);
        waitFor("my photo", () -> list.getAdapter().getItemCount() == 1);
        open.findViewById(R.id.p_profile_open_hidden_album_me_check_all).performClick();
        open.findViewById(R.id.p_profile_open_hidden_album_next).performClick();
        ((CheckBox) dialog().findViewById(R.id.p_profile_open_hidden_album_done_agree)).setChecked(true);
        // Done is tapped only after the agree box in the same dialog has been checked.
        dialog().findViewById(R.id.p_profile_open_hidden_album_done_done).performClick();
        // The activity finishing is the sign that the open request has been answered.
        waitFor("the album opened", open::isFinishing);
        Map<String, Object> order = StubServer.table("HiddenOrder").get(0);
        assertEquals("2", String.valueOf(order.get("OwnerIdx")));
        assertEquals("1", String.valueOf(order.get("OrderMemberIdx")));
        // PhotoAllIdx is compared to the string "1" itself, unlike the indices above, so the row
        // is expected to hold it as text.
        assertEquals("1", order.get("PhotoAllIdx"));
    }

    /**
     * Asking for sky's album from sky's tab costs 25 points: after the confirm and the toast, my
     * MemberPoint reads 75. Together with the 70 left after a 30-point view below, this implies a
     * starting balance of 100.
     */
    @Test
    public void askingForAnotherMembersAlbumCosts25Points() {
        View tab = skysAlbumTab();
        waitFor("the request panel", () -> tab.findViewById(R.id.p_profile_hidden_album_other_request).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.p_profile_hidden_album_other_request_album).performClick();
        dialog().findViewById(R.id.d_default_apply_bt).performClick();
        // The toast is the signal that the request has finished, so the point check below runs
        // only after the server has answered.
        waitFor("the request sent", () -> "요청완료하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("75", String.valueOf(member(2).get("MemberPoint")));
        Map<String, Object> order = StubServer.table("HiddenOrder").get(0);
        assertEquals("1", String.valueOf(order.get("OwnerIdx")));
        assertEquals("2", String.valueOf(order.get("OrderMemberIdx")));
    }

    /**
     * Recreating the profile activity, as a rotation does, must still leave an album tab that
     * loads its request panel.
     */
    @Test
    public void anotherMembersAlbumTabComesBackAfterARotation() {
        ProfileV2Activity.Companion.launcher(main, 1L);
        // Built from the intent the launcher just started, so the controller owns the activity and
        // can recreate it.
        ActivityController<ProfileV2Activity> profile = Robolectric.buildActivity(ProfileV2Activity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // recreate rebuilds the activity and its fragments; albumTab then searches the new
        // activity.
        profile.recreate();
        View tab = albumTab(profile.get());
        waitFor("the request panel", () -> tab.findViewById(R.id.p_profile_hidden_album_other_request).getVisibility() == View.VISIBLE);
    }

    /**
     * Reads the state label of the first album row: empty for a request not yet answered, "(신규공개)"
     * once the owner has opened the album.
     */
    private static String label(RecyclerView albums) {
        return ((TextView) albums.getChildAt(0).findViewById(R.id.i_hidden_other_album_state)).getText().toString();
    }

    @Test
    public void anAskedAlbumIsNotShownOpenedUntilItsOwnerOpensIt() throws Exception {
        AppTestSupport.upload(sky, "001002008");
        // Sent straight to the server as me instead of through the request panel used in the test
        // above.
        http("POST", "/api/MemberHiddenPhoto/Requst", "Mid", me, "RequestMemberId", "1", "PointType", "00");
        RecyclerView asked = skysAlbumTab().findViewById(R.id.p_profile_hidden_album_other_listview);
        waitFor("my request", () -> asked.getChildCount() == 1);
        assertEquals("", label(asked));
        asked.getChildAt(0).performClick();
        AppTestSupport.followNextActivity();
        waitFor("the pay prompt", () -> showing("올톡 30 포인트를 이용해 앨범을 확인 하겠습니까?"));
        dialog().findViewById(R.id.d_default_apply_bt).performClick();
        waitFor("the refusal", () -> showing("앨범을 볼 수 없습니다."));

        // Sky opens photo set 1 to member 2 with OrderCoin 0; skysAlbumTab then opens a new
        // profile so the list is fetched again.
        http("POST", "/api/MemberHiddenPhoto/Open", "Mid", sky, "PhotoAllIdx", "1", "OrderMemberId", "2", "OrderCoin", "0");
        RecyclerView opened = skysAlbumTab().findViewById(R.id.p_profile_hidden_album_other_listview);
        waitFor("the album newly opened", () -> opened.getChildCount() == 1 && label(opened).equals("(신규공개)"));
    }

    /** sky opens one hidden photo to me; I open it from sky's album tab and get the pay prompt. */
    private Activity albumOpenedToMe() throws Exception {
        AppTestSupport.upload(sky, "001002008");
        // Sky opens photo set 1 to member 2 before my visit, so the row in sky's tab leads to a
        // viewable album.
        http("POST", "/api/MemberHiddenPhoto/Open", "Mid", sky, "PhotoAllIdx", "1", "OrderMemberId", "2", "OrderCoin", "0");
        View tab = skysAlbumTab();
        RecyclerView albums = tab.findViewById(R.id.p_profile_hidden_album_other_listview);
        waitFor("sky's album", () -> albums.getChildCount() == 1);
        albums.getChildAt(0).performClick();
        Activity album = AppTestSupport.followNextActivity();
        // The album viewer is an AdapterActivity, the same host used to open my own album.
        assertTrue(album instanceof AdapterActivity);
        waitFor("the pay prompt", () -> showing("올톡 30 포인트를 이용해 앨범을 확인 하겠습니까?"));
        // Accepting the prompt starts the payment; each caller checks what follows, either the
        // photos or the need-point dialog.
        dialog().findViewById(R.id.d_default_apply_bt).performClick();
        return album;
    }

    /**
     * Paying shows the one photo; my points drop by 30 to 70 and sky's MemberCoin reads 30.0, a
     * string form that shows the coin is held as a decimal.
     */
    @Test
    public void anAlbumOpenedToMeIsPaidThenShown() throws Exception {
        Activity album = albumOpenedToMe();
        RecyclerView photos = album.findViewById(R.id.p_profile_hidden_photo_show_listview);
        waitFor("the photo", () -> photos.getAdapter().getItemCount() == 1);
        assertEquals("70", String.valueOf(member(2).get("MemberPoint")));
        assertEquals("30.0", String.valueOf(member(1).get("MemberCoin")));
    }

    /**
     * With MemberPoint set to 10, below the 30-point price, accepting the prompt brings the
     * need-point dialog and the balance stays at 10, so nothing is charged.
     */
    @Test
    public void tooFewPointsOfferToBuyPoints() throws Exception {
        member(2).put("MemberPoint", 10L);
        Activity album = albumOpenedToMe();
        waitFor("the need-point dialog", () -> showing(album.getString(R.string.text_error_need_point)));
        assertEquals("10", String.valueOf(member(2).get("MemberPoint")));
    }
}
