// Stand-in for the Adpopcorn offerwall SDK: the wall opens and closes at once, drawing nothing.
package com.igaworks.adpopcorn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;

public class Adpopcorn {
    private static IAdPOPcornEventListener eventListener;

    /**
     * Empty body, so the id is dropped, whereas the SDK keeps it as the user to credit.
     */
    public static void setUserId(Context context, String userId) {
    }

    public static void setEventListener(Context context, IAdPOPcornEventListener listener) {
        eventListener = listener;
    }

    public static void openOfferWall(Context context) {
        IAdPOPcornEventListener listener = eventListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.OnAgreePrivacy();
            listener.OnClosedOfferWallPage();
        });
    }
}
