/*
 * Holds a lazily created singleton and builds a fresh Typeface from the bundled font asset on
 * every getTypeface call.
 */
package com.prirelin.cidsaerialviews.ui2;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {
    private static FontManager instance;

    public static FontManager getInstance() {
        synchronized (FontManager.class) {
            if (instance == null) {
                instance = new FontManager();
            }
            return instance;
        }
    }

    /**
     * Static, so it works without getInstance(); the asset path is fixed.
     */
    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getResources().getAssets(), "fonts/SixTekBlack.ttf");
    }
}
