/*
 * Launches the splash activity as the launcher would and follows what it does next. The tests
 * cover the crash-report consent dialog and its absence offline, leaving before the timer fires,
 * first-launch language detection, and the graphics settings derived from the EGL pbuffer limit
 * and low-RAM state. They also check the session reset performed on each launch and a restart that
 * carries an error code. Each launch sleeps in real time so the splash's background timer can post
 * its routing, then drains the main looper so that routing runs. Results are read back through
 * PreferenceStore from the two preference files.
 */
package com.prirelin.cidsaerialviews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.prirelin.cidsaerialviews.Activities.CAVSplash;
import com.prirelin.cidsaerialviews.Activities.CAVTitleScreen;
import com.prirelin.cidsaerialviews.utils.AppRestarter;
import com.prirelin.cidsaerialviews.utils.PreferenceStore;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The persistent settings file and the per-session file; the tests expect a launch to clear
     * and refill the session file but keep settings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences options = App.prefs("cav_options");
    private final SharedPreferences temps = App.prefs("cav_temps");

    /**
     * Locale.setDefault changes the JVM-wide default, which outlives a single test, so tests that
     * switch to Korean, Japanese or French would otherwise affect the tests after them.
     */
    @After
    public void restoreLocale() {
        Locale.setDefault(Locale.US);
    }

    /** Launches the splash as the launcher does and lets its timer route on. */
    private CAVSplash launch(Intent intent, long wait) throws InterruptedException {
        CAVSplash splash = Robolectric.buildActivity(CAVSplash.class, intent).setup().get();
        // A real sleep is needed because the splash waits on its own thread, not on the looper
        // clock that idle advances; idling afterwards runs whatever that thread posted to the main
        // looper.
        Thread.sleep(wait);
        App.idle(100);
        return splash;
    }

    private Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, CAVSplash.class);
    }

    private CAVSplash launch() throws InterruptedException {
        // 1700 ms leaves 200 ms of margin over the splash's 1.5 s timer.
        return launch(launcher(), 1700);
    }

    private static void assertTitleStarted(CAVSplash splash) {
        assertEquals(CAVTitleScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash must also be finishing, not just have started the title.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchWithANetworkAsksForConsentAndAcceptingTurnsReportingOn() throws Exception {
        // Reporting is switched off first, so the later check shows that accepting turned it on
        // rather than a default being left in place.
        PreferenceStore.setCrashReportingMode(false, options);
        CAVSplash splash = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.data_policy_message_en), ((TextView) dialog.findViewById(R.id.dialog_alert_text)).getText().toString());
        // While the dialog is up the centre layout is hidden and no activity has started: routing
        // waits for the answer.
        assertEquals(View.GONE, splash.findViewById(R.id.cav_splash_layout_center).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.findViewById(R.id.dialog_alert_button_ok).performClick();
        assertTrue(PreferenceStore.isCrashReportingMode(options));
        assertTrue(PreferenceStore.isGdprConsentRequested(options));
        // The raw key is checked as well, because the accessors alone would not show which stored
        // key accepting writes.
        assertTrue(options.getBoolean("cav_gdpr_consent", false));
        assertTitleStarted(splash);
    }

    @Test
    public void decliningTurnsReportingOffAndTheNextLaunchGoesStraightToTheTitle() throws Exception {
        Locale.setDefault(Locale.KOREAN);
        CAVSplash splash = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.data_policy_message_kr), ((TextView) dialog.findViewById(R.id.dialog_alert_text)).getText().toString());
        assertEquals(app.getString(R.string.no_kr), ((TextView) dialog.findViewById(R.id.dialog_alert_button_no)).getText().toString());
        dialog.findViewById(R.id.dialog_alert_button_no).performClick();
        assertFalse(PreferenceStore.isCrashReportingMode(options));
        assertTitleStarted(splash);

        // The locale changes before the second launch, yet the language stays Korean and no
        // further dialog appears: both the detected language and the consent answer persist.
        Locale.setDefault(Locale.JAPANESE);
        int shown = ShadowDialog.getShownDialogs().size();
        splash = launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals("Korean", PreferenceStore.getLanguage(options));
        assertTitleStarted(splash);
    }

    @Test
    public void withoutANetworkConsentIsRecordedWithoutADialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the test expects consent to be recorded without a dialog, with
        // reporting on.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CAVSplash splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(PreferenceStore.isGdprConsentRequested(options));
        assertTrue(PreferenceStore.isCrashReportingMode(options));
        assertTitleStarted(splash);
    }

    @Test
    public void leavingDuringTheSplashPauseOpensNothing() throws Exception {
        // Consent is pre-marked so no dialog can hold the splash back; the only route onward is
        // the timer, which must do nothing once the activity is paused and stopped.
        PreferenceStore.markGdprConsentRequested(options);
        CAVSplash splash = Robolectric.buildActivity(CAVSplash.class, launcher()).setup().pause().stop().get();
        Thread.sleep(1700);
        App.idle(100);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theFirstLaunchDetectsTheLanguageAndFallsBackToEnglish() throws Exception {
        String[][] cases = {{"ja", "Japanese"}, {"ko", "Korean"}, {"fr", "English"}};
        for (String[] c : cases) {
            // commit writes synchronously, so each pass starts from an empty settings file and
            // counts as a first launch.
            options.edit().clear().commit();
            // French has no translation of its own, so detection must fall back to English.
            Locale.setDefault(new Locale(c[0]));
            launch();
            assertEquals(c[1], PreferenceStore.getLanguage(options));
            assertFalse(PreferenceStore.isInitialLaunch(options));
        }
    }

    @Test
    public void theGraphicsModeFollowsTheDevicesMemoryAndTextureLimit() throws Exception {
        launch();
        // With the default 4096 pbuffer width and a device that is not low-RAM, the mode is 2 with
        // texture support.
        assertEquals(2, PreferenceStore.getGraphicsMode(options));
        assertTrue(PreferenceStore.isTextureSupport(options));

        // A width of 2048 should give mode 1 without texture support. The finally block clears the
        // property even if the launch throws, so later launches see 4096 again.
        System.setProperty("egl.maxPbufferWidth", "2048");
        try {
            launch();
        } finally {
            System.clearProperty("egl.maxPbufferWidth");
        }
        assertEquals(1, PreferenceStore.getGraphicsMode(options));
        assertFalse(PreferenceStore.isTextureSupport(options));

        // The property is cleared again here, so low RAM alone must push the mode to 0. Settings
        // are not cleared between launches, so each launch evaluates the mode afresh.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);
        launch();
        assertEquals(0, PreferenceStore.getGraphicsMode(options));
        assertTrue(PreferenceStore.isLowRam(options));
    }

    @Test
    public void launchResetsTheSessionStoreAndFillsInDefaultsWithoutOverwritingSettings() throws Exception {
        // A stale session flag and a user setting are planted first; the launch must reset the
        // former and keep the latter, while adding missing defaults such as the sound key and
        // version.
        PreferenceStore.setReturnCall(true, temps);
        PreferenceStore.setMusicOn(false, options);
        launch();
        assertFalse(PreferenceStore.isReturnCall(temps));
        assertEquals("STOPPED", PreferenceStore.getCurrentSong(temps));
        assertFalse(PreferenceStore.isMusicOn(options));
        assertTrue(options.contains("cav_sound_on"));
        assertEquals(app.getString(R.string.version), options.getString("cav_version", null));
        assertEquals("cav1_nes", PreferenceStore.getSelectedGame(temps));
        assertTrue(PreferenceStore.isMapReload(temps));
    }

    @Test
    public void aCaughtFailureRestartsAtTheSplashWithItsErrorCodeThenRoutesOn() throws Exception {
        PreferenceStore.markGdprConsentRequested(options);
        CAVTitleScreen title = Robolectric.buildActivity(CAVTitleScreen.class).setup().get();
        // The error code has two lines to show that the splash displays the newline intact.
        AppRestarter.restartApp("CAVTEST\nFAILED", title);
        assertTrue(title.isFinishing());
        Intent restart = shadowOf(title).getNextStartedActivity();

        // A zero wait checks the error notice before any timer can fire.
        CAVSplash splash = launch(restart, 0);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.cav_error_notice_container).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.cav_copyright_notice_container).getVisibility());
        assertEquals("CAVTEST\nFAILED", ((TextView) splash.findViewById(R.id.cav_error_code)).getText().toString());
        // The error flag in the session file is already cleared by the time the notice shows.
        assertFalse(PreferenceStore.isErrorMode(temps));
        Thread.sleep(2000);
        App.idle(100);
        // After about 2 s nothing has started; after a further 3.3 s the title has. An error
        // restart therefore holds the splash well beyond the normal 1.5 s.
        assertNull(shadowOf(splash).getNextStartedActivity());
        Thread.sleep(3300);
        App.idle(100);
        assertTitleStarted(splash);
    }
}
