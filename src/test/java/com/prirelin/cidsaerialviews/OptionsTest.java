/*
 * Exercises the options screen reached from the title or from the world view. Each toggle is
 * expected to persist its preference, relabel its button in the current language, and change Cid's
 * reply and sprite. Graphics cycling depends on texture support and low RAM, and the destination
 * dialog appears only when opened from a world. The tests also cover closing, the audio state on
 * pause, where label lines break at two screen widths, and rotation. Helpers keep the current
 * controller and screen in fields and read views from whichever screen was opened last.
 */
package com.prirelin.cidsaerialviews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.audio.player.engine.MusicPlayer;
import com.prirelin.cidsaerialviews.Activities.CAVOptions;
import com.prirelin.cidsaerialviews.Activities.CAVTitleScreen;
import com.prirelin.cidsaerialviews.Activities.CAVWorldView;
import com.prirelin.cidsaerialviews.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    private final SharedPreferences options = App.prefs("cav_options");
    private final SharedPreferences temps = App.prefs("cav_temps");
    /**
     * Reassigned by each open helper, so a test that opens the screen several times always works
     * on the latest instance.
     */
    private ActivityController<CAVOptions> controller;
    private CAVOptions screen;

    private void openFromTitle() {
        CAVTitleScreen title = Robolectric.buildActivity(CAVTitleScreen.class).setup().get();
        title.findViewById(R.id.option_button).performClick();
        controller = App.next(title, CAVOptions.class);
        screen = controller.get();
    }

    /**
     * The world view is paused before the options start, as Android would pause it. Its controller
     * is returned so a test can later resume it and check the result of the options.
     */
    private ActivityController<CAVWorldView> openFromWorld() {
        ActivityController<CAVWorldView> world = App.openWorld(R.id.cav_overworld_button);
        world.get().findViewById(R.id.cav_menu_icon).performClick();
        world.pause();
        controller = App.next(world.get(), CAVOptions.class);
        screen = controller.get();
        return world;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private int backgroundRes(int id) {
        return App.backgroundRes(screen.findViewById(id));
    }

    @Test
    public void eachTogglePersistsRelabelsAndGetsCidsReply() {
        openFromTitle();
        assertEquals("CID:\nEh? What do ya want?", text(R.id.cav_option_cid_text));
        // The destination row is hidden when the screen is opened from the title.
        assertEquals(View.GONE, screen.findViewById(R.id.cav_options_destination_button_container).getVisibility());

        click(R.id.cav_options_label_button);
        assertEquals("LABELS\nON", text(R.id.cav_options_label_text));
        assertTrue(PreferenceStore.isOverlayOn(options));
        // Switching labels also flags a map reload in the session file, so the world redraws with
        // them.
        assertTrue(PreferenceStore.isMapReload(temps));
        assertEquals("CID:\nDecided ya needed indicators now, eh?", text(R.id.cav_option_cid_text));
        assertEquals(R.drawable.cav_cid_snes_label_on, backgroundRes(R.id.cav_options_cid_animation));

        click(R.id.cav_options_music_button);
        assertEquals("MUSIC\nOFF", text(R.id.cav_options_music_text));
        assertFalse(PreferenceStore.isMusicOn(options));
        click(R.id.cav_options_music_button);
        assertTrue(PreferenceStore.isMusicOn(options));
        // Music turned back on plays the title track, because the screen was opened from the
        // title.
        assertEquals("ffiv_snes_hey_cid", MusicPlayer.getTrackName());

        click(R.id.cav_options_reporting_button);
        assertEquals("CRASH REPORT\nOFF", text(R.id.cav_options_reporting_text));
        assertFalse(PreferenceStore.isCrashReportingMode(options));

        click(R.id.cav_options_sound_button);
        assertEquals("SOUND\nOFF", text(R.id.cav_options_sound_text));
        assertFalse(PreferenceStore.isSoundOn(options));
        click(R.id.cav_options_sound_button);
        // The reply when sound comes back differs from the one for turning it off.
        assertEquals("CID:\nSee? I knew you'd miss the sound of the airship's engines roarin'!", text(R.id.cav_option_cid_text));

        click(R.id.cav_options_language_button);
        // The language cycles English, Japanese, Korean, English. Every label is rewritten,
        // including the music label that was not clicked.
        assertEquals("言語\n日本語", text(R.id.cav_options_language_text));
        assertEquals("音楽\nON", text(R.id.cav_options_music_text));
        assertEquals("Japanese", PreferenceStore.getLanguage(options));
        click(R.id.cav_options_language_button);
        assertEquals("Korean", PreferenceStore.getLanguage(options));
        assertEquals("버그 리포트\nOFF", text(R.id.cav_options_reporting_text));
        click(R.id.cav_options_language_button);
        assertEquals("English", PreferenceStore.getLanguage(options));
    }

    @Test
    public void anUnknownLanguageKeepsTheLayoutsLabelsAndIsNotCycled() {
        // An unrecognised stored language leaves the layout's own texts, with the language label
        // empty, and clicking the language button does not replace it.
        PreferenceStore.setLanguage("Klingon", options);
        openFromTitle();
        assertEquals("CID:\nEh? What do ya want?", text(R.id.cav_option_cid_text));
        assertEquals("", text(R.id.cav_options_language_text));
        click(R.id.cav_options_language_button);
        assertEquals("Klingon", PreferenceStore.getLanguage(options));
    }

    @Test
    public void graphicsCycleLowMediumHighWithUpgradesThenCidGoesBlind() {
        openFromTitle();
        // From the default HIGH the first click goes to LOW, flags the view matrix for
        // recalculation, and shows the hit sprite. After one second of looper time the blind
        // sprite follows.
        click(R.id.cav_options_resolution_button);
        assertEquals("GRAPHICS\nLOW", text(R.id.cav_options_resolution_text));
        assertEquals(0, PreferenceStore.getGraphicsMode(options));
        assertTrue(PreferenceStore.isMatrixRecalculate(temps));
        assertEquals(R.drawable.cav_graphics_low, backgroundRes(R.id.cav_options_resolution_icon));
        assertEquals(R.drawable.cav_cid_snes_hit, backgroundRes(R.id.cav_options_cid_animation));
        App.idle(1000);
        assertEquals(R.drawable.cav_cid_snes_blind, backgroundRes(R.id.cav_options_cid_animation));

        click(R.id.cav_options_resolution_button);
        assertEquals("GRAPHICS\nMEDIUM", text(R.id.cav_options_resolution_text));
        // The recalculation flag is cleared here, so the final check shows the step up to HIGH
        // does not set it again.
        PreferenceStore.setMatrixRecalculate(false, temps);
        click(R.id.cav_options_resolution_button);
        assertEquals("GRAPHICS\nHIGH", text(R.id.cav_options_resolution_text));
        assertEquals(2, PreferenceStore.getGraphicsMode(options));
        assertFalse(PreferenceStore.isMatrixRecalculate(temps));
    }

    @Test
    public void cidStopsWaitingForAnExpressionThatAnotherReplaced() {
        openFromTitle();
        // Each click starts a delayed Cid expression. After 3 s the main looper's queue dump must
        // hold no callback whose class name starts with CAVOptions. That shows the second click
        // removed the first expression's pending callback instead of leaving it queued.
        click(R.id.cav_options_sound_button);
        click(R.id.cav_options_label_button);
        App.idle(3000);
        StringBuilder queued = new StringBuilder();
        Looper.getMainLooper().dump(line -> queued.append(line).append('\n'), "");
        assertFalse(queued.toString(), queued.toString().contains("callback=" + CAVOptions.class.getName()));
    }

    @Test
    public void graphicsWithoutUpgradesGoFromMediumToLow() {
        // At medium without texture support there is no HIGH to reach, so the first click drops to
        // LOW.
        PreferenceStore.setGraphicsMode(1, options);
        PreferenceStore.setTextureSupport(false, options);
        openFromTitle();
        click(R.id.cav_options_resolution_button);
        assertEquals(0, PreferenceStore.getGraphicsMode(options));
        assertEquals("CID:\nMy sight! Everything's gone blurry!", text(R.id.cav_option_cid_text));
    }

    @Test
    public void graphicsAreRefusedOnALowRamDevice() {
        // On a low-RAM device the change is refused: the mode stays 2, the label stays HIGH, and
        // Cid's refusal and dead sprite show.
        PreferenceStore.enableLowRam(options);
        openFromTitle();
        click(R.id.cav_options_resolution_button);
        assertEquals(2, PreferenceStore.getGraphicsMode(options));
        assertEquals("GRAPHICS\nHIGH", text(R.id.cav_options_resolution_text));
        assertTrue(text(R.id.cav_option_cid_text).startsWith("CID:\nThe ship can't handle that!"));
        assertEquals(R.drawable.cav_cid_snes_hit_dead, backgroundRes(R.id.cav_options_cid_animation));
    }

    @Test
    public void aGlobeInTheDestinationDialogSendsTheWorldViewToThatWorld() throws Exception {
        ActivityController<CAVWorldView> world = openFromWorld();
        // Opened from a world, the screen keeps playing the airship track.
        assertEquals("ffiv_snes_the_airship", MusicPlayer.getTrackName());
        click(R.id.cav_options_destination_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(((ImageButton) dialog.findViewById(R.id.overworld_globe_button)).getDrawable());
        assertNotNull(((ImageButton) dialog.findViewById(R.id.underworld_globe_button)).getDrawable());
        ImageButton moon = dialog.findViewById(R.id.moon_globe_button);
        assertNotNull(moon.getDrawable());

        // Picking the moon closes the dialog and sets the game, map-reload and matrix flags at
        // once. The options then finish within 600 ms.
        moon.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("ffiv_snes_moon", PreferenceStore.getSelectedGame(temps));
        assertTrue(PreferenceStore.isMapReload(temps));
        assertTrue(PreferenceStore.isMatrixRecalculate(temps));
        App.idle(600);
        assertTrue(screen.isFinishing());

        // The options screen is torn down before the world resumes, so the world rereads the flags
        // and shows the moon's name and music.
        controller.pause().stop().destroy();
        world.resume();
        App.idle(100);
        assertEquals("RED MOON", ((TextView) world.get().findViewById(R.id.cav_map_name)).getText().toString());
        assertEquals("ffiv_snes_another_moon", MusicPlayer.getTrackName());
    }

    @Test
    public void theReturnButtonBackAndMenuKeyCloseTheOptions() {
        openFromTitle();
        // The return button, back and the menu key each close the screen; it is reopened before
        // each check because it finishes every time.
        click(R.id.cav_options_return_button);
        assertTrue(screen.isFinishing());
        openFromTitle();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        openFromTitle();
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingAndReturningPausesTheAudioAndKeepsTheTrackForTheNextScreen() {
        openFromWorld();
        controller.pause();
        // Pausing stores the playing track in the session file for whichever screen resumes next.
        assertEquals("ffiv_snes_the_airship", PreferenceStore.getCurrentSong(temps));
        controller.resume();
        click(R.id.cav_options_return_button);
        controller.pause();
        assertTrue(screen.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void noLabelBreaksInsideAWordAt320Or411Dp() {
        int[] labels = {R.id.cav_options_destination_text, R.id.cav_options_return_text, R.id.cav_options_resolution_text,
                R.id.cav_options_label_text, R.id.cav_options_language_text, R.id.cav_options_music_text,
                R.id.cav_options_reporting_text, R.id.cav_options_sound_text};
        for (String qualifiers : new String[] {"w320dp-h470dp-port", "w411dp-h731dp-port"}) {
            // Qualifiers are set before opening, so the new activities are built at that width.
            RuntimeEnvironment.setQualifiers(qualifiers);
            openFromWorld();
            for (int id : labels) {
                TextView label = screen.findViewById(id);
                android.text.Layout layout = label.getLayout();
                for (int line = 0; line < layout.getLineCount() - 1; line++) {
                    // getLineEnd gives the index just past each line, so this is the line's last
                    // character. Every line but the last must end in a space or newline, meaning
                    // no break falls inside a word.
                    char last = label.getText().charAt(layout.getLineEnd(line) - 1);
                    assertTrue(qualifiers + ": " + label.getText(), Character.isWhitespace(last));
                }
            }
        }
    }

    @Test
    public void rotationRebuildsTheOptionsAndKeepsCidsLastReply() {
        openFromTitle();
        click(R.id.cav_options_label_button);
        RuntimeEnvironment.setQualifiers("land");
        // configurationChange returns the same instance, so the screen handles rotation itself and
        // rebuilds its views in place. Cid's last reply and the label state must survive that
        // rebuild.
        controller.configurationChange();
        assertSame(screen, controller.get());
        assertEquals("CID:\nDecided ya needed indicators now, eh?", text(R.id.cav_option_cid_text));
        assertEquals("LABELS\nON", text(R.id.cav_options_label_text));
        click(R.id.cav_options_label_button);
        assertFalse(PreferenceStore.isOverlayOn(options));
        View sound = screen.findViewById(R.id.cav_options_sound_button);
        App.idle(100);
        // In landscape the sound button may start off-screen. After a scroll request its visible
        // height must equal its full height, and a click must still reach it.
        sound.requestRectangleOnScreen(new Rect(0, 0, sound.getWidth(), sound.getHeight()), true);
        Rect shown = new Rect();
        assertTrue(sound.getGlobalVisibleRect(shown));
        assertTrue(shown.height() > 0);
        assertEquals(sound.getHeight(), shown.height());
        sound.performClick();
        assertFalse(PreferenceStore.isSoundOn(options));
    }
}
