/*
 * Checks that a location fix delivered through Robolectric's shadow LocationManager while
 * MainActivity runs reaches the member's server row and LocationGpsPreference. setUp starts the
 * stub server, looks up the member row, grants the permission and enables the network provider
 * before the activity is set up. fix then pushes a fix into the shadow manager, and each test
 * polls the row until the new latitude appears.
 */
package com.lorraren.atloves.messaging;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.preference.LocationGpsPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static com.lorraren.atloves.AppTestSupport.waitFor;
import static com.lorraren.atloves.messaging.Chats.idx;
import static com.lorraren.atloves.messaging.Chats.rows;
import static org.junit.Assert.assertEquals;

/** While the main screen is open, the device's location reaches the app, is stored and is sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocationManager locations;
    private Map<String, Object> member;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        String me = Chats.me();
        // The row is fetched once here, and both tests read it again inside waitFor, comparing its
        // values as strings such as "35.1796".
        member = rows("Member", "MemberIdx", idx(me)).get(0);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The permission and the provider are set before MainActivity is built, so both are
        // already in place when it starts.
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The device gets a new fix. */
    private void fix(double latitude, double longitude) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // The fix is stamped with the current time, and simulateLocation hands it to the listeners
        // registered on the shadow manager.
        l.setTime(System.currentTimeMillis());
        Shadows.shadowOf(locations).simulateLocation(l);
    }

    @Test
    public void aLocationUpdateIsStoredAndSent() throws Exception {
        fix(35.1796, 129.0756);
        waitFor("the location on the server", () -> "35.1796".equals(member.get("MemberLatitude")));
        assertEquals("129.0756", member.get("MemberLongitude"));
        // The preference holds a double, so it is checked within 1e-6 rather than as the string
        // the server stores.
        assertEquals(35.1796, new LocationGpsPreference(app).getLatitude(), 1e-6);
    }

    @Test
    public void updatesGoOnAfterMainIsPausedAndResumed() {
        // After a pause and a resume the app must still be listening; if updates stopped with the
        // pause, this wait would time out.
        main.pause().resume();
        fix(33.4996, 126.5312);
        waitFor("the location on the server", () -> "33.4996".equals(member.get("MemberLatitude")));
    }
}
