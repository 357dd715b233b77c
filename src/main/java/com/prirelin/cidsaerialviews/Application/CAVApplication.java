/*
 * Runs the app's startup initialization once per process, right after the platform's own
 * Application setup.
 */
package com.prirelin.cidsaerialviews.Application;

import android.app.Application;

import com.startup.core.StartupInitializer;

public class CAVApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        StartupInitializer.initialize();
    }
}
