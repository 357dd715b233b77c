/*
 * Holds one shared, lazily created set of drawable resource ids for the world background, planet,
 * ship, portrait, cursor and setting icons. reset fills every field with its default, and setWorld
 * switches the background, planet and ship ids by activity name. Each icon method picks an id from
 * a flag or setting, stores it in its field and returns it. Because the getters only read stored
 * fields, reset should run before them; otherwise they return 0.
 */
package com.prirelin.cidsaerialviews.render;

import com.prirelin.cidsaerialviews.R;

/**
 * Sets bitmap icons.
 */
public final class IconResources {
    private static IconResources instance;
    /**
     * All ids are 0 until reset runs. Only backgroundRes, planetRes, shipRes, portraitRes and
     * cursorRes have getters; the other fields are reached only through the values returned by the
     * methods that set them.
     */
    private int backgroundRes, planetRes, shipRes, portraitRes, cursorRes;
    private int labelRes, audioRes, graphicsRes, reportingRes, flyingRes;
    private int soundRes;

    public static IconResources getInstance() {
        if (instance == null) { instance = new IconResources(); }
        return instance;
    }

    public void reset() {
        backgroundRes = R.drawable.cav_blue_planet_world;
        planetRes = R.drawable.cav_blue_planet_world;
        shipRes = R.drawable.ffiv_snes_enterprise_flying;
        portraitRes = R.drawable.ffiv_snes_cid_portrait;
        cursorRes = R.drawable.cav_cursor_icon;
        labelRes = R.drawable.cav_label_icon;
        audioRes = R.drawable.cav_music_icon;
        graphicsRes = R.drawable.cav_graphics_high;
        reportingRes = R.drawable.cav_reporting_icon;
        flyingRes = R.drawable.ffiv_snes_enterprise_flying;
        soundRes = R.drawable.cav_sound_icon;
    }

    /**
     * Any setting other than 0 or 1 gives the same id as 2, including negative values; for
     * example, graphicsIcon(5) returns the high drawable.
     */
    public int graphicsIcon(int gfxSetting) {
        switch (gfxSetting) {
            case 0:
                graphicsRes = R.drawable.cav_graphics_low; break;
            case 1:
                graphicsRes = R.drawable.cav_graphics_medium; break;
            case 2:
                graphicsRes = R.drawable.cav_graphics_high; break;
            default: graphicsRes = R.drawable.cav_graphics_high;
        }
        return graphicsRes;
    }

    public int labelIcon(boolean available) {
        if (available) {
            labelRes = R.drawable.cav_label_icon;
        } else {
            labelRes = R.drawable.cav_blind_icon;
        }
        return labelRes;
    }

    /**
     * musicIcon and soundIcon both write audioRes, so the stored value is whichever of them ran
     * last. Their false branches return the same silent drawable.
     */
    public int musicIcon(boolean available) {
        if (available) {
            audioRes = R.drawable.cav_music_icon;
        } else {
            audioRes = R.drawable.cav_silent_icon;
        }
        return audioRes;
    }

    public int reportingIcon(boolean available) {
        if (available) {
            reportingRes = R.drawable.cav_reporting_icon;
        } else {
            reportingRes = R.drawable.cav_petro_icon;
        }
        return reportingRes;
    }

    /**
     * "cav_options" shares the overworld sprite. A name that matches none of the checks leaves
     * flyingRes as it was, so the result is the last matched sprite or the reset default. A null
     * name throws NullPointerException from equals.
     */
    public int flyingSprite(String activityName) {
        if (activityName.equals("ffiv_snes_overworld") || activityName.equals("cav_options")) {
            flyingRes = R.drawable.ffiv_snes_enterprise_flying;
        } else if (activityName.equals("ffiv_snes_underworld")) {
            flyingRes = R.drawable.ffiv_snes_falcon_flying;
        } else if (activityName.equals("ffiv_snes_moon")) {
            flyingRes = R.drawable.ffiv_snes_lunar_whale_flying;
        }
        return flyingRes;
    }

    public int soundIcon(boolean available) {
        if (available) {
            audioRes = R.drawable.cav_sound_icon;
        } else {
            audioRes = R.drawable.cav_silent_icon;
        }
        return audioRes;
    }

    /**
     * Names are compared exactly, and a name matching none of the three leaves all three fields
     * unchanged. The checks are separate ifs, but the names differ, so at most one branch runs.
     * Only the underworld branch gives background and planet different drawables.
     */
    public void setWorld(String activityName) {
        // If Overworld is selected, use the overworld background and player ship bitmap resources
        // Same rule applies for the underworld and moon
        if (activityName.equals("ffiv_snes_overworld")) {
            backgroundRes = R.drawable.cav_blue_planet_world;
            planetRes = R.drawable.cav_blue_planet_world;
            shipRes = R.drawable.ffiv_snes_enterprise_flying;
        }
        if (activityName.equals("ffiv_snes_underworld")) {
            backgroundRes = R.drawable.cav_sun_world;
            planetRes = R.drawable.cav_underworld_world;
            shipRes = R.drawable.ffiv_snes_falcon_flying;
        }
        if (activityName.equals("ffiv_snes_moon")) {
            backgroundRes = R.drawable.cav_red_moon_world;
            planetRes = R.drawable.cav_red_moon_world;
            shipRes = R.drawable.ffiv_snes_lunar_whale_flying;
        }
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }
    public int getShipRes() {
        return shipRes;
    }
    public int getPlanetRes() {
        return planetRes;
    }
    public int getPortraitRes() {
        return portraitRes;
    }
    public int getCursorRes() {
        return cursorRes;
    }
}
