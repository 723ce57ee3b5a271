/*
 * Plays one sound file at a time from a shared instance. setSource stores a path and drops the
 * current player, and play builds, prepares and starts a new MediaPlayer from that path. A sound
 * that ends without looping releases itself through stopPlaying. All public calls synchronize on
 * the instance or class.
 */
package com.bralefen.audio;

import android.media.MediaPlayer;

import com.bralefen.utils.LivingLog;

/**
 * The one player of short sounds that H5 pages ask for: a local file, once or looping; a new
 * source replaces whatever played before.
 */
public class BralefenAudioPlayer {

    private static final String TAG = "BralefenAudioPlayer";
    private static BralefenAudioPlayer instance;

    /**
     * Owned here; null whenever nothing is prepared or playing.
     */
    private MediaPlayer player;
    private String source;
    private boolean looping;

    public static synchronized BralefenAudioPlayer getInstance() {
        if (instance == null) {
            instance = new BralefenAudioPlayer();
        }
        return instance;
    }

    /** Stops and frees the sound playing now, if any. */
    public static synchronized void stopPlaying() {
        if (instance != null) {
            instance.release();
        }
    }

    public synchronized void setSource(String path) {
        // Switching source stops the old sound at once, before play is called.
        release();
        source = path;
    }

    public synchronized void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public synchronized void play() {
        if (source == null) {
            return;
        }
        // Replaying the same source restarts it from the beginning on a fresh player.
        release();
        try {
            player = new MediaPlayer();
            player.setDataSource(source);
            player.setLooping(looping);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Reads the field when the sound ends, so setLooping(false) during playback
                    // lets the sound release itself at its end.
                    if (!looping) {
                        stopPlaying();
                    }
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            LivingLog.error(TAG, "play " + source + ": " + e);
            release();
        }
    }

    private void release() {
        if (player != null) {
            // stop throws IllegalStateException on a player that was never prepared, e.g. after
            // setDataSource failed; catching it lets release still run.
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}
