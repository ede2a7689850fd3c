// Stand-in for Glide's generated GlideRequests; the loading is handed on to Ion.
package com.lorraren.atloves;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

public class GlideRequests {
    public GlideRequest<Drawable> load(String url) {
        return new GlideRequest<>(url);
    }

    public GlideRequest<Drawable> load(int resourceId) {
        return new GlideRequest<>(resourceId);
    }

    public GlideRequest<Drawable> load(Uri uri) {
        return new GlideRequest<>(uri.toString());
    }

    /**
     * Blanks the image but, unlike Glide, cancels no pending load.
     */
    public void clear(View view) {
        if (view instanceof ImageView) ((ImageView) view).setImageDrawable(null);
    }
}
