/*
 * Stand-in for the crash-reporting service's entry point. The service is not rebuilt here: this
 * keeps the kit it is handed and sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class Fabric {
    private static Crashlytics kit;

    public static void with(Context context, Crashlytics kit) {
        Fabric.kit = kit;
    }
}
