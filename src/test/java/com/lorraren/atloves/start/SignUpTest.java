/*
 * Walks a new device through sign-up from the launcher, which opens the basic profile form. The
 * test fills gender, age, topic, photo, chat channels, phone certification and terms, then saves.
 * A first save without a nickname must show the nickname error and store nothing. The second save
 * stores a Member row whose fields are checked before the launcher moves on to main. The helpers
 * tap views, wait for alert dialogs and pick list rows, idling the main looper after each action
 * so posted work runs first.
 */
package com.lorraren.atloves.start;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.LauncherActivity;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.server.StubServer;
import com.lorraren.atloves.ui.ProfileBasicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.lorraren.atloves.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up (J3): a new device gets the profile form, fills it (photo, SMS check, terms) and lands on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * The profile form under test, set once the launcher has started it.
     */
    private Activity form;

    private void tap(int id) {
        form.findViewById(id).performClick();
        // Idling runs what the click posted to the main thread before the next step reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls until the newest dialog is a showing AlertDialog; what names the wait in a failure
     * message.
     */
    private static AlertDialog dialog(String what) {
        waitFor(what, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens a list box and picks the row, as a finger would. */
    private void choose(int box, int row) {
        tap(box);
        ListView list = dialog("the list of " + form.getResources().getResourceEntryName(box)).getListView();
        // Passes a row view built by the adapter, so item listeners that read the clicked view get
        // one, as from a real touch.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Message text of a plain alert, read from the platform's message view.
     */
    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void newDeviceSignsUpThenReachesMain() throws Exception {
        AppTestSupport.startServer();
        // A member signed up first leaves one Member row, so this device's account becomes row 1.
        AppTestSupport.signUp("device-other", "하늘", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Started with the main launcher intent, as a tap on the app icon does.
        Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        form = AppTestSupport.nextActivity();
        assertTrue("reached " + form, form instanceof ProfileBasicActivity);
        // Waits for the form and for any dialog shown on arrival to close, so the first tap
        // reaches the form.
        waitFor("the form", () -> form.findViewById(R.id.f_profile_gender_female).isShown()
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));

        tap(R.id.f_profile_gender_female);
        // Age row 5 is expected to be stored as 25 below.
        choose(R.id.f_profile_age_textbox, 5);
        choose(R.id.f_profile_topic_textbox, 1);
        tap(R.id.f_profile_pic1);
        AppTestSupport.pickPhoto(form);
        // The upload is done when the stub holds one File row and the photo's progress view is
        // hidden.
        waitFor("the photo upload", () -> StubServer.table("File").size() == 1 && form.findViewById(R.id.f_profile_pic1_progress).getVisibility() != View.VISIBLE);
        choose(R.id.f_profile_chatlive_channel1, 0);
        choose(R.id.f_profile_chatlive_channel2, 0);

        assertTrue(form.findViewById(R.id.f_profile_secure_layout).isShown());
        type(R.id.f_profile_basic_secure_p_num_input_text, "01012345678");
        tap(R.id.f_profile_basic_secure_phone_num_get_auth);
        waitFor("the code box", () -> form.findViewById(R.id.f_profile_basic_secure_auth_num_input_layout).isShown());
        // The stub server keeps each SMS it sends, so the code is read from the Sms table and
        // typed back.
        Map<String, Object> sms = StubServer.table("Sms").get(0);
        assertEquals("01012345678", sms.get("Phone"));
        type(R.id.f_profile_basic_secure_auth_num_input_text, (String) sms.get("Code"));
        tap(R.id.f_profile_basic_secure_phone_num_check_auth);
        // The number input hides once the code is accepted.
        waitFor("the certified number", () -> !form.findViewById(R.id.f_profile_basic_secure_p_num_input_layout).isShown());

        tap(R.id.f_profile_terms_useful_check);
        tap(R.id.f_profile_terms_privacy_check);
        tap(R.id.f_profile_terms_location_check);

        // The nickname is still empty, so this save must stop at the nickname error.
        tap(R.id.f_profile_save_profile);
        AlertDialog mistake = dialog("the nickname message");
        assertEquals(form.getString(R.string.text_profile_error_nick_input), message(mistake));
        mistake.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle(500);
        // Only the member signed up at the start is stored, so the refused save wrote nothing.
        assertEquals("nothing stored", 1, StubServer.table("Member").size());

        type(R.id.f_profile_nickname, "새별");
        tap(R.id.f_profile_save_profile);
        // The second save asks for confirmation; accepting it sends the form and returns to the
        // launcher.
        dialog("the save confirmation").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity launcher = AppTestSupport.nextActivity();
        assertTrue("reached " + launcher, launcher instanceof LauncherActivity);
        Map<String, Object> me = StubServer.table("Member").get(1);
        assertEquals("새별", me.get("MemberNickName"));
        assertEquals(AppTestSupport.deviceId(), me.get("DeviceId"));
        // Tapping female is expected to store this sex code.
        assertEquals("001001001", me.get("MemberSexCode"));
        assertEquals(25L, me.get("MemberAge"));
        // Strips everything up to the last slash of MemberPhoto, so the stored path must end with
        // the uploaded file's name.
        assertEquals(StubServer.table("File").get(0).get("FileName"), String.valueOf(me.get("MemberPhoto")).replaceAll(".*/", ""));
        // Read through Number so the flag matches whether the stub holds an int or a long.
        assertEquals(1L, ((Number) me.get("PhoneCertifyFlag")).longValue());
        assertTrue(me.get("ChatChannelName2").toString().length() > 0);

        // With the account stored, the launcher goes on to main.
        assertTrue(AppTestSupport.nextActivity() instanceof MainActivity);
    }
}
