/*
 * Records an error message and turns on error mode in the "cav_temps" preferences, then starts
 * CAVSplash and finishes the calling activity, so the app comes back up through its splash screen
 * in error mode.
 */
package com.prirelin.cidsaerialviews.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.prirelin.cidsaerialviews.Activities.CAVSplash;

public final class AppRestarter {
    public static void restartApp(String errorMessage, Activity activity) {
        SharedPreferences tempData = PreferenceStore.getPreferences("cav_temps", activity);
        PreferenceStore.setError(errorMessage, tempData);
        PreferenceStore.enableErrorMode(tempData);
        activity.startActivityForResult(new Intent(activity, CAVSplash.class), 0);
        activity.finish();
    }
}
