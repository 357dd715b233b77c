/*
 * Reports device memory and runs a cleanup pass that detaches view backgrounds and empties view
 * trees; if that pass hits a null, the app is restarted through AppRestarter with an error
 * message.
 */
package com.prirelin.cidsaerialviews.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryHelper {
    // Total memory in megabytes; on API 18 it is read from the first line of /proc/meminfo.
    public static long getTotalMemory(Context context) {
        long totalMem;
        if (sdkVersion == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                FileReader fileReader = new FileReader("/proc/meminfo");
                BufferedReader reader = new BufferedReader(fileReader, 8192);
                // The first line reads like "MemTotal: 2048000 kB"; the second
                // whitespace-separated token is the kilobyte count, and dividing it by 1000 gives
                // about 2048 megabytes.
                totalMem = Integer.valueOf(reader.readLine().split("\\s+")[1]) / 1000;
                reader.close();
            } catch (IOException e) {
                // -1 tells callers the file could not be read.
                totalMem = -1;
            }
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            totalMem = memoryInfo.totalMem;
            // totalMem is in bytes, so 2,000,000,000 becomes 2000 after two divisions by 1000.
            totalMem = (totalMem / 1000) / 1000;
        }
        return totalMem;
    }

    /**
     * ActivityManager.isLowRamDevice exists from API 19 on, so callers must check the version
     * before calling this on older devices.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Boolean isLowRamDevice(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.isLowRamDevice();
    }

    public static void recycleMemory(View view, Activity activity) {
        try {
            recycleView(view);
        } catch (NullPointerException e) {
            e.printStackTrace();
            AppRestarter.restartApp("CAVMEMORY\nNULL POINTER EXCEPTION OCCURRED WHILE ATTEMPTING TO RECYCLE MEMORY!", activity);
        }
    }

    private static void recycleView(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException,
        // so its children are left in place.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup vg = (ViewGroup) view;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                recycleView(vg.getChildAt(i));
            }
            // Children are removed only after each one has been recursed into, so the whole
            // subtree is visited before it is detached.
            vg.removeAllViews();
        }
    }

    private static final int sdkVersion = Build.VERSION.SDK_INT;
}
