/*
 * Stand-in for the support library's ContextCompat, with the one member the app calls.
 */
package android.support.v4.content;

import android.content.Context;

public final class ContextCompat {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
