package com.lorraren.atloves.call;

import android.app.Service;

import com.lorraren.atloves.Hilt_ThisApp;

/**
 * Injects SinchService through the service component when the service is created.
 */
public abstract class Hilt_SinchService extends Service {

    @Override
    public void onCreate() {
        ((SinchService_GeneratedInjector) ((Hilt_ThisApp) getApplication()).singletonComponent()
                .serviceComponentBuilder().service(this).build())
                .injectSinchService((SinchService) this);
        super.onCreate();
    }
}
