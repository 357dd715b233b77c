package com.prirelin.cidsaerialviews.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prirelin.cidsaerialviews.R;
import com.prirelin.cidsaerialviews.ui.ActivityHandler;

/**
 * Renders the scrolling airship background.
 */
public final class AerialSurfaceView extends SurfaceView implements Runnable {
    /** The framerate in frames per second. It varies based on
     *  how long the cycle takes.
     */
    private long fps = 60;
    /**
     * volatile because run() reads it on the loop thread while resume and pause write it
     * from another.
     */
    private volatile boolean running;
    private SurfaceHolder holder;
    private Canvas canvas;

    /** Background assets */
    private ScrollingBackground background;
    private int backgroundColor;

    /** The handler that schedules the frame updates */
    private static ActivityHandler handler;
    /** Contains the implementation that determines what happens at every game cycle */
    private Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            final long beginTime = System.currentTimeMillis();
            // Perform the game update and draw duties
            updateBackground();
            drawFrame();

            // calculate the time it took perform update and draw
            final long timeDiff = System.currentTimeMillis() - beginTime;
            // A cycle under 1 ms would divide by zero, so fps keeps its last value. Example: a 16
            // ms cycle gives 1000 / 16 = 62 fps.
            if (timeDiff >= 1) {
                fps = 1000 / timeDiff;
            }
            // The 10 ms delay comes after the work and is not counted in fps. Only removeCallbacks
            // in scheduleFrames ends this chain.
            handler.postDelayed(this, 10); // calls itself again, adds an offset after last call
        }
    };

    private int width, height, mode;


    public AerialSurfaceView(final FragmentActivity activity, final int width, final int height, int mode, int themeChoice) {
        super(activity);
        this.width = width;
        this.height = height;
        this.mode = mode;

        holder = getHolder(); // the surface where the game cycle does its work
        // handler is static, so each new view replaces the handler used by every instance's
        // frameTask.
        handler = new ActivityHandler(activity); // the handler associated with the UI thread
        setupBackground(activity, themeChoice); // set up the canvas bitmap resource and other values
    }

    private void setupBackground(final Context context, int themeChoice) {
        int backgroundColorId;
        int backgroundBitmapId;

        switch (themeChoice) {
            case 1: // Underworld
                backgroundColorId = R.color.lavaorange;
                backgroundBitmapId = R.drawable.cav_airship_underworld_background;
                break;
            default: // Overworld
                backgroundColorId = R.color.skyblue;
                backgroundBitmapId = R.drawable.cav_airship_sky_background;
        }

        // Retrieve the bitmap and set up the background
        // Both bitmaps are automatically instantiated in the ScrollingBackground constructor
        if (mode == 0) {
            // Both modes build the background identically.
            background = new ScrollingBackground(width, height, backgroundBitmapId, context);
        } else {
            background = new ScrollingBackground(width, height, backgroundBitmapId , context);
        }

        // Set the background color
        backgroundColor = ContextCompat.getColor(context, backgroundColorId);
    }

    private void drawFrame() {
        // Make sure our surface holder is not null
        holder = holder == null ? getHolder() : holder;
        // Establish if the surface is valid
        // If not, don't draw anything. This can happen when activities are paused
        if (holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
            // lockCanvas can return null; unlockCanvasAndPost is only reached for a canvas that
            // was locked.
            if ((canvas = holder.lockCanvas()) != null) {
                // Must run before drawBackground so areas the bitmaps leave transparent show the
                // theme color.
                canvas.drawColor(backgroundColor); // First clear the entire screen to afford non-opaque background assets
                drawBackground();
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void drawBackground() {
        // get the source and destination rectangles
        final Rect upper_src = new Rect(0, 0, background.bitmapWidth, background.bitmapHeight - background.offset);
        final Rect upper_dst = new Rect(0, background.offset,
                background.endX, background.bitmapHeight);
        final Rect lower_src = new Rect(0, background.bitmapHeight - background.offset,
                background.bitmapWidth, background.bitmapHeight);
        // the lower part of the bitmap is drawn at the top
        final Rect lower_dst = new Rect(background.startX, 0,
                background.endX, background.offset);

        final Paint paint = new Paint();
        // flipped swaps which bitmap supplies each part; mirrorBitmap is the same object as
        // bitmap.
        if (!background.flipped) {
            canvas.drawBitmap(background.bitmap, upper_src, upper_dst, paint);
            canvas.drawBitmap(background.mirrorBitmap, lower_src, lower_dst, paint);
        } else {
            canvas.drawBitmap(background.bitmap, lower_src, lower_dst, paint);
            canvas.drawBitmap(background.mirrorBitmap, upper_src, upper_dst, paint);
        }
    }

    private void updateBackground() {
        background.advance(fps);
    }

    /**
     * Returns whether the loop is running.
     */
    public boolean isRunning() { return running; }

    @Override
    public void run() {
        long beginTime; // the time when the cycle begun
        long timeDiff; // the time it took for the cycle to execute

        // Blocking alternative to frameTask for a dedicated thread; it exits once pause clears
        // running.
        while (running) {
            beginTime = System.currentTimeMillis();
            // Update and draw the background
            updateBackground();
            drawFrame();

            // derive the fps from the cycle duration
            timeDiff = System.currentTimeMillis() - beginTime;
            if (timeDiff >= 1) {
                fps = 1000 / timeDiff;
            }
        }
    }

    /**
     * Clears the frame update task.
     */
    public void pause() {
        running = false;
        scheduleFrames(false);
    }

    /**
     * Start or resume scheduling frames.
     */
    public void resume() {
        // Each call posts another self-reposting frameTask, so calling resume twice without pause
        // runs two chains.
        running = true;
        scheduleFrames(true);
    }

    /**
     * Immediately recycle the bitmaps.
     *
     * But MAKE ABSOLUTELY SURE that the thread does no longer
     * use the Bitmap in this case!!!
     */
    public void release() {
        if (background != null) {
            background.recycle();
            background = null;
        }
        // Drop the canvas reference and release the surface holder
        canvas = null;
        if (holder != null) {
            holder.removeCallback(null);
            holder = null;
        }
    }

    /**
     * Ensure flow control on frames.
     * @param schedule start stop scheduling
     */
    private void scheduleFrames(final boolean schedule) {
        if (schedule) {
            handler.postDelayed(frameTask, 10);
        } else {
            handler.removeCallbacks(frameTask);
            // This also clears every other pending message and runnable on the shared handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Represents a single scrolling background object.
     * Contains functionality to move the background according
     * to the given speed.
     */
    private final class ScrollingBackground {
        private Bitmap bitmap, mirrorBitmap;
        private int bitmapWidth, bitmapHeight, /*Y offset*/ offset;
        private int startX, endX; // x positions for a scaled background bitmap
        private float speed;
        private boolean flipped;

        ScrollingBackground(final int width, final int height, final int bitmap_res, final Context context) {
            // Load ScrollingBackground bitmap
            bitmap = BitmapFactory.decodeResource(context.getResources(), bitmap_res);
            flipped = false;
            offset = 0;

            // Integer percent of the width; the scaled bitmap is 120 units wide. Example: width
            // 1080 gives unit 10 and a 1200-pixel bitmap. A width under 100 gives unit 0, which
            // createScaledBitmap rejects.
            final int unit = width / 100; // one percent of the width
            startX = 0 * unit;
            endX = 120 * unit;
            speed = 60.0f;

            bitmap = Bitmap.createScaledBitmap(bitmap, endX - startX, height, true);
            // Both fields point to one bitmap.
            mirrorBitmap = bitmap;
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
       }

        final void advance(final long fps) {
            // offset is an int, so the result is truncated. At 60 fps the step is 1 pixel; at 100
            // fps it is 0.6, and 50 - 0.6 = 49.4 becomes 49, so any positive step moves at least
            // one pixel.
            offset -= speed / fps;
            if (offset >= bitmapHeight) {
                offset = 0;
                flipped = !flipped;
            } else if (offset <= 0) {
                offset = bitmapHeight;
                flipped = !flipped;
            }
        }

        /**
         * Recycle these bitmaps to ensure they're disposed of by the GC.
         */
        final void recycle() {
            bitmap.recycle();
            mirrorBitmap.recycle();
        }
    }
}
