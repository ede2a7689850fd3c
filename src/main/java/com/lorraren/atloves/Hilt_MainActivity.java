/*
 * Injects MainActivity's dependencies at the start of each onCreate, building a fresh activity
 * component from the application's singleton component.
 */
package com.lorraren.atloves;

import android.os.Bundle;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * Injects MainActivity through the activity component before the activity is created.
 */
public abstract class Hilt_MainActivity extends BaseSinchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so injected fields are already set when
        // BaseSinchActivity's onCreate runs; the casts fail if the application is not a
        // Hilt_ThisApp or this is not a MainActivity.
        inject();
        super.onCreate(savedInstanceState);
    }

    private void inject() {
        ThisApp_HiltComponents.SingletonC app = ((Hilt_ThisApp) getApplication()).singletonComponent();
        ActivityComponentManager.ActivityComponentBuilderEntryPoint retained =
                (ActivityComponentManager.ActivityComponentBuilderEntryPoint) app.retainedComponentBuilder().build();
        ((MainActivity_GeneratedInjector) retained.activityComponentBuilder().activity(this).build())
                .injectMainActivity((MainActivity) this);
    }
}
