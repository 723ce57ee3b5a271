/*
 * Each method turns one report from a render slot into an action on the plugin or its mixer. Size
 * reports carry the slot's position to plugin.setItemSize. Audio reaches the mixer through
 * onAudioPCM, and byte-array frames are wrapped into buffers first. Player events are logged only
 * in debug builds, while errors are always logged.
 */
package com.bralefen.video_render;

import android.util.Log;

import com.bralefen.env.AppEnvLite;

import java.nio.ByteBuffer;

/**
 * Callback of a render slot: a new video size resizes the slot's surface, and the slot's audio
 * goes to the view's mixer (while one records) on the slot's channel.
 */
class VideoRenderItemCallbackSimple implements IVideoRenderItemCallback {
    private static final String TAG = "VideoRenderItemCallback";

    /**
     * Fixed at construction. The item is read again on every push, so a channel change on the slot
     * applies to the next frame.
     */
    protected final int position;
    protected final VideoRenderSurfaceViewPlugin plugin;
    protected final IVideoRenderItem item;

    VideoRenderItemCallbackSimple(int position, VideoRenderSurfaceViewPlugin plugin, IVideoRenderItem item) {
        this.position = position;
        this.plugin = plugin;
        this.item = item;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Zero or negative sizes, such as 0x720 before a stream has decoded, are dropped so the
        // slot keeps its last size.
        if (width > 0 && height > 0) {
            plugin.setItemSize(position, width, height);
        }
    }

    @Override
    public void onCameraFrame(byte[] data, int width, int height) {
    }

    @Override
    public void onAudioFrame(byte[] data, int sampleRate, int channels, int bits) {
        if (data != null) {
            // ByteBuffer.wrap shares the array without copying, and the timestamp is wall-clock
            // milliseconds. Passing the slot's channel as id makes both channel arguments of
            // pushData equal for these frames.
            onAudioPCM(item.getAudioChannelId(), data.length, ByteBuffer.wrap(data),
                    System.currentTimeMillis(), sampleRate, channels, bits);
        }
    }

    @Override
    public void onAudioPCM(int id, int length, ByteBuffer buffer, long timestamp, int sampleRate, int channels, int bits) {
        // The mixer is read and fed under AudioMixer.LOCK. Any code that also takes this lock
        // cannot change the mixer between the null check and pushData.
        synchronized (AudioMixer.LOCK) {
            AudioMixer mixer = plugin.getAudioMixer();
            // No mixer means nothing is recording, and the frame is dropped.
            if (mixer != null) {
                // The first argument is always the slot's own channel, and the second is the id
                // the caller passed.
                mixer.pushData(item.getAudioChannelId(), id, buffer, timestamp, bits, sampleRate, channels);
            }
        }
    }

    @Override
    public void onInfo(int what, long extra) {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "onInfo pos=" + position + " what=" + what + " extra=" + extra);
        }
    }

    @Override
    public void onBufferingStart() {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "onBufferingStart pos=" + position);
        }
    }

    @Override
    public void onBufferingProgress(int progress) {
    }

    @Override
    public void onBufferingStop() {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "onBufferingStop pos=" + position);
        }
    }

    @Override
    public void onCompletion() {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "onCompletion pos=" + position);
        }
    }

    @Override
    public void onError(int what, int extra) {
        // Logged in every build, unlike the events above.
        Log.e(TAG, "onError pos=" + position + " what=" + what + " extra=" + extra);
    }
}
