/*
 * Mixes audio from several users into one encoded stream with a BaseAudMixer, passing the AAC
 * frames and extra data to a RenderRecorderListener. start must run first to build the mixer.
 * pushData opens one mixer channel per user id the first time that user sends data. closeChannel
 * and release share LOCK and change the mixer and the set of open channels.
 */
package com.bralefen.video_render;

import android.util.Log;

import com.bralefen.utils.LivingLog;
import com.utils.base.BaseAudMixer;

import java.nio.ByteBuffer;
import java.util.LinkedHashSet;

class AudioMixer {

    private static final String TAG = "VideoRenderSurfaceView";

    /**
     * Static, so every instance and any other class in this package that locks it share one
     * monitor.
     */
    static final Object LOCK = new Object();
    /**
     * 音频混音
     */
    private BaseAudMixer mixer;
    /**
     * 音频已经 打开的
     */
    private LinkedHashSet<Integer> openChannels;

    /**
     * 混音对外监听
     */
    private RenderRecorderListener listener;

    void start(int videoSize, RenderRecorderListener listener) {
        this.listener = listener;
        openChannels = new LinkedHashSet<>(videoSize);
        mixer = new BaseAudMixer();
        // Encoded output comes back through this listener, and each forward goes to whichever
        // listener field is set at that moment.
        int result = mixer.init(new BaseAudMixer.aud_mix_listen() {
            @Override
            public int onCapAAC(ByteBuffer buf, int len, long timestamp, int source) {
                if (AudioMixer.this.listener != null) AudioMixer.this.listener.onCapAudioAAC(buf, len, timestamp, source);
                return 0;
            }

            @Override
            public int onComplete() {
                return 0;
            }

            @Override
            public int onErr(int err, int number) {
                Log.e(TAG, "aud_mix_listen onErr what=" + err + " extra=" + number,
                        new Error("AudioMixer"));
                return 0;
            }

            @Override
            public int onExtraReady(ByteBuffer buffer, int size) {
                if (AudioMixer.this.listener != null) AudioMixer.this.listener.onExtraReady(buffer, size);
                return 0;
            }
        });
        // Failures are only logged; start still goes on to begin and mixEncInit, and the mixer
        // stays set.
        if (result < 0) {
            Log.e(TAG, "mAudioMixer init error=" + result, new Error("AudioMixer" + result));
        }
        result = mixer.begin();
        if (result < 0) {
            Log.e(TAG, "mAudioMixer begin error=" + result, new Error("AudioMixer" + result));
        }
        result = mixer.mixEncInit(0, 1, 44100);
        if (result < 0) {
            Log.e(TAG, "mAudioMixer mixEncInit error=" + result, new Error("AudioMixer" + result));
        }
    }

    void release() {
        synchronized (LOCK) {
            // With both fields null, closeChannel and pushData become no-ops until start runs
            // again.
            openChannels = null;
            if (mixer != null) {
                mixer.release();
                mixer = null;
            }
        }
    }

    /**
     * 移除
     */
    void closeChannel(int id) {
        LivingLog.debug(TAG, "mAudioMixer.mixCloseChannel " + openChannels + "  id=" + id);
        synchronized (LOCK) {
            try {
                if (openChannels != null && mixer != null) {
                    // Only ids that pushData opened successfully are closed. The id leaves
                    // openChannels, so the user's next data opens a new channel.
                    if (openChannels.contains(id)) {
                        mixer.mixCloseChannel(id);
                        openChannels.remove(id);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "removelive", e);
            }
        }
    }

    /**
     * 对外接口，扔原始数据进来混一混后出编码后的数据，最后由回调回传出来
     */
    void pushData(int userId, int channelId, ByteBuffer buffer, long timestamp, int bits, int freq,
            int channel) {
        if (mixer == null || openChannels == null) return;
        // If opening the channel fails, the id is not recorded, so the next call tries to open it
        // again; the data is still passed to mixSetData.
        if (!openChannels.contains(userId)) {
            int result = mixer.mixOpenChannel(userId, 1, freq, bits, channel);
            if (result < 0) {
                Log.e(TAG, "mixOpenChannel error=" + result);
            } else {
                openChannels.add(userId);
            }
        }
        mixer.mixSetData(userId, buffer, channelId, timestamp, 0);
    }
}
