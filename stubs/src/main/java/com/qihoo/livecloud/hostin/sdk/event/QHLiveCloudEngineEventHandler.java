/*
 * Stands in for the co-host (RTC) SDK's event handler base
 * (com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler): every event is a no-op
 * to override, with the SDK's stats holders.
 */
package com.qihoo.livecloud.hostin.sdk.event;

/**
 * Subclasses override only the events they need, since every event method here has an empty body.
 * RtcStats, RemoteVideoStats and AudioVolumeInfo are plain holders with public mutable fields,
 * filled only through their constructors. RtcStats.toString prints just totalDuration, txKBitRate,
 * fps and quality.
 */
public abstract class QHLiveCloudEngineEventHandler {
    public static class RtcStats {
        public int totalDuration;
        public int txBytes;
        public int rxBytes;
        public int txKBitRate;
        public int rxKBitRate;
        public int txAudioKBitRate;
        public int rxAudioKBitRate;
        public int txVideoKBitRate;
        public int rxVideoKBitRate;
        public int users;
        public double cpuTotalUsage;
        public double cpuAppUsage;
        public int fps;
        public int quality;

        public RtcStats(int totalDuration, int txBytes, int rxBytes, int txKBitRate, int rxKBitRate,
                        int txAudioKBitRate, int rxAudioKBitRate, int txVideoKBitRate, int rxVideoKBitRate,
                        int users, double cpuTotalUsage, double cpuAppUsage, int fps, int quality) {
            this.totalDuration = totalDuration;
            this.txBytes = txBytes;
            this.rxBytes = rxBytes;
            this.txKBitRate = txKBitRate;
            this.rxKBitRate = rxKBitRate;
            this.txAudioKBitRate = txAudioKBitRate;
            this.rxAudioKBitRate = rxAudioKBitRate;
            this.txVideoKBitRate = txVideoKBitRate;
            this.rxVideoKBitRate = rxVideoKBitRate;
            this.users = users;
            this.cpuTotalUsage = cpuTotalUsage;
            this.cpuAppUsage = cpuAppUsage;
            this.fps = fps;
            this.quality = quality;
        }

        @Override
        public String toString() {
            return "RtcStats{totalDuration=" + totalDuration + ", txKBitRate=" + txKBitRate + ", fps=" + fps
                    + ", quality=" + quality + "}";
        }
    }

    public static class RemoteVideoStats {
        public String uid;
        public int delay;
        public int width;
        public int height;
        public int receivedBitrate;
        public int receivedFrameRate;
        public int rxStreamType;
        public int quality;

        public RemoteVideoStats(String uid, int delay, int width, int height, int receivedBitrate,
                                int receivedFrameRate, int rxStreamType, int quality) {
            this.uid = uid;
            this.delay = delay;
            this.width = width;
            this.height = height;
            this.receivedBitrate = receivedBitrate;
            this.receivedFrameRate = receivedFrameRate;
            this.rxStreamType = rxStreamType;
            this.quality = quality;
        }
    }

    public static class AudioVolumeInfo {
        public String uid;
        public int volume;

        public AudioVolumeInfo(String uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }
    }

    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
    }

    public void onUserOffline(String uid, int reason) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onError(int err, int code) {
    }

    public void onUserJoined(String uid, int elapsed) {
    }

    public void onWarning(int warn) {
    }

    public void onConnectionLost(int lostReason) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }
}
