package com.prirelin.cidsaerialviews.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import b.a.a.a.a.t;

/**
 * Sizes, decode settings and effects for the images the screens load.
 */
public final class DimensionUtils {

    /**
     * Converts density-independent pixels to pixels for the display's density.
     */
    public static float convertDpToPixel(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Reads the drawable's size without decoding its pixels.
     * @return the width and height, or 0 x 0 when the resource cannot be read as an image
     */
    public static Point getDimensionPoint(Resources resources, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeResource(resources, resId, options);
        } catch (Resources.NotFoundException e) {
            return new Point(0, 0);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new Point(0, 0);
        }
        return new Point(options.outWidth, options.outHeight);
    }

    /** Icons keep their transparency. */
    public static Bitmap.Config getImageConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    /** Crops a bitmap to its centred square. */
    public static t.Transformation getCropTransform() {
        return new t.Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int size = Math.min(source.getWidth(), source.getHeight());
                return Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            }
        };
    }

    /** A new short fade-in for each call, since an animation runs on one view at a time. */
    public static Animation getTransition() {
        Animation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        return fadeIn;
    }
}
