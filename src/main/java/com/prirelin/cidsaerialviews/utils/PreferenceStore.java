/*
 * Gives typed read and write access to the app's SharedPreferences under fixed "cav_" keys.
 * Callers get a file from getPreferences, either "cav_temps" or another name, and pass it to the
 * getters and setters, which never check which file they were given. Each getter supplies its own
 * fallback when a key is absent. Each setter commits with apply, so the new value is visible in
 * memory at once while the disk write happens in the background. resetPreferences restores a file
 * from its XML defaults.
 */
package com.prirelin.cidsaerialviews.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prirelin.cidsaerialviews.R;

public final class PreferenceStore {
    /**
     * Any name other than "cav_temps" falls back to the options defaults, so a misspelled file
     * name is reset from R.xml.cav_options rather than failing.
     */
    private static int getPreferencesXml(String fileName) {
        if (fileName.equals("cav_temps")) {
            return R.xml.cav_temps;
        } else {
            return R.xml.cav_options;
        }
    }

    /**
     * Files are opened in private mode, readable only by this app.
     */
    public static SharedPreferences getPreferences(String fileName, Context context) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void resetPreferences(String fileName, boolean clear, Context context) {
        int preferencesXml = getPreferencesXml(fileName);
        // Clearing first matters: setDefaultValues only fills keys that have no value, so without
        // clear the stored values survive the reset.
        if (clear) {
            getPreferences(fileName, context).edit().clear().apply();
        }
        // readAgain is true so the XML defaults are read even if defaults were already set for
        // this file before.
        PreferenceManager.setDefaultValues(context, fileName, Context.MODE_PRIVATE, preferencesXml, true);
    }

    public static boolean isCrashReportingMode(SharedPreferences preferences) {
        // Crash reporting counts as on until a value has been stored.
        return preferences.getBoolean("cav_crash_reporting_mode", true);
    }

    public static String getCurrentSong(SharedPreferences tempData) {
        // "STOPPED" is returned when no song has been recorded.
        return tempData.getString("cav_current_song", "STOPPED");
    }

    public static int getCurrentWorld(SharedPreferences tempData) {
        return tempData.getInt("cav_current_world", 0);
    }

    public static String getError(SharedPreferences preferences) {
        // AppRestarter stores the error in the "cav_temps" file, so reading it back needs that
        // same file; any other file gives "NOT AVAILABLE" unless it holds the key.
        return preferences.getString("cav_error", "NOT AVAILABLE");
    }

    public static boolean isErrorMode(SharedPreferences tempData) {
        return tempData.getBoolean("cav_error_mode", false);
    }

    public static boolean isGdprConsentRequested(SharedPreferences preferences) {
        return preferences.getBoolean("cav_gdpr_consent_request", false);
    }

    public static int getGraphicsMode(SharedPreferences preferences) {
        // Graphics mode 2 is the fallback when none has been stored.
        return preferences.getInt("cav_graphics_mode", 2);
    }

    public static boolean isInitialLaunch(SharedPreferences preferences) {
        // Reads true until markLaunched has written false to the same file.
        return preferences.getBoolean("cav_initial_launch", true);
    }

    public static boolean isOverlayOn(SharedPreferences tempData) {
        return tempData.getBoolean("cav_overlay_on", false);
    }

    public static String getLanguage(SharedPreferences preferences) {
        return preferences.getString("cav_language", "English");
    }

    public static boolean isLowRam(SharedPreferences preferences) {
        return preferences.getBoolean("cav_low_ram", false);
    }

    public static boolean isMapReload(SharedPreferences tempData) {
        // The reload and recalculate flags both read true when unset, so on a fresh or cleared
        // file they start as true.
        return tempData.getBoolean("cav_map_reload", true);
    }

    public static boolean isMatrixRecalculate(SharedPreferences tempData) {
        return tempData.getBoolean("cav_matrix_recalculate", true);
    }

    public static boolean isMusicOn(SharedPreferences preferences) {
        return preferences.getBoolean("cav_music_on", true);
    }

    public static boolean isReturnCall(SharedPreferences tempData) {
        return tempData.getBoolean("cav_return_call", false);
    }

    public static String getSelectedGame(SharedPreferences preferences) {
        return preferences.getString("cav_selected_game", "cav1_nes");
    }

