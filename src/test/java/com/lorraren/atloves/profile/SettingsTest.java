/*
 * Reaches settings from the More tab's menu as a user would, then checks that each setting changes
 * both the server row and the device. setUp keeps the start request peeked from main, because
 * settings returns its result to main and two tests hand that result back to see main finish. The
 * call switch is checked through the row's CallFlag and SettingPreference, the theme through
 * SettingPreference, and withdrawal through UseFlag and the stored login.
 */
package com.lorraren.atloves.profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.server.StubServer;
import com.lorraren.atloves.ui.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.lorraren.atloves.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the More tab: the call switch, the theme, withdrawing. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity main;
    /**
     * Peeked before followNextActivity follows the started activity; its requestCode and intent
     * are needed to hand settings' result back to main.
     */
    private ShadowActivity.IntentForResult request;
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.signUp("device-sky", "하늘", 1);
        AppTestSupport.signUp(AppTestSupport.deviceId(), "별빛", 2);
        main = AppTestSupport.launchToMain();
        // Tab 4 is the fifth, 더보기 in the bar order MainTabsTest checks; settle lets it show before
        // its menu item is clicked.
        main.setCurrentTab(4);
        AppTestSupport.settle(100);
        shadowOf(main).clickMenuItem(R.id.action_setting_alarm);
        request = shadowOf(main).peekNextStartedActivityForResult();
        settings = (SettingActivity) AppTestSupport.followNextActivity();
    }

    /**
     * Row 1 is the second member signed up, this device's account.
     */
    private static Map<String, Object> me() {
        return StubServer.table("Member").get(1);
    }

    /**
     * Turning off the allowed-calls switch stores CallFlag 0 on the server and false in
     * SettingPreference.
     */
    @Test
    public void callSwitchIsStoredByTheServer() {
        Switch calls = settings.findViewById(R.id.a_setting_voice_call);
        waitFor("calls allowed", calls::isChecked);
        calls.performClick();
        waitFor("calls refused on the server", () -> "0".equals(String.valueOf(me().get("CallFlag"))));
        assertFalse(calls.isChecked());
        waitFor("the setting kept", () -> !new SettingPreference(settings).getCallEnable());
    }

    @Test
    public void blueThemeRestartsTheApp() {
        ((RadioButton) settings.findViewById(R.id.a_setting_chat_bg_blue)).performClick();
        // Blue is stored as theme color 1, and settings finishes at once.
        assertEquals(1, new SettingPreference(settings).getThemeColor());
        assertTrue(settings.isFinishing());
        // Android hands Settings' result to the main screen (Robolectric's receiveResult mixes up the request with the restart's intent).
        main.onActivityResult(request.requestCode, shadowOf(settings).getResultCode(), null);
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Confirming withdrawal sets my row's UseFlag to 0 and clears the stored login Mid to an empty
     * string; main finishes once it receives settings' result.
     */
    @Test
    public void withdrawDropsTheMemberAndClosesTheApp() {
        settings.findViewById(R.id.a_setting_drop_out).performClick();
        // The withdrawal dialog is confirmed through its negative button.
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the member dropped", () -> "0".equals(String.valueOf(me().get("UseFlag"))));
        waitFor("settings closed", settings::isFinishing);
        assertEquals("", new PrefLogin(settings).getLoginMid());
        shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);
        assertTrue(main.isFinishing());
    }
}
