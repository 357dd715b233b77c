/*
 * Exercises the title screen built in a chosen language. The tests cover its texts, Cid's sprite
 * and the surface view, and the title music. They also follow the fly, globe, credits, options and
 * back paths, and check that pausing records the playing track, which sprite is picked at each
 * screen shape, and that rotation rebuilds in place. The shared controller lets a test drive the
 * lifecycle of the last title it launched.
 */
package com.prirelin.cidsaerialviews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.audio.player.engine.MusicPlayer;
import com.prirelin.cidsaerialviews.Activities.CAVOptions;
import com.prirelin.cidsaerialviews.Activities.CAVTitleScreen;
import com.prirelin.cidsaerialviews.Activities.CAVWorldView;
import com.prirelin.cidsaerialviews.render.AerialSurfaceView;
import com.prirelin.cidsaerialviews.utils.PreferenceStore;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {
    private ActivityController<CAVTitleScreen> controller;

    /**
     * The language is written before the activity is built, so the screen reads it while it is set
     * up; null keeps whatever is stored. The idle runs work posted during setup.
     */
    private CAVTitleScreen launch(String language) {
        if (language != null) {
            PreferenceStore.setLanguage(language, App.prefs("cav_options"));
        }
        controller = Robolectric.buildActivity(CAVTitleScreen.class).setup();
        App.idle(100);
        return controller.get();
    }

    private static String text(CAVTitleScreen title, int id) {
        return ((TextView) title.findViewById(id)).getText().toString();
    }

    @Test
    public void titleShowsLocalizedTextsCidAndTheAirshipWithItsMusic() {
        CAVTitleScreen title = launch(null);
        assertEquals("FLY", text(title, R.id.fly_button));
        assertEquals("OVERWORLD", text(title, R.id.cav_overworld_text));
        assertTrue(title.findViewById(R.id.cav_main_cid).getBackground().isVisible());
        // The surface container holds exactly one child, the surface view that the rotation test
        // reads.
        assertEquals(1, ((android.view.ViewGroup) title.findViewById(R.id.cav_main_activity_surfaceview_container)).getChildCount());
        assertEquals("ffiv_snes_hey_cid", MusicPlayer.getTrackName());

        assertEquals("翔る", text(launch("Japanese"), R.id.fly_button));
        assertEquals("아래의 세계", text(launch("Korean"), R.id.cav_underworld_text));
        // An unknown language falls back to the layout's English texts.
        assertEquals("CREDITS", text(launch("Klingon"), R.id.credits_button));
    }

    @Test
    public void flyShowsTheDestinationRowAndBackHidesIt() {
        CAVTitleScreen title = launch(null);
        View row = title.findViewById(R.id.cav_main_activity_destination_row);
        title.findViewById(R.id.fly_button).performClick();
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.GONE, title.findViewById(R.id.cav_main_activity_button_container).getVisibility());
        // With the destination row open, back only hides it and does not finish.
        title.onBackPressed();
        assertEquals(View.GONE, row.getVisibility());
        assertFalse(title.isFinishing());
    }

    @Test
    public void aGlobeOpensTheWorldViewOfThatWorld() {
        CAVTitleScreen title = launch(null);
        title.findViewById(R.id.fly_button).performClick();
        title.findViewById(R.id.cav_underworld_button).performClick();
        Intent next = shadowOf(title).getNextStartedActivity();
        assertEquals(CAVWorldView.class.getName(), next.getComponent().getClassName());
        SharedPreferences temps = App.prefs("cav_temps");
        assertEquals("ffiv_snes_underworld", PreferenceStore.getSelectedGame(temps));
        // Choosing a globe stores the world but leaves map reload off, and the title finishes once
        // it is paused.
        assertFalse(PreferenceStore.isMapReload(temps));
        controller.pause();
        assertTrue(title.isFinishing());
    }

    @Test
    public void creditsShowInTheirContainerAndReturnOrBackCloseThem() {
        CAVTitleScreen title = launch("Japanese");
        View container = title.findViewById(R.id.cav_main_fragment_container);
        // Credits hide the bottom bar, switch to their own track, and show texts in the stored
        // language; returning restores the logo and the title track.
        title.findViewById(R.id.credits_button).performClick();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.INVISIBLE, title.findViewById(R.id.cav_main_activity_bottom).getVisibility());
        assertEquals("ffiv_snes_red_wings", MusicPlayer.getTrackName());
        Button returnButton = container.findViewById(R.id.return_button);
        assertEquals("戻る", returnButton.getText().toString());
        assertEquals("シドの空中写真", ((TextView) container.findViewById(R.id.cav_text)).getText().toString());

        returnButton.performClick();
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, title.findViewById(R.id.cav_logo).getVisibility());
        assertEquals("ffiv_snes_hey_cid", MusicPlayer.getTrackName());
        assertFalse(PreferenceStore.isReturnCall(App.prefs("cav_temps")));

        title.findViewById(R.id.credits_button).performClick();
        title.onBackPressed();
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertFalse(title.isFinishing());
    }

    @Test
    public void optionsOpenFromTheButtonOrTheMenuKeyOnlyOnceUntilResumed() {
        CAVTitleScreen title = launch(null);
        // A second click before the title resumes starts nothing more. After a pause and resume,
        // the menu key opens the options again.
        title.findViewById(R.id.option_button).performClick();
        title.findViewById(R.id.option_button).performClick();
        assertEquals(CAVOptions.class.getName(), shadowOf(title).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(title).getNextStartedActivity());
        assertEquals("cav_options", PreferenceStore.getSelectedGame(App.prefs("cav_temps")));

        controller.pause().resume();
        title.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(CAVOptions.class.getName(), shadowOf(title).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backEndsTheAppAndReleasesThePlayers() {
        CAVTitleScreen title = launch(null);
        // Back from the main view finishes with result code 1. The rest of the lifecycle is run so
        // the release of the players executes without throwing.
        title.onBackPressed();
        assertTrue(title.isFinishing());
        assertEquals(1, shadowOf(title).getResultCode());
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingAndReturningPausesAndResumesTheMusic() {
        launch(null);
        controller.pause();
        assertEquals("ffiv_snes_hey_cid", PreferenceStore.getCurrentSong(App.prefs("cav_temps")));
        controller.resume();
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void thePortraitSpritesArePickedInPortraitAndNotInLandscape() {
        RuntimeEnvironment.setQualifiers("w500dp-h900dp-port-mdpi");
        // The same sprite view gets a different drawable per shape: the 480dp variant at 500dp
        // portrait, the base one in landscape, and the 600dp variant at 600dp portrait.
        assertEquals(R.drawable.cav_main_cid_waving_480dp, App.backgroundRes(launch(null).findViewById(R.id.cav_main_cid)));
        RuntimeEnvironment.setQualifiers("w900dp-h500dp-land-mdpi");
        assertEquals(R.drawable.cav_main_cid_waving, App.backgroundRes(launch(null).findViewById(R.id.cav_main_cid)));
        RuntimeEnvironment.setQualifiers("w600dp-h1000dp-port-mdpi");
        assertEquals(R.drawable.cav_main_cid_waving_600dp, App.backgroundRes(launch(null).findViewById(R.id.cav_main_cid)));
    }

    @Test
    public void rotationRebuildsTheTitleAndTheCreditsInPlace() throws Exception {
        CAVTitleScreen title = launch("Korean");
        title.findViewById(R.id.fly_button).performClick();
        AerialSurfaceView surface = (AerialSurfaceView) ((ViewGroup) title.findViewById(R.id.cav_main_activity_surfaceview_container)).getChildAt(0);
        RuntimeEnvironment.setQualifiers("land");
        // After rotation the activity is the same instance. The surface view's private background
        // field is read by reflection and must be null, and the Korean texts and the open
        // destination row must be restored.
        controller.configurationChange();
        App.idle(100);
        assertSame(title, controller.get());
        Field background = AerialSurfaceView.class.getDeclaredField("background");
        background.setAccessible(true);
        assertNull(background.get(surface));
        assertEquals("날아가", text(title, R.id.fly_button));
        assertEquals(View.VISIBLE, title.findViewById(R.id.cav_main_activity_destination_row).getVisibility());

        title.onBackPressed();
        title.findViewById(R.id.credits_button).performClick();
        RuntimeEnvironment.setQualifiers("port");
        // Credits opened before a rotation stay shown afterwards, with their labels still in
        // Korean.
        controller.configurationChange();
        View container = title.findViewById(R.id.cav_main_fragment_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("돌아 가기", ((Button) container.findViewById(R.id.return_button)).getText().toString());
    }
}
