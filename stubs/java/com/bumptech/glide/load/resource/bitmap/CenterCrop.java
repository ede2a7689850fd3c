// Stand-in for Glide's CenterCrop; GlideRequest crops through the ImageView's scale type.
package com.bumptech.glide.load.resource.bitmap;

public class CenterCrop {
}
