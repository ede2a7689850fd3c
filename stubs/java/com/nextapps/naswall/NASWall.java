// Stand-in for the NASWall offerwall SDK: the wall opens and closes at once, drawing nothing.
package com.nextapps.naswall;

import android.app.Activity;

public class NASWall {
    public static void init(Activity activity, boolean testMode, String userId) {
    }

    public static void open(Activity activity, String userId) {
    }
}
