/*
 * Wraps the caller's Bundle and writes longs into it, with each put returning this for chaining.
 * build returns that same Bundle.
 */
package com.lorraren.atloves.util;

import android.os.Bundle;

/**
 * Fills a Bundle in one chain.
 */
public class BundleBuilder {

    private final Bundle bundle;

    public BundleBuilder(Bundle bundle) {
        this.bundle = bundle;
    }

    public BundleBuilder putLong(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
