package com.lorraren.atloves.messaging;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.preference.LocationGpsPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

import static com.lorraren.atloves.AppTestSupport.waitFor;
import static com.lorraren.atloves.messaging.Chats.idx;
import static com.lorraren.atloves.messaging.Chats.rows;
import static org.junit.Assert.assertEquals;

/** While the main screen is open, the device's location reaches the app, is stored and is sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void aLocationUpdateIsStoredAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.startServer();
        String me = Chats.me();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Robolectric.buildActivity(MainActivity.class).setup();

        Location busan = new Location(LocationManager.NETWORK_PROVIDER);
        busan.setLatitude(35.1796);
        busan.setLongitude(129.0756);
        busan.setTime(System.currentTimeMillis());
        Shadows.shadowOf(locations).simulateLocation(busan);

        Map<String, Object> member = rows("Member", "MemberIdx", idx(me)).get(0);
        waitFor("the location on the server", () -> "35.1796".equals(member.get("MemberLatitude")));
        assertEquals("129.0756", member.get("MemberLongitude"));
        assertEquals(35.1796, new LocationGpsPreference(app).getLatitude(), 1e-6);
    }
}
