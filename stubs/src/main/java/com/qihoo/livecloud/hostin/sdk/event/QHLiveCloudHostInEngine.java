/*
 * Stands in for the co-host (RTC) SDK's engine interface
 * (com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine): the calls an engine adapter
 * (the Zego-backed QHLiveCloudUseZego) implements, and the render items call. No engine of the
 * vendor is here; the adapter's own SDK is a stand-in too.
 */
package com.qihoo.livecloud.hostin.sdk.event;

import android.view.View;

/**
 * An engine adapter implements these calls; most of them answer an int status code.
 * QHMixStreamConfig is immutable: the address and canvas size are fixed when it is built and are
 * passed to setMixStreamInfo. QHMixStreamRegion is a bare record with public mutable fields. An
 * array of regions places each stream on that canvas through updateMixStreamConfig, or goes to the
 * feedback reporter.
 */
public interface QHLiveCloudHostInEngine {
    /** Where and how large the mixed (combined) stream of a co-host session is published. */
    class QHMixStreamConfig {
        private final String mixStreamAddr;
        private final int canvasWidth;
        private final int canvasHeight;

        public QHMixStreamConfig(String mixStreamAddr, int canvasWidth, int canvasHeight) {
            this.mixStreamAddr = mixStreamAddr;
            this.canvasWidth = canvasWidth;
            this.canvasHeight = canvasHeight;
        }

        public String getMixStreamAddr() {
            return mixStreamAddr;
        }

        public int getCanvasWidth() {
            return canvasWidth;
        }

        public int getCanvasHeight() {
            return canvasHeight;
        }
    }

    /** One stream's place on the mixed canvas. */
    class QHMixStreamRegion {
        public String streamID;
        public int x;
        public int y;
        public int width;
        public int height;
    }

    int setMixStreamInfo(QHMixStreamConfig config);

    int joinChannel(String channelName, String token, String userId, int optionalUid);

    int joinChannel(String channelName, String userId, int optionalUid);

    int leaveChannel();

    int startPreview();

    int stopPreview();

    int setupLocalVideo(View view, int renderMode, String userId);

    int setRemoteVideoExternalRender(String userId, String streamId, QHExternalRenderCallback callback);

    int setLocalVideoExternalRender(QHLocalVideoRenderCallback callback);

    int setupRemoteVideo(Object surface, int renderMode, String uid, String sn);

    int removeRemoteVideo(String sn, String uid);

    int setLocalRenderMode(int renderMode);

    int setRemoteRenderMode(String userId, int renderMode);

    int switchCamera();

    int setVideoProfile(int profile, boolean portraitMode);

    int setVideoProfileEx(int width, int height, int frameRateFps, int bitrateKbps);

    int muteLocalVideoStream(boolean mute);

    int setEnableSpeakerphone(boolean enabled);

    boolean isSpeakerphoneEnabled();

    int enableAudioVolumeIndication(int interval, int smooth);

    int muteLocalAudioStream(boolean mute);

    int muteAllRemoteAudioStreams(boolean muted);

    int muteAllRemoteVideoStreams(boolean muted);

    int muteRemoteAudioStream(String userId, boolean muted);

    int muteRemoteVideoStream(String userId, boolean muted);

    int enableDualStreamMode(boolean enabled);

    int setRemoteVideoStreamType(String uid, int streamType);

    int enableLocalVideo(boolean enabled);

    int enableBeautyCapture(boolean enabled);

    int enableVideo();

    int disableVideo();

    int setClientRole(int role);

    int updateMixStreamConfig(QHMixStreamRegion[] regions);

    int setAudioFrameCallback(QHHostinAudioFrameCallback callback);

    int setLocalAudioFrameCallback(QHHostinLocalAudioCallback callback);

    int useHardwareEncoder(boolean enable);

    String getParameter(String key, String value);

    int startAudioRecording(String filePath);

    int stopAudioRecording();

    int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);

    int stopAudioMixing();

    int renewChannelKey(String channelKey);

    int setChannelProfile(int profile);

    int setEncryptionMode(String encryptionMode);

    int setEncryptionSecret(String secret);

    int setLogFile(String filePath);

    int setLogFilter(int filter);

    int setLowStreamConfig(int width, int height, int frameRate, int bitrate);

    int setParameters(String parameters);

    void monitorBluetoothHeadsetEvent(boolean enabled);

    void monitorHeadsetEvent(boolean enabled);

    void monitorConnectionEvent(boolean enabled);

    void setPreferHeadset(boolean enabled);

    void destroy();

    void releaseEngine();

    long getNativeHandle();
}
