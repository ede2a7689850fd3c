/*
 * Creates the application's Dagger singleton component on first request and reuses it, then
 * injects ThisApp with it during onCreate.
 */
package com.lorraren.atloves;

import android.app.Application;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

/**
 * Builds the app's Dagger component and injects ThisApp with it in onCreate.
 */
public abstract class Hilt_ThisApp extends Application {

    private ThisApp_HiltComponents.SingletonC component;

    public ThisApp_HiltComponents.SingletonC singletonComponent() {
        // The component is built once, with this Application as its context module, and is
        // returned to every later caller such as Hilt_MainActivity.
        if (component == null) {
            component = DaggerThisApp_HiltComponents_SingletonC.builder()
                    .applicationContextModule(new ApplicationContextModule(this))
                    .build();
        }
        return component;
    }

    @Override
    public void onCreate() {
        singletonComponent().injectThisApp((ThisApp) this);
        super.onCreate();
    }
}
