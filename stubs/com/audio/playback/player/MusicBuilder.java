/*
 * Stand-in for the outside audio library's music request: names a raw resource and hands it to
 * MusicPlayer, which plays one track at a time.
 */
package com.audio.playback.player;

import android.content.Context;

import com.audio.player.engine.MusicPlayer;

public final class MusicBuilder {
    private int resource;
    private String name = "";
    private boolean looping;

    public static MusicBuilder newBuilder() {
        return new MusicBuilder();
    }

    public MusicBuilder setResource(int resource) {
        this.resource = resource;
        return this;
    }

    public MusicBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public MusicBuilder enableLooping() {
        looping = true;
        return this;
    }

    public void play(Context context) {
        MusicPlayer.play(context, resource, name, looping);
    }
}
