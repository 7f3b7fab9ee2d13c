package com.velnero.fakecall.sirenhead;

import android.app.Application;

/**
 * Creates the AppOpenManager, which registers itself for the activity and process start events.
 */
public class MyApplication extends Application {

    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // The field lets the tests reach this manager and unregister it from the process
        // lifecycle.
        appOpenManager = new AppOpenManager(this);
    }
}
