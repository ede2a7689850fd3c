/*
 * Drives the partner app-install ad wall from sign-up to credit, in two phases. The first tap on a
 * campaign opens its details, and participating closes the dialog. Then the partner package is
 * installed on the shadow package manager, and a second tap reports the install. The server then
 * records the action, credits the points and drops the campaign from the list. Every check reads
 * the wall's list through names() after waiting for the server's round trip.
 */
package com.lorraren.atloves.points;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.ad.AdListActivity;
import com.lorraren.atloves.ad.entity.CampaignEntity;
import com.lorraren.atloves.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J21: the partner app-install ad wall, from the free-points dialog, against the stand-in's /api/AdCampaign. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdWallTest.PlayServicesAdId.class, instrumentedPackages = "com.google.android.gms.ads.identifier")
public class AdWallTest {

    /** The phone's Google Play services, which hand out the advertising id (Robolectric's device has none). */
    @Implements(AdvertisingIdClient.class)
    public static class PlayServicesAdId {
        /**
         * The configuration lists this class's package under instrumentedPackages, so Robolectric
         * rewrites it and this shadow replaces the static lookup.
         */
        @Implementation
        protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            // The boolean is the limit-ad-tracking flag, so the id is returned with tracking
            // allowed.
            return new AdvertisingIdClient.Info("38400000-8cf0-11bd-b23e-10b96e40000d", false);
        }
    }

    /**
     * Joins each adapter item's app name with a trailing ';'. Two campaigns read "Partner
     * Game;Partner Shop;" and an empty list reads "". Items other than CampaignEntity fail the
     * cast.
     */
    private static String names(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) s.append(((CampaignEntity) list.getAdapter().getItem(i)).getAppName()).append(';');
        return s.toString();
    }

    @Test
    public void installPartnerAppForPoints() throws Exception {
        MainActivity main = Points.signUpAndStart();
        // Tab 4 is the More tab, which holds the free-charge row.
        main.setCurrentTab(4);
        AppTestSupport.settle(300);
        Points.click(main, R.id.f_more2_menu_point_free_charge);
        // Clears earlier starts so followNextActivity returns the ad wall rather than an older
        // screen.
        Points.forgetStarted();
        Points.dialog().findViewById(R.id.d_save_free_point_select_plus_1).performClick();
        AdListActivity wall = (AdListActivity) AppTestSupport.followNextActivity();
        ListView list = wall.findViewById(R.id.a_ad_list_listview);
        // Campaigns load asynchronously, and comparing the whole string also fixes their order.
        AppTestSupport.waitFor("the campaigns", () -> names(list).equals("Partner Game;Partner Shop;"));

        // First tap: the details, then participate sends the user to the store.
        Shadows.shadowOf(list).populateItems();
        // Row 0 exists only after populateItems lays the rows out, and it is Partner Game.
        list.getChildAt(0).findViewById(R.id.i_ad_button).performClick();
        AppTestSupport.waitFor("the participate dialog", () -> Points.dialogText().contains("Partner Game"));
        Points.dialog().findViewById(R.id.d_ad_participate_participate_button).performClick();
        // dialogText is empty once no dialog is showing, so participating must have closed it.
        assertTrue(Points.dialogText().isEmpty());

        // Installed: the next tap reports it and the server credits the campaign's points.
        PackageInfo app = new PackageInfo();
        // The test relies on the first campaign naming this package, so the next tap finds it
        // installed.
        app.packageName = "com.example.partner.game";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        // The rows are laid out again so the second tap goes through freshly bound views.
        Shadows.shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.i_ad_button).performClick();
        AppTestSupport.waitFor("the server's message", () -> Points.dialogText().contains("100포인트가 적립되었습니다."));
        Map<String, Object> action = StubServer.table("AdAction").get(0);
        // The first AdAction row carries PointEarnFalg "Y" once the credit is made.
        assertEquals("Y", action.get("PointEarnFalg"));
        // 200 is the starting 100 plus the 100 points named in the message.
        assertEquals(200, Points.points());
        // The finished campaign leaves the list, so only "Partner Shop;" remains.
        AppTestSupport.waitFor("the list without the done campaign", () -> names(list).equals("Partner Shop;"));
    }
}
