/*
 * Holds one shared description of which map is shown and how to draw it: three drawable layers, a
 * list of ocean animation frames, scrolling settings, scale and the song to play. Callers run
 * setDefaults first and then adjust the map, language, overlay and scale settings. Calling
 * selectMap with a displayed title then fills in the layers and song for the current map, because
 * the setters alone change no layer. The object is created on first access and is kept in a static
 * field from then on.
 */
package com.prirelin.cidsaerialviews.utils;

import com.prirelin.cidsaerialviews.R;

import java.util.LinkedList;

public final class WorldState {
    private static WorldState instance;
    private String mapName;
    private int scrollDelay;
    private int scale;
    private int mainLayer;
    private int overlayLayer;
    private int backgroundLayer;
    private boolean overlaysEnabled;
    private String language;
    private LinkedList<Integer> oceanLayers;
    private String songName;
    private String rootName;
    private String worldName;
    private boolean scrolling;
    private boolean animated;

    /**
     * Created lazily on the first call; the new instance has a null map name and language until
     * setDefaults runs.
     */
    public static WorldState getInstance() {
        if (instance == null) {
            instance = new WorldState();
        }
        return instance;
    }

    /**
     * Must run before the first selectMap, which calls equals on mapName and switches on language,
     * and throws NullPointerException on their null values. It leaves all three layers transparent
     * and does not select a map.
     */
    public final void setDefaults() {
        mapName = "ffiv_snes_overworld";
        scale = 2;
        overlaysEnabled = true;
        language = "English";
        overlayLayer = R.drawable.cav_transparent_tile;
        mainLayer = R.drawable.cav_transparent_tile;
        backgroundLayer = R.drawable.cav_transparent_tile;
        resetFields();
    }

