// Stand-in for Glide's generated GlideRequest; into() loads with Ion, falling back to the error request on failure.
package com.lorraren.atloves;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.concurrent.CancellationException;

public class GlideRequest<T> {
    private final Object model;
    private boolean centerCrop;
    private int placeholderId;
    private int errorId;
    private GlideRequest<T> errorRequest;
    private RoundedCorners transform;

    GlideRequest(Object model) {
        this.model = model;
    }

    public GlideRequest<T> centerCrop() {
        centerCrop = true;
        return this;
    }

    public GlideRequest<T> placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public GlideRequest<T> error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public GlideRequest<T> error(GlideRequest<T> request) {
        errorRequest = request;
        return this;
    }

    /**
     * The strategy is ignored here, unlike Glide, which applies it to its disk cache.
     */
    public GlideRequest<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public GlideRequest<T> transform(RoundedCorners corners) {
        transform = corners;
        return this;
    }

    public GlideRequest<T> transform(CenterCrop crop, RoundedCorners corners) {
        centerCrop = true;
        return transform(corners);
    }

    public void into(ImageView imageView) {
        if (centerCrop) imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A resource id is shown at once, with no placeholder and no rounded corners, unlike
        // Glide, which applies the transformation to resource loads too.
        if (model instanceof Integer) {
            imageView.setImageResource((Integer) model);
            return;
        }
        Builders.IV.F<?> builder = Ion.with(imageView);
        if (placeholderId != 0) builder.placeholder(placeholderId);
        if (errorId != 0) builder.error(errorId);
        if (transform != null) builder.transform(transform);
        builder.load((String) model).setCallback((e, view) -> {
            if (e != null && !(e instanceof CancellationException) && errorRequest != null) errorRequest.into(imageView);
        });
    }
}
