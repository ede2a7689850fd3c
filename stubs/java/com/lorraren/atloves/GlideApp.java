// Stand-in for Glide's generated GlideApp; the loading is handed on to Ion.
package com.lorraren.atloves;

import android.content.Context;
import android.view.View;

public final class GlideApp {
    public static GlideRequests with(Context context) {
        return new GlideRequests();
    }

    public static GlideRequests with(View view) {
        return new GlideRequests();
    }
}
