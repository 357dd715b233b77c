/*
 * Stand-in for the outside audio library's music engine, over android.media.MediaPlayer: one named
 * track at a time, paused, resumed, stopped and released; nothing plays while it is disabled. A
 * track the device cannot play (MediaPlayer.create gives null) stays silent but keeps its name.
 */
package com.audio.player.engine;

import android.content.Context;
import android.media.MediaPlayer;

public final class MusicPlayer {
    private static MediaPlayer player;
    private static String trackName = "";
    private static boolean enabled = true;

    /** Replaces the current track with the given raw resource. */
    public static void play(Context context, int resource, String name, boolean looping) {
        release();
        trackName = name;
        player = MediaPlayer.create(context.getApplicationContext(), resource);
        if (player != null) {
            player.setLooping(looping);
            if (enabled) {
                player.start();
            }
        }
    }

    public static void resume(Context context) {
        if (enabled && player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public static void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public static void release() {
        stop();
    }

    public static void setEnabled(boolean enabled) {
        MusicPlayer.enabled = enabled;
        if (!enabled) {
            pause();
        }
    }

    public static String getTrackName() {
        return trackName;
    }
}
