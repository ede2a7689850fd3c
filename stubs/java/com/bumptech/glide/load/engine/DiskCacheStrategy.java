// Stand-in for Glide's DiskCacheStrategy (Ion, which does the loading, keeps its own cache).
package com.bumptech.glide.load.engine;

public class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();
}
