/*
 * Checks how WorldState maps a world name, a language, the overlay switch and a map title onto
 * layer drawables, ocean frames, scroll delay, song and root name. It also checks that the titles
 * DialogHelper.getMapList lists are the ones selectMap accepts. Every case goes through select and
 * reads its results from the object select returns.
 */
package com.prirelin.cidsaerialviews;

import static org.junit.Assert.*;

import com.prirelin.cidsaerialviews.ui2.DialogHelper;
import com.prirelin.cidsaerialviews.utils.WorldState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorldStateTest {
    /**
     * setDefaults runs first so nothing an earlier select or test put into the object from
     * getInstance carries over. The title is applied last, after the settings the assertions
     * depend on.
     */
    private static WorldState select(String world, String language, boolean labels, String title) {
        WorldState state = WorldState.getInstance();
        state.setDefaults();
        state.setMapName(world);
        state.setLanguage(language);
        state.setOverlaysEnabled(labels);
        state.selectMap(title);
        return state;
    }

    @Test
    public void theOverworldSwapsItsMainLayerForTheLabelledOneAndScrollsItsOcean() {
        // With labels on, the overworld shows its labelled Japanese image as the main layer and
        // only a transparent tile as the overlay. Its ocean runs 15 frames, ending at
        // background_1, with a delay of 175.
        WorldState state = select("ffiv_snes_overworld", "Japanese", true, "上の世界");
        assertEquals(R.drawable.ffiv_snes_overworld_overlay_jp, state.getMainLayer());
        assertEquals(R.drawable.cav_transparent_tile, state.getOverlayLayer());
        assertTrue(state.isScrolling());
        assertTrue(state.isAnimated());
        assertEquals(175, state.getScrollDelay());
        assertEquals(15, state.getOceanLayers().size());
        assertEquals(R.drawable.ffiv_snes_overworld_ocean_background_1, (int) state.getOceanLayers().getLast());
        assertEquals("ffiv_snes_main_theme_of_final_fantasy_iv", state.getSongName());
        assertEquals("ROOT", state.getRootName());

        // With labels off, the English overworld keeps the plain image as its main layer.
        assertEquals(R.drawable.ffiv_snes_overworld, select("ffiv_snes_overworld", "English", false, "OVERWORLD").getMainLayer());
    }

    @Test
    public void theUnderworldAndMoonDrawLabelsOnTheOverlayPerLanguage() {
        // Unlike the overworld, the underworld keeps its plain map as the main layer and draws the
        // Korean labels on the overlay, over a black background and without scrolling.
        WorldState state = select("ffiv_snes_underworld", "Korean", true, "아래의 세계");
        assertEquals(R.drawable.ffiv_snes_underworld_overlay_kr, state.getOverlayLayer());
        assertEquals(R.drawable.ffiv_snes_underworld, state.getMainLayer());
        assertEquals(R.drawable.cav_black_background, state.getBackgroundLayer());
        assertFalse(state.isScrolling());
        assertEquals("ffiv_snes_land_of_dwarves", state.getSongName());

        state = select("ffiv_snes_moon", "English", true, "RED MOON");
        assertEquals(R.drawable.ffiv_snes_moon_overlay_en, state.getOverlayLayer());
        assertEquals(R.drawable.ffiv_snes_moon_background, state.getBackgroundLayer());
        assertEquals(R.drawable.cav_transparent_tile, select("ffiv_snes_moon", "English", false, "月").getOverlayLayer());
    }

    @Test
    public void aTitleFromAnotherWorldOrAnUnknownWorldLoadsNoMap() {
        // OVERWORLD is not a moon title, so nothing loads: root and song stay empty and there are
        // no ocean frames.
        WorldState state = select("ffiv_snes_moon", "English", true, "OVERWORLD");
        assertEquals("", state.getRootName());
        assertEquals("", state.getSongName());
        assertTrue(state.getOceanLayers().isEmpty());

        state = select("cav_options", "English", true, "OVERWORLD");
        assertEquals(R.drawable.cav_black_background, state.getMainLayer());
        assertEquals(R.drawable.cav_transparent_tile, state.getOverlayLayer());
    }

    @Test
    public void mapListsHoldEachWorldsTitleInTheSelectedLanguage() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertArrayEquals(new String[] {"OVERWORLD", "UNDERWORLD", "RED MOON"}, DialogHelper.getMapList(context, "cav_options", "English"));
        assertArrayEquals(new String[] {"下の世界"}, DialogHelper.getMapList(context, "ffiv_snes_underworld", "Japanese"));
        assertArrayEquals(new String[] {"달"}, DialogHelper.getMapList(context, "ffiv_snes_moon", "Korean"));
        // An unknown language or world gives an empty array, not null.
        assertEquals(0, DialogHelper.getMapList(context, "ffiv_snes_moon", "Klingon").length);
        assertEquals(0, DialogHelper.getMapList(context, "cav1_nes", "English").length);
        // Each of the nine world and language pairs must load its own first listed title, so the
        // lists and selectMap agree on every title string; the message names a failing pair.
        for (String language : new String[] {"English", "Japanese", "Korean"}) {
            for (String world : new String[] {"ffiv_snes_overworld", "ffiv_snes_underworld", "ffiv_snes_moon"}) {
                WorldState state = select(world, language, true, DialogHelper.getMapList(context, world, language)[0]);
                assertEquals(world + " " + language, "ROOT", state.getRootName());
            }
        }
    }
}
