/*
 * Stand-in for the outside audio library's sound-effect engine, over android.media.SoundPool.
 * Effects are loaded once; one asked for before its sample is ready plays when loading completes.
 * A repeated effect loops until stop(); nothing plays while it is disabled.
 */
package com.audio.player.engine;

import android.content.Context;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SoundPlayer {
    private static SoundPool pool;
    private static final Map<Integer, Integer> samples = new HashMap<>();
    private static final Set<Integer> ready = new HashSet<>();
    private static final Map<Integer, Integer> pendingLoops = new HashMap<>();
    private static final List<Integer> streams = new ArrayList<>();
    private static boolean enabled = true;

    private static SoundPool pool() {
        if (pool == null) {
            pool = new SoundPool.Builder().setMaxStreams(4).build();
            pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (status == 0) {
                        ready.add(sampleId);
                    }
                    Integer loop = pendingLoops.remove(sampleId);
                    if (loop != null && status == 0 && enabled) {
                        start(sampleId, loop);
                    }
                }
            });
        }
        return pool;
    }

    private static int sample(int resource, Context context) {
        Integer sampleId = samples.get(resource);
        if (sampleId == null) {
            sampleId = pool().load(context.getApplicationContext(), resource, 1);
            samples.put(resource, sampleId);
        }
        return sampleId;
    }

    private static void start(int sampleId, int loop) {
        int stream = pool.play(sampleId, 1f, 1f, 1, loop, 1f);
        if (stream != 0) {
            streams.add(stream);
        }
    }

    /** Preloads the effects, so they are ready when first played. */
    public static void load(List<Integer> resources, Context context) {
        for (int resource : resources) {
            sample(resource, context);
        }
    }

    public static void play(Context context, int resource, boolean repeat) {
        if (!enabled) {
            return;
        }
        int sampleId = sample(resource, context);
        int loop = repeat ? -1 : 0;
        if (ready.contains(sampleId)) {
            start(sampleId, loop);
        } else {
            pendingLoops.put(sampleId, loop);
        }
    }

    /** Stops the effects still playing, loops included. */
    public static void stop() {
        if (pool != null) {
            for (int stream : streams) {
                pool.stop(stream);
            }
        }
        streams.clear();
        pendingLoops.clear();
    }

    public static void pause(Context context) {
        if (pool != null) {
            pool.autoPause();
        }
    }

    public static void setEnabled(boolean enabled) {
        SoundPlayer.enabled = enabled;
        if (!enabled) {
            stop();
        }
    }

    public static void release() {
        if (pool != null) {
            pool.release();
            pool = null;
        }
        samples.clear();
        ready.clear();
        pendingLoops.clear();
        streams.clear();
    }
}
