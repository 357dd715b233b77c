package com.prirelin.cidsaerialviews.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handles messages only while the activity is still referenced, avoiding reference leaks.
 */
public final class ActivityHandler extends Handler {
    /**
     * Weak, so queued messages do not keep a finished activity reachable.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * Create an instance of ActivityHandler.
     * @param host activity instance
     */
    public ActivityHandler(Activity host) {
        activityRef = new WeakReference<>(host);
    }

    /**
     * A safer handleMessage.
     * @param msg message to dispatch
     */
    @Override
    public void handleMessage(final Message msg) {
        // Only messages reach this check; runnables from post or postDelayed are run by
        // dispatchMessage regardless of the activity.
        if (activityRef.get() != null) { super.handleMessage(msg); }
    }
}
