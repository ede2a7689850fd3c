// Stand-in for the Adpopcorn SDK's AdpopcornExtension: there is never a reward to earn.
package com.igaworks.adpopcorn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.adpopcorn.interfaces.IAPRewardInfoCallbackListener;

public class AdpopcornExtension {
    public static void getEarnableTotalRewardInfo(Context context, IAPRewardInfoCallbackListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.OnEarnableTotalRewardInfo(false, 0, "0"));
    }
}
