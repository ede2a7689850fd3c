/*
 * Opens member profiles the way a user reaches them, then checks what they show and store. Setup
 * signs up sky as member 1 and me as member 2 on this device, and posts one feed item as sky so
 * the feed has a photo to tap. Profile pages are WebViews inside ProfileExtendFragment, found by
 * the member index in their loaded URL. The tests then load the same page over http, call the
 * page's JavaScript bridge directly, or edit my own profile and read the stored Member row.
 */
package com.lorraren.atloves.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.interfaceModel.WebAppInterface;
import com.lorraren.atloves.messaging.Chats;
import com.lorraren.atloves.ui.ProfileImageViewActivity;
import com.lorraren.atloves.ui.pages.profile.ProfileExtendFragment;
import com.lorraren.atloves.ui.pages.profile.ProfileHiddenAlbumOtherFragment;
import com.lorraren.atloves.ui.pages.profile.ProfileV2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.lorraren.atloves.AppTestSupport.http;
import static com.lorraren.atloves.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles: another member's (from the feed), its photos full-screen, my own (edit), hidden albums. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ProfileTest {
    /**
     * Mid of member 1, used to post and edit as sky over http.
     */
    private String sky;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        sky = AppTestSupport.signUp("device-sky", "하늘", 1);
        AppTestSupport.signUp(AppTestSupport.deviceId(), "별빛", 2);
        // The single post gives the feed exactly one row, which openSkyFromFeed waits for.
        http("POST", "/api/Alltalk", "Mid", sky, "AlltalkContent", "안녕하세요");
        main = AppTestSupport.launchToMain();
    }

    private static Map<String, Object> member(long idx) {
        return Chats.rows("Member", "MemberIdx", idx).get(0);
    }

    /**
     * Returns the first fragment of the given type in the activity's fragment manager, failing
     * with the type's name when there is none.
     */
    private static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Fails the test unless the latest dialog is a showing AlertDialog, whose list and buttons the
     * edit test uses.
     */
    private static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog && d.isShowing());
        return (AlertDialog) d;
    }

    /** Opens sky's profile as a user does: the photo of sky's post in the feed. */
    private ProfileV2Activity openSkyFromFeed() {
        RecyclerView feed = main.findViewById(R.id.f_base_tab_list_recyclerview);
        waitFor("the feed", () -> feed.getChildCount() == 1);
        // Tapping the post's profile image is the user's path into sky's profile; the activity it
        // starts is followed and cast.
        feed.getChildAt(0).findViewById(R.id.i_alltalk_profile_image).performClick();
        return (ProfileV2Activity) AppTestSupport.followNextActivity();
    }

    /**
     * A profile can hold several ProfileExtendFragment pages, so the page for idx is picked by its
     * last loaded URL. The trailing "&" keeps idx 1 from matching MemberIdx=10, and String.valueOf
     * turns a page not yet loaded into "null" instead of failing.
     */
    private static WebView pageOf(Activity profile, long idx) {
        for (Fragment f : ((FragmentActivity) profile).getSupportFragmentManager().getFragments()) {
            WebView w = f instanceof ProfileExtendFragment ? f.getView().findViewById(R.id.p_profile_extend_webview) : null;
            if (w != null && String.valueOf(shadowOf(w).getLastLoadedUrl()).contains("MemberIdx=" + idx + "&")) return w;
        }
        throw new AssertionError("no profile page of " + idx);
    }

    /**
     * Sky's profile from the feed has the intro page first and loads it from the configured
     * server; the page names sky with age 25, and the album tab title carries sky's nickname once
     * loaded.
     */
    @Test
    public void anotherMembersProfileFromTheFeed() throws Exception {
        ProfileV2Activity profile = openSkyFromFeed();
        ViewPager pager = profile.findViewById(R.id.a_profile_v2_viewpager);
        assertEquals("소개프로필", pager.getAdapter().getPageTitle(0));
        String url = shadowOf(pageOf(profile, 1)).getLastLoadedUrl();
        // The base URL comes from the atloves.server system property, so the run must set it.
        assertTrue(url, url.startsWith(System.getProperty("atloves.server") + "/Member/SubProfile?"));
        // Requests the page's path and query again through http, to read the HTML the WebView
        // would show.
        assertTrue(http("GET", url.substring(url.indexOf("/Member"))).contains("<h3>하늘 (25)</h3>"));
        TextView albumTitle = fragment(profile, ProfileHiddenAlbumOtherFragment.class).getView().findViewById(R.id.p_profile_hidden_album_other_title);
        waitFor("the member's name", () -> albumTitle.getText().toString().equals("하늘님의 비공개 앨범방"));
    }

    @Test
    public void profilePhotosFullScreenLoadTheImageFromTheServer() throws Exception {
        String photo = AppTestSupport.upload(sky, "001002004");
        // MemberPhotoSize 40*30 is the size the final wait checks against the drawn image's
        // intrinsic width.
        http("PUT", "/api/Member/Edit", "Mid", sky, "MemberPhoto", photo, "MemberPhotoSize", "40*30", "MemberPhotoCertify", "Y");
        ProfileV2Activity profile = openSkyFromFeed();
        // Calls the JavaScript interface registered under "Android" as the page's script would.
        WebAppInterface page = (WebAppInterface) shadowOf(pageOf(profile, 1)).getJavascriptInterface("Android");
        page.callJsPhotoView("{\"MemberIdx\":1,\"MemberNickname\":\"하늘\"}");
        Activity photos = AppTestSupport.followNextActivity();
        assertTrue(photos instanceof ProfileImageViewActivity);
        ViewPager pager = photos.findViewById(R.id.a_profile_image_view_pager);
        waitFor("one photo page", () -> pager.getAdapter() != null && pager.getChildCount() == 1);
        assertEquals(View.VISIBLE, photos.findViewById(R.id.a_profile_image_view_certify).getVisibility());
        // Child 2 of the first page is taken as its ImageView, so this cast depends on the child
        // order of that page's layout.
        ImageView image = (ImageView) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(2);
        // Ion starts an image view's load when the view is first drawn, as the phone draws the screen.
        photos.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(400, 1600, Bitmap.Config.ARGB_8888)));
        // A width of 40 shows that the server's photo has loaded.
        waitFor("the 40x30 photo from the server", () -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 40);
    }

    /**
     * The basic profile shows my nickname and age 25. After the nickname is changed, age row 10
     * picked and the save confirmed, the screen finishes and the Member row holds both changes.
     */
    @Test
    public void editMyProfileIsStored() {
        ProfileV2Activity.Companion.launcherMyDefault(main);
        Activity profile = AppTestSupport.followNextActivity();
        EditText nick = profile.findViewById(R.id.f_profile_basic_nickname);
        waitFor("my profile", () -> nick.getText().toString().equals("별빛"));
        assertEquals("25세", ((TextView) profile.findViewById(R.id.f_profile_basic_age_textbox)).getText().toString());
        nick.setText("새별빛");
        profile.findViewById(R.id.f_profile_basic_age_textbox).performClick();
        // Row 10 is expected to store 30, and in sign-up row 5 stores 25, so row n stands for age
        // 20 + n.
        dialog().getListView().performItemClick(null, 10, 10);
        profile.findViewById(R.id.f_profile_basic_save_profile).performClick();
        // The save confirmation is accepted with its positive button; the screen finishing is
        // awaited before the row is read.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the profile saved", profile::isFinishing);
        assertEquals("새별빛", member(2).get("MemberNickName"));
        assertEquals("30", String.valueOf(member(2).get("MemberAge")));
    }
}