    // Picks the layers and song for the current map, if the given title belongs to it.
    public final void selectMap(String mapName) {
        // Resetting first keeps the previous map's song, scrolling and ocean frames from carrying
        // over. Layers are not reset here, so an unmatched title keeps the previous layers but
        // with an empty song name.
        resetFields();
        // The stored map name picks the branch, and the argument must be one of that map's
        // English, Japanese or Korean titles; for example mapName "ffiv_snes_moon" with the title
        // "OVERWORLD" matches nothing.
        if (this.mapName.equals("ffiv_snes_overworld")) {
            if (mapName.equals("OVERWORLD") || mapName.equals("上の世界") || mapName.equals("위의 세계")) {
                if (overlaysEnabled) {
                    // On the overworld the language overlay replaces the main layer itself, while
                    // the underworld and moon keep their plain main layer and put the overlay in
                    // overlayLayer. A language other than the three cases leaves the layer
                    // unchanged.
                    switch(language) {
                        case "English":
                            mainLayer = R.drawable.ffiv_snes_overworld_overlay_en;
                            break;
                        case "Japanese":
                            mainLayer = R.drawable.ffiv_snes_overworld_overlay_jp;
                            break;
                        case "Korean":
                            mainLayer = R.drawable.ffiv_snes_overworld_overlay_kr;
                            break;
                    }
                } else {
                    mainLayer = R.drawable.ffiv_snes_overworld;
                }
                overlayLayer = R.drawable.cav_transparent_tile;
                // This frame is the starting background; the list below holds frames 15 down to 1,
                // so it ends on the same frame that is set here.
                backgroundLayer = R.drawable.ffiv_snes_overworld_ocean_background_1;
                oceanLayers.add(R.drawable.ffiv_snes_overworld_ocean_background_15);
                oceanLayers.add(R.drawable.ffiv_snes_overworld_ocean_background_14);
                oceanLayers.add(R.drawable.ffiv_snes_overworld_ocean_background_13);
                oceanLayers.add(R.drawable.ffiv_snes_overworld_ocean_background_12);
                oceanLayers.add(R.drawable.ffiv_snes_overworld_ocean_background_11);
                oceanLayers.add(R.drawable.ffiv_snes_overworld_ocean_background_10);
                oceanLayers.add(R.drawable.ffiv_snes_overworld_ocean_background_9);
                oceanLayers.add(R.drawable.ffiv_snes_overworld_ocean_background_8);
                oceanLayers.add(R.drawable.ffiv_snes_overworld_ocean_background_7);
                oceanLayers.add(R.drawable.ffiv_snes_overworld_ocean_background_6);
                oceanLayers.add(R.drawable.ffiv_snes_overworld_ocean_background_5);
                oceanLayers.add(R.drawable.ffiv_snes_overworld_ocean_background_4);
                oceanLayers.add(R.drawable.ffiv_snes_overworld_ocean_background_3);
                oceanLayers.add(R.drawable.ffiv_snes_overworld_ocean_background_2);
                oceanLayers.add(R.drawable.ffiv_snes_overworld_ocean_background_1);
                scrolling = true;
                // Only the overworld scrolls; every other map keeps the delay of 0 set by
                // resetFields.
                scrollDelay = 175;
                animated = true;
                songName = "ffiv_snes_main_theme_of_final_fantasy_iv";
                worldName = "WORLD";
                rootName = "ROOT";
            }
        } else if (this.mapName.equals("ffiv_snes_underworld")) {
            if (mapName.equals("UNDERWORLD") || mapName.equals("下の世界") || mapName.equals("아래의 세계")) {
                if (overlaysEnabled) {
                    switch(language) {
                        case "English":
                            overlayLayer = R.drawable.ffiv_snes_underworld_overlay_en;
                            break;
                        case "Japanese":
                            overlayLayer = R.drawable.ffiv_snes_underworld_overlay_jp;
                            break;
                        case "Korean":
                            overlayLayer = R.drawable.ffiv_snes_underworld_overlay_kr;
                            break;
                    }
                } else {
                    overlayLayer = R.drawable.cav_transparent_tile;
                }
                mainLayer = R.drawable.ffiv_snes_underworld;
                backgroundLayer = R.drawable.cav_black_background;
                songName = "ffiv_snes_land_of_dwarves";
                worldName = "WORLD";
                rootName = "ROOT";
            }
        } else if (this.mapName.equals("ffiv_snes_moon")) {
            if (mapName.equals("RED MOON") || mapName.equals("月") || mapName.equals("달")) {
                if (overlaysEnabled) {
                    switch(language) {
                        case "English":
                            overlayLayer = R.drawable.ffiv_snes_moon_overlay_en;
                            break;
                        case "Japanese":
                            overlayLayer = R.drawable.ffiv_snes_moon_overlay_jp;
                            break;
                        case "Korean":
                            overlayLayer = R.drawable.ffiv_snes_moon_overlay_kr;
                            break;
                    }
                } else {
                    overlayLayer = R.drawable.cav_transparent_tile;
                }
                mainLayer = R.drawable.ffiv_snes_moon;
                backgroundLayer = R.drawable.ffiv_snes_moon_background;
                songName = "ffiv_snes_another_moon";
                worldName = "WORLD";
                rootName = "ROOT";
            }
        } else {
            // Any other map name gets a black background with a transparent overlay and no song or
            // scrolling, whatever title is passed.
            overlayLayer = R.drawable.cav_transparent_tile;
            mainLayer = R.drawable.cav_black_background;
            backgroundLayer = R.drawable.cav_black_background;
        }
    }

    /**
     * Makes a new ocean list rather than clearing the old one, so a list returned earlier by
     * getOceanLayers keeps its old frames.
     */
    private void resetFields() {
        scrolling = false;
        scrollDelay = 0;
        animated = false;
        songName = "";
        worldName = "";
        oceanLayers = new LinkedList<>();
        rootName = "";
    }

    public final boolean isScrolling() {
        return scrolling;
    }

    public final boolean isAnimated() {
        return animated;
    }

    public final int getScrollDelay() {
        return scrollDelay;
    }

    public final int getScale() {
        return scale;
    }

    public final int getMainLayer() {
        return mainLayer;
    }

    public final int getOverlayLayer() {
        return overlayLayer;
    }

    public final int getBackgroundLayer() {
        return backgroundLayer;
    }

    /**
     * Returns the live list, so changes a caller makes to it alter this state until the next
     * selectMap or setDefaults.
     */
    public final LinkedList<Integer> getOceanLayers() {
        return oceanLayers;
    }

    public final String getMapName() {
        return mapName;
    }

    public final String getSongName() {
        return songName;
    }

    public final String getRootName() {
        return rootName;
    }

    /**
     * Like setMapName and setLanguage, this takes effect only at the next selectMap.
     */
    public final void setOverlaysEnabled(boolean overlaysEnabled) {
        this.overlaysEnabled = overlaysEnabled;
    }

    public final void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * The value must match one of the three map ids tested in selectMap to get that map's layers.
     */
    public final void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }
}
