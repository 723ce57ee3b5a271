/*
 * Declares the listener callbacks that HostInCallback relays engine events to. Each method matches
 * an event of QHLiveCloudEngineEventHandler and receives the same arguments the engine handler
 * got. Implementations take effect only after HostInCallback.addCallBack registers them.
 */
package com.qihoo.livecloudrefactor.hostin.main;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;

public interface HostInCallBackEvent {
    void onJoinChannelSuccess(final String channel, final String uid, final int elapsed);

    void onFirstRemoteVideoFrame(final String uid, final int width, final int height, final int elapsed);

    void onUserOffline(String uid, int reason);

    void onLeaveChannel(QHLiveCloudEngineEventHandler.RtcStats stats);

    void onError(int err, int code);

    void onConnectionLost(int lostReason);

    void onRtcStats(QHLiveCloudEngineEventHandler.RtcStats stats);

    void onRemoteVideoStats(QHLiveCloudEngineEventHandler.RemoteVideoStats stats);

    void onNetworkQuality(String uid, int txQuality, int rxQuality);

    void onAudioVolumeIndication(final QHLiveCloudEngineEventHandler.AudioVolumeInfo[] speakers, final int totalVolume);
}
