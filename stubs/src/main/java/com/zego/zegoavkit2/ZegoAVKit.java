/*
 * Stands in for the Zego RTC SDK's engine (com.zego.zegoavkit2.ZegoAVKit), which no registry
 * serves. There is no media engine or Zego server here: settings are accepted and kept, and
 * every step that needs the service (login, publish, play) is answered on the main looper with
 * the SDK's "not connected" result through the callbacks the caller set. No audio or video is
 * produced.
 */
package com.zego.zegoavkit2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoavkit2.callback.IZegoAudioPrepCallback2;
import com.zego.zegoavkit2.callback.ZegoAudioRecordCallback;
import com.zego.zegoavkit2.callback.ZegoExternalRenderCallback;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.zego.zegoavkit2.callback.ZegoLiveEventCallback;
import com.zego.zegoavkit2.entity.MixStreamInfo;
import com.zego.zegoavkit2.entity.ZegoExtPrepSet;
import com.zego.zegoavkit2.entity.ZegoUser;

import java.util.Map;

public class ZegoAVKit {
    /** Error code of every login/publish/play: no Zego server can be reached from here. */
    public static final int ERROR_NOT_CONNECTED = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ZegoLiveCallback liveCallback;
    private ZegoAudioRecordCallback audioRecordCallback;
    private ZegoLiveEventCallback liveEventCallback;
    private IZegoAudioPrepCallback2 audioPrepCallback;
    private ZegoExternalRenderCallback externalRenderCallback;
    private boolean inited;
    private long appId;
    private byte[] signKey;
    private String channel;

    public ZegoAVKit() {
    }

    /**
     * Ignored: no log is written to logDir.
     */
    public void setLogLevel(Context context, int level, String logDir) {
    }

    public void setVideoCaptureFactory(ZegoVideoCaptureFactory factory) {
    }

    public void setExternalRender(boolean enable) {
    }

    /**
     * Keeps the id and key and always answers true; unlike the SDK, no engine is started and
     * nothing checks them.
     */
    public boolean init(long appId, byte[] signKey, Context context) {
        this.appId = appId;
        this.signKey = signKey;
        inited = true;
        return true;
    }

    /**
     * Also drops callbacks still queued on the main looper, so a failure posted before unInit is
     * never delivered.
     */
    public boolean unInit() {
        inited = false;
        mainHandler.removeCallbacksAndMessages(null);
        return true;
    }

    /**
     * A fixed string, not the SDK's version.
     */
    public String version() {
        return "standin";
    }

    public static void setAudioDeviceMode(int mode) {
    }

    public static void enableAudioPrep2(boolean enable, ZegoExtPrepSet set) {
    }

    public static void requireHardwareDecoder(boolean require) {
    }

    /** No hardware encoder is available here. */
    public static boolean requireHardwareEncoder(boolean require) {
        return false;
    }

    public void setZegoLiveCallback(ZegoLiveCallback callback) {
        liveCallback = callback;
    }

    public void setZegoAudioRecordCallback(ZegoAudioRecordCallback callback) {
        audioRecordCallback = callback;
    }

    public void setZegoLiveEventCallback(ZegoLiveEventCallback callback) {
        liveEventCallback = callback;
    }

    public void setZegoAudioPrepCallback2(IZegoAudioPrepCallback2 callback) {
        audioPrepCallback = callback;
    }

    public void setZegoExternalRenderCallback(ZegoExternalRenderCallback callback) {
        externalRenderCallback = callback;
    }

    /** Accepted; the login then fails on the main looper with ERROR_NOT_CONNECTED. */
    public boolean loginChannel(ZegoUser user, final String channel) {
        this.channel = channel;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveCallback != null) {
                    liveCallback.onLoginChannel(channel, ERROR_NOT_CONNECTED);
                }
            }
        });
        return true;
    }

    public boolean logoutChannel() {
        channel = null;
        return true;
    }

    /**
     * Like startPublishMixStream, answers true but never publishes: onPublishStop follows on the
     * main looper with ERROR_NOT_CONNECTED, and onPublishSucc is never called.
     */
    public boolean startPublish(String channel, String streamId) {
        postPublishStop(channel, streamId);
        return true;
    }

    public boolean startPublishMixStream(String channel, String streamId, String mixStreamUrl, int width, int height, int flag) {
        postPublishStop(channel, streamId);
        return true;
    }

    private void postPublishStop(final String channel, final String streamId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveCallback != null) {
                    liveCallback.onPublishStop(ERROR_NOT_CONNECTED, streamId, channel);
                }
            }
        });
    }

    public void setMixStreamOutputAudioConfig(int config) {
    }

    public void setPublishConfig(Map<String, Object> config) {
    }

    public void enableRateControl(boolean enable) {
    }

    public boolean updateMixStreamConfig(MixStreamInfo[] infos) {
        return true;
    }

    /** Nothing is published, so there is nothing to stop. */
    public boolean stopPublish() {
        return true;
    }

    /** Accepted; the stream then stops on the main looper with ERROR_NOT_CONNECTED. */
    public boolean startPlayStream(final String streamId, ZegoAVKitCommon.ZegoRemoteViewIndex index) {
        // The channel is read now, so the later onPlayStop names the channel of the last
        // loginChannel, or null after logoutChannel.
        final String ch = channel;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveCallback != null) {
                    liveCallback.onPlayStop(ERROR_NOT_CONNECTED, streamId, ch);
                }
            }
        });
        return true;
    }

    public boolean stopPlayStream(String streamId) {
        return true;
    }

    public boolean startPreview() {
        return true;
    }

    public boolean stopPreview() {
        return true;
    }

    public void setLocalView(View view) {
    }

    public boolean setLocalViewMode(ZegoAVKitCommon.ZegoVideoViewMode mode) {
        return true;
    }

    public boolean setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex index, Object view) {
        return true;
    }

    public boolean setRemoteViewMode(ZegoAVKitCommon.ZegoRemoteViewIndex index, ZegoAVKitCommon.ZegoVideoViewMode mode) {
        return true;
    }

    public void setAppOrientation(int orientation) {
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        return true;
    }

    public boolean setFrontCam(boolean front) {
        return true;
    }

    public boolean enableCamera(boolean enable) {
        return true;
    }

    public boolean enableMic(boolean enable) {
        return true;
    }

    public void enableTorch(boolean enable) {
    }

    public boolean enableSpeaker(boolean enable) {
        return true;
    }

    public boolean setBuiltInSpeakerOn(boolean on) {
        return true;
    }

    public int activateAudioPlayStream(int index, boolean active) {
        return 0;
    }

    public int activateVideoPlayStream(int index, boolean active) {
        return 0;
    }

    /** No capture runs here, so no audio frame is ever delivered. */
    public void enableAudioRecord(boolean enable) {
    }

    /** Silence: nothing is captured. */
    public float getCaptureSoundLevel() {
        return 0f;
    }

    /** Silence: nothing is played. */
    public float getRemoteSoundLevel(ZegoAVKitCommon.ZegoRemoteViewIndex index) {
        return 0f;
    }
}
