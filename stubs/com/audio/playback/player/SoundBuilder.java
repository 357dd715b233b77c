/*
 * Stand-in for the outside audio library's sound-effect request: names a raw resource and hands it
 * to SoundPlayer; a repeated effect loops until it is stopped.
 */
package com.audio.playback.player;

import android.content.Context;

import com.audio.player.engine.SoundPlayer;

public final class SoundBuilder {
    private int resource;
    private boolean repeat;

    public static SoundBuilder newBuilder() {
        return new SoundBuilder();
    }

    public SoundBuilder setResource(int resource) {
        this.resource = resource;
        return this;
    }

    public SoundBuilder setRepeat(boolean repeat) {
        this.repeat = repeat;
        return this;
    }

    public void play(Context context) {
        SoundPlayer.play(context, resource, repeat);
    }
}
