package com.prirelin.cidsaerialviews.render;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;

/**
 * Display-related helper operations.
 */
public final class DisplayUtils {

    /**
     * Checks if display is landscape or portrait.
     * @param context context reference
     * @return 1 if landscape, 0 otherwise
     */
    public static int isLandscape(final Context context) {
        // Returns an int rather than a boolean; any orientation other than landscape, including
        // undefined, yields 0.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) return 0;
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    /**
     * Gets the current dimensions of the display.
     * @param display device display
     * @return an object containing device display x and y values
     */
    public static Point getDisplaySize(final Display display) {
        // A new Point per call, so callers may keep or modify the result.
        final Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Convenience method to get x or y-axis value.
     * @param size Point object that contains device display size values
     * @param axis 0 for x-axis, 1 for y-axis
     * @return desired axis value, or 0 for any other axis
     */
    public static int getPointAxis(final Point size, final int axis) {
        // Any axis other than 0 or 1 returns 0 instead of throwing.
        if (axis == 0) {
            return size.x;
        } else {
            return axis == 1 ? size.y : 0;
        }
    }
}