    public static boolean isSoundOn(SharedPreferences preferences) {
        return preferences.getBoolean("cav_sound_on", true);
    }

    public static boolean isTextureSupport(SharedPreferences preferences) {
        return preferences.getBoolean("cav_texture_support", true);
    }

    public static void setVersion(String version, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("cav_version", version);
        editor.apply();
    }

    public static void setCrashReportingMode(boolean enabledMode, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("cav_crash_reporting_mode", enabledMode);
        editor.apply();
    }

    /**
     * getCurrentSong reads this key with "STOPPED" as its fallback, so an empty string stored here
     * reads back as empty, not as "STOPPED".
     */
    public static void setCurrentSong(String currentSong, SharedPreferences tempData) {
        SharedPreferences.Editor editor = tempData.edit();
        editor.putString("cav_current_song", currentSong);
        editor.apply();
    }

    public static void setCurrentMap(String currentMap, SharedPreferences tempData) {
        SharedPreferences.Editor editor = tempData.edit();
        editor.putString("cav_current_map", currentMap);
        editor.apply();
    }

    public static void setCurrentWorld(int currentWorld, SharedPreferences tempData) {
        SharedPreferences.Editor editor = tempData.edit();
        editor.putInt("cav_current_world", currentWorld);
        editor.apply();
    }

    /**
     * Overwrites any earlier message, so only the latest one is kept.
     */
    public static void setError(String error, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("cav_error", error);
        editor.apply();
    }

    /**
     * Only ever writes true; this class has no call that turns it off, so it stays on until the
     * key is cleared or overwritten.
     */
    public static void enableErrorMode(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("cav_error_mode", true);
        editor.apply();
    }

    public static void setGdprConsent(boolean gdprConsent, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("cav_gdpr_consent", gdprConsent);
        editor.apply();
    }

    /**
     * Sets a one-way flag that isGdprConsentRequested reads back; the consent value itself goes to
     * a separate key.
     */
    public static void markGdprConsentRequested(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("cav_gdpr_consent_request", true);
        editor.apply();
    }

    public static void setGraphicsMode(int graphicsMode, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("cav_graphics_mode", graphicsMode);
        editor.apply();
    }

    /**
     * After this runs, isInitialLaunch on the same file returns false.
     */
    public static void markLaunched(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("cav_initial_launch", false);
        editor.apply();
    }

    public static void setLanguage(String language, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("cav_language", language);
        editor.apply();
    }

    public static void setOverlayOn(boolean on, SharedPreferences tempData) {
        SharedPreferences.Editor editor = tempData.edit();
        editor.putBoolean("cav_overlay_on", on);
        editor.apply();
    }

    /**
     * Like enableErrorMode, this only ever writes true, so isLowRam reads false until this has run
     * on the same file.
     */
    public static void enableLowRam(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("cav_low_ram", true);
        editor.apply();
    }

    public static void setMapReload(boolean mapReload, SharedPreferences tempData) {
        SharedPreferences.Editor editor = tempData.edit();
        editor.putBoolean("cav_map_reload", mapReload);
        editor.apply();
    }

    public static void setMatrixRecalculate(boolean recalculate, SharedPreferences tempData) {
        SharedPreferences.Editor editor = tempData.edit();
        editor.putBoolean("cav_matrix_recalculate", recalculate);
        editor.apply();
    }

    public static void setMusicOn(boolean on, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("cav_music_on", on);
        editor.apply();
    }

    public static void setReturnCall(boolean returnCall, SharedPreferences tempData) {
        SharedPreferences.Editor editor = tempData.edit();
        editor.putBoolean("cav_return_call", returnCall);
        editor.apply();
    }

    public static void setSelectedGame(String selectedGame, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("cav_selected_game", selectedGame);
        editor.apply();
    }

    public static void setSongPosition(int songPosition, SharedPreferences tempData) {
        SharedPreferences.Editor editor = tempData.edit();
        editor.putInt("cav_song_position", songPosition);
        editor.apply();
    }

    public static void setSoundOn(boolean on, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("cav_sound_on", on);
        editor.apply();
    }

    public static void setTextureSupport(boolean textureSupport, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("cav_texture_support", textureSupport);
        editor.apply();
    }
}
