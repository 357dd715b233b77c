/*
 * Maps song names and sound-effect numbers to raw audio resources and starts them through the
 * playback library's builders. playMusic loops one of seven known songs and returns the name it
 * started. playSoundEffect plays one of four effects, either once or repeating. getSoundEffectIds
 * lists the same four effect resources. No state is kept between calls.
 */
package com.prirelin.cidsaerialviews.audio;

import android.content.Context;

import com.audio.playback.player.MusicBuilder;
import com.audio.playback.player.SoundBuilder;
import com.prirelin.cidsaerialviews.R;

import java.util.ArrayList;
import java.util.List;

public final class SoundEffects {
    /**
     * Builds a new list on each call, ordered airship, explode, hit, select; this order differs
     * from the numbering playSoundEffect uses, so a position here is not an effect number there.
     */
    public static List<Integer> getSoundEffectIds() {
        List<Integer> soundEffectIds = new ArrayList<>();
        soundEffectIds.add(R.raw.ff_airship);
        soundEffectIds.add(R.raw.ff_explode);
        soundEffectIds.add(R.raw.ff_hit);
        soundEffectIds.add(R.raw.ff_select);
        return soundEffectIds;
    }

    /**
     * Returns the matched song name, or an empty string when songName is none of the seven names,
     * and then nothing is played; a null songName throws NullPointerException. Example:
     * "ffiv_snes_red_wings" selects R.raw.ffiv_snes_red_wings, plays it looping and returns that
     * same string.
     */
    public static String playMusic(String songName, Context context) {
        int songId = 0;
        String currentMusic = "";
        if (songName.equals("ffiv_snes_hey_cid") && !currentMusic.equals("ffiv_snes_hey_cid")) {
            songId = R.raw.ffiv_snes_hey_cid;
            currentMusic = "ffiv_snes_hey_cid";
        } else if (songName.equals("ffiv_snes_main_theme_of_final_fantasy_iv") && !currentMusic.equals("ffiv_snes_main_theme_of_final_fantasy_iv")) {
            songId = R.raw.ffiv_snes_main_theme_of_final_fantasy_iv;
            currentMusic = "ffiv_snes_main_theme_of_final_fantasy_iv";
        } else if (songName.equals("ffiv_snes_land_of_dwarves") && !currentMusic.equals("ffiv_snes_land_of_dwarves")) {
            songId = R.raw.ffiv_snes_land_of_dwarves;
            currentMusic = "ffiv_snes_land_of_dwarves";
        } else if (songName.equals("ffiv_snes_another_moon") && !currentMusic.equals("ffiv_snes_another_moon")) {
            songId = R.raw.ffiv_snes_another_moon;
            currentMusic = "ffiv_snes_another_moon";
        } else if (songName.equals("ffiv_snes_the_airship") && !currentMusic.equals("ffiv_snes_the_airship")) {
            songId = R.raw.ffiv_snes_the_airship;
            currentMusic = "ffiv_snes_the_airship";
        } else if (songName.equals("ffiv_snes_the_big_whale") && !currentMusic.equals("ffiv_snes_the_big_whale")) {
            songId = R.raw.ffiv_snes_the_big_whale;
            currentMusic = "ffiv_snes_the_big_whale";
        } else if (songName.equals("ffiv_snes_red_wings") && !currentMusic.equals("ffiv_snes_red_wings")) {
            songId = R.raw.ffiv_snes_red_wings;
            currentMusic = "ffiv_snes_red_wings";
        }
        // Zero marks "no match", since generated resource ids are never 0.
        if (songId != 0) {
            MusicBuilder.newBuilder().setResource(songId).setName(currentMusic).enableLooping().play(context);
        }
        return currentMusic;
    }

    public static void playSoundEffect(int soundEffectIndex, boolean repeat, Context context) {
        int soundEffectId = 0;
        // Numbers 1 to 4 pick select, hit, airship and explode; any other number leaves the id at
        // 0 and plays nothing.
        switch (soundEffectIndex) {
            case 1:
                soundEffectId = R.raw.ff_select;
                break;
            case 2:
                soundEffectId = R.raw.ff_hit;
                break;
            case 3:
                soundEffectId = R.raw.ff_airship;
                break;
            case 4:
                soundEffectId = R.raw.ff_explode;
                break;
        }
        if (soundEffectId != 0) {
            SoundBuilder.newBuilder().setResource(soundEffectId).setRepeat(repeat).play(context);
        }
    }
}
