/*
 * Opens CAVWorldView through App.openWorld, which returns an ActivityController for the world
 * behind a title-screen button id, and checks what the user gets. That covers the map title, layer
 * visibility, music track and cycling ocean frames, and the zoom and pan limits on the map's image
 * matrix. It also covers layout at another screen size, the way to the options and title screens,
 * the world and song kept across pause and resume, and the refit on rotation. Helpers read that
 * matrix and send multi-pointer touch events straight to the map view; timed behaviour is reached
 * by calling App.idle.
 */
package com.prirelin.cidsaerialviews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.audio.player.engine.MusicPlayer;
import com.prirelin.cidsaerialviews.Activities.CAVOptions;
import com.prirelin.cidsaerialviews.Activities.CAVTitleScreen;
import com.prirelin.cidsaerialviews.Activities.CAVWorldView;
import com.prirelin.cidsaerialviews.utils.PreferenceStore;
import com.prirelin.cidsaerialviews.utils.WorldState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WorldViewTest {
    /**
     * Kept so a test can pause, resume or reconfigure the same activity; world is the activity it
     * holds.
     */
    private ActivityController<CAVWorldView> controller;
    private CAVWorldView world;

    private void open(int globe) {
        controller = App.openWorld(globe);
        world = controller.get();
    }

    private String mapTitle() {
        return ((TextView) world.findViewById(R.id.cav_map_name)).getText().toString();
    }

    private float[] matrix() {
        float[] values = new float[9];
        ((ImageView) world.findViewById(R.id.world_map_view)).getImageMatrix().getValues(values);
        return values;
    }

    /**
     * Each x,y pair in xy becomes one pointer, with ids 0, 1 and so on. The down time is one
     * uptime reading and the event time is that reading plus time, so while the clock is not
     * advanced the calls of one gesture are spaced by exactly these values, such as 100 between
     * the two taps of the double tap below.
     */
    private void touch(int action, long time, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        world.findViewById(R.id.world_map_view).dispatchTouchEvent(
                MotionEvent.obtain(now, now + time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void theOverworldShowsItsLayersLabelsMusicAndCyclingOcean() {
        // Set before opening so the overlay view starts visible.
        PreferenceStore.setOverlayOn(true, App.prefs("cav_options"));
        open(R.id.cav_overworld_button);
        assertEquals("OVERWORLD", mapTitle());
        assertEquals(View.VISIBLE, world.findViewById(R.id.world_map_overlay).getVisibility());
        assertEquals(View.INVISIBLE, world.findViewById(R.id.cav_loading_display).getVisibility());
        assertEquals("ffiv_snes_main_theme_of_final_fantasy_iv", MusicPlayer.getTrackName());
        assertNotNull(((ImageView) world.findViewById(R.id.world_map_view)).getDrawable());
        // Only the current world's title is listed, as getMapList gives for a single world.
        assertEquals(1, ((Spinner) world.findViewById(R.id.cav_map_spinner)).getCount());

        // The frames run from background_15 down to background_1, then start again.
        View underlay = world.findViewById(R.id.world_map_underlay);
        List<Integer> frames = WorldState.getInstance().getOceanLayers();
        assertEquals(15, frames.size());
        assertEquals(R.drawable.ffiv_snes_overworld_ocean_background_15, (int) frames.get(0));
        // The start frame is read from the underlay rather than assumed. Sixteen steps of 175, the
        // overworld's scroll delay, cross the wrap from index 14 back to 0 once.
        int frame = frames.indexOf(App.backgroundRes(underlay));
        for (int i = 0; i < 16; i++) {
            App.idle(175);
            frame = (frame + 1) % 15;
            assertEquals(frame, frames.indexOf(App.backgroundRes(underlay)));
        }
    }

    @Test
    public void otherWorldsKeepAStillBackgroundAndTheirOwnMusic() {
        open(R.id.cav_moon_button);
        assertEquals("RED MOON", mapTitle());
        assertEquals("ffiv_snes_another_moon", MusicPlayer.getTrackName());
        // A second of idling spans several scroll delays, yet the moon's background does not
        // change.
        App.idle(1000);
        assertEquals(R.drawable.ffiv_snes_moon_background, App.backgroundRes(world.findViewById(R.id.world_map_underlay)));
    }

    @Test
    public void zoomButtonsAndDoubleTapScaleTheMapWithinItsLimits() {
        open(R.id.cav_underworld_button);
        float minZoom = matrix()[Matrix.MSCALE_X];
        // The default 320 px wide screen fits a 256 px map plus a tenth of it truncated to 25, so
        // the least zoom is 320 / 281, about 1.139.
        assertEquals(320f / (256 + 25), minZoom, 0.001f);
        world.findViewById(R.id.zoomInPlus).performClick();
        assertEquals(minZoom * 1.5f, matrix()[Matrix.MSCALE_X], 0.001f);
        // Zoom grows by 1.5 per press and is held at 4; the fourth press overall would otherwise
        // reach about 5.77.
        for (int i = 0; i < 5; i++) {
            world.findViewById(R.id.zoomInPlus).performClick();
        }
        assertEquals(4f, matrix()[Matrix.MSCALE_X], 0.001f);
        // Eight presses are more than needed to get back down from 4, and the zoom stops at the
        // minimum.
        for (int i = 0; i < 8; i++) {
            world.findViewById(R.id.zoomOutMinus).performClick();
        }
        assertEquals(minZoom, matrix()[Matrix.MSCALE_X], 0.001f);

        // Two taps 100 apart at one point triple the least zoom, to about 3.42, which is below the
        // cap.
        touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
        touch(MotionEvent.ACTION_UP, 50, 100, 100);
        touch(MotionEvent.ACTION_DOWN, 150, 100, 100);
        touch(MotionEvent.ACTION_UP, 200, 100, 100);
        assertEquals(minZoom * 3f, matrix()[Matrix.MSCALE_X], 0.001f);
    }

    @Test
    public void pinchScalesWithinTheLimitsAndDragStopsAHundredPixelsPastTheEdge() {
        open(R.id.cav_underworld_button);
        float minZoom = matrix()[Matrix.MSCALE_X];
        touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
        // A second finger 50 px from the first, then moved to 500 px away, asks for ten times the
        // zoom, about 11.4, which is held at 4.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 100, 100, 150, 100);
        touch(MotionEvent.ACTION_MOVE, 20, 100, 100, 600, 100);
        assertEquals(4f, matrix()[Matrix.MSCALE_X], 0.001f);
        // Pulling the fingers to 1 px apart leaves the zoom at 4 instead of shrinking it 500
        // times.
        touch(MotionEvent.ACTION_MOVE, 30, 100, 100, 101, 100);
        assertEquals(4f, matrix()[Matrix.MSCALE_X], 0.001f);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 100, 100, 101, 100);
        touch(MotionEvent.ACTION_UP, 50, 100, 100);

        touch(MotionEvent.ACTION_DOWN, 1000, 100, 100);
        // A fresh pinch from 300 px to 12 px apart asks for 4 × 12 / 300 = 0.16, which is held at
        // the least zoom.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1010, 100, 100, 400, 100);
        touch(MotionEvent.ACTION_MOVE, 1020, 100, 100, 112, 100);
        assertEquals(minZoom, matrix()[Matrix.MSCALE_X], 0.001f);
        touch(MotionEvent.ACTION_UP, 1030, 100, 100);

        // A drag far to the right leaves the map's right edge 100 px past the screen's.
        touch(MotionEvent.ACTION_DOWN, 2000, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 2010, 1100, 100);
        float[] values = matrix();
        // At the least zoom the right edge sits at MTRANS_X + 256 × scale, here held at 420 on the
        // 320 px screen.
        assertEquals(320f + 100f, values[Matrix.MTRANS_X] + 256 * values[Matrix.MSCALE_X], 0.5f);
        // A drag far up leaves its top edge 100 px above the screen's.
        touch(MotionEvent.ACTION_MOVE, 2020, 100, -2000);
        assertEquals(-100f, matrix()[Matrix.MTRANS_Y], 0.5f);
        touch(MotionEvent.ACTION_UP, 2030, 100, -2000);
    }

    /**
     * Passes only when the view has a size and its rectangle in window coordinates lies within the
     * decor view.
     */
    private void assertInsideTheWindow(int id) {
        View view = world.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = world.getWindow().getDecorView();
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(at[0] >= 0 && at[1] >= 0);
        assertTrue(at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-port-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void atXhdpiTheMapFitsByItsDecodedSizeAndTheIconsStayOnScreen() {
        open(R.id.cav_underworld_button);
        // 411 × 731 dp at xhdpi is 822 × 1462 px. With native graphics the fit is computed from
        // the decoded bitmap's own size, padded by the same truncated tenth, and the map is
        // centred on the screen's middle at 411 and 731 px.
        Bitmap map = ((BitmapDrawable) ((ImageView) world.findViewById(R.id.world_map_view)).getDrawable()).getBitmap();
        float[] values = matrix();
        float scale = Math.min(822f / (map.getWidth() + (int) (0.1 * map.getWidth())),
                1462f / (map.getHeight() + (int) (0.1 * map.getHeight())));
        assertEquals(scale, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(411f, values[Matrix.MTRANS_X] + scale * map.getWidth() / 2, 0.5f);
        assertEquals(731f, values[Matrix.MTRANS_Y] + scale * map.getHeight() / 2, 0.5f);
        assertInsideTheWindow(R.id.cav_map_search_icon);
        assertInsideTheWindow(R.id.cav_menu_icon);
    }

    @Test
    public void longPressVehicleIconAndMenuOpenTheOptionsAndBackGoesToTheTitle() {
        open(R.id.cav_overworld_button);
        touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
        App.idle(1000);
        assertEquals(CAVOptions.class.getName(), shadowOf(world).getNextStartedActivity().getComponent().getClassName());
        touch(MotionEvent.ACTION_UP, 1000, 100, 100);
        // getNextStartedActivity takes the intent off the queue, and pausing and resuming brings
        // the activity back before the next way in is tried.
        controller.pause().resume();

        world.findViewById(R.id.cav_menu_icon).performClick();
        assertEquals(CAVOptions.class.getName(), shadowOf(world).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();

        world.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(CAVOptions.class.getName(), shadowOf(world).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();

        world.onBackPressed();
        assertEquals(CAVTitleScreen.class.getName(), shadowOf(world).getNextStartedActivity().getComponent().getClassName());
        controller.pause();
        assertTrue(world.isFinishing());
    }

    @Test
    public void leavingAndReturningStoresTheMapAndSongThenResumesThem() {
        open(R.id.cav_moon_button);
        // Pausing writes the song and world into the cav_temps preferences, which resume reads
        // back.
        controller.pause();
        SharedPreferences temps = App.prefs("cav_temps");
        assertEquals("ffiv_snes_another_moon", PreferenceStore.getCurrentSong(temps));
        assertEquals("ffiv_snes_moon", PreferenceStore.getSelectedGame(temps));
        controller.resume();
        App.idle(100);
        assertEquals("RED MOON", mapTitle());
        assertFalse(world.isFinishing());

        controller.pause();
        // A world stored while paused is the one resume loads, so the title changes to UNDERWORLD.
        PreferenceStore.setSelectedGame("ffiv_snes_underworld", temps);
        controller.resume();
        App.idle(100);
        assertEquals("UNDERWORLD", mapTitle());
    }

    @Test
    public void rotationRefitsTheMapInPlace() {
        open(R.id.cav_underworld_button);
        RuntimeEnvironment.setQualifiers("land");
        controller.configurationChange();
        // The same activity survives the change rather than being recreated.
        assertSame(world, controller.get());
        // The landscape screen is 470 × 320 px, so the height now limits the fit to 320 / 281, the
        // same value that the width gave in portrait.
        assertEquals(Math.min(470f / 281, 320f / 281), matrix()[Matrix.MSCALE_X], 0.001f);
        App.idle(100);
        assertInsideTheWindow(R.id.cav_map_search_icon);
        assertInsideTheWindow(R.id.cav_menu_icon);
    }
}
