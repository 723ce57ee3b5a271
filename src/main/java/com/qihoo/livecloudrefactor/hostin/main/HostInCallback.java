/*
 * Relays events from the SDK's engine handler to every registered HostInCallBackEvent listener.
 * Callers get the shared instance from getInstance and register listeners with addCallBack. Each
 * overridden event then walks the listener list in registration order, passing its arguments
 * through unchanged. Join, first-frame, offline, leave and error events are logged before they are
 * relayed. onFirstRemoteVideoDecoded and onUserJoined are dropped, and onWarning is only logged.
 */
package com.qihoo.livecloudrefactor.hostin.main;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class HostInCallback extends QHLiveCloudEngineEventHandler {
    /**
     * Registered listeners in the order they were added; addCallBack keeps equal duplicates out of
     * this list.
     */
    private List<HostInCallBackEvent> allCallBack = new ArrayList<>();

    /**
     * Holder class: the instance is built on the first getInstance call, and JVM class
     * initialization makes that happen only once.
     */
    private static class HostInCallbackHolder {
        private static HostInCallback instance = new HostInCallback();
    }

    public static HostInCallback getInstance() {
        return HostInCallbackHolder.instance;
    }

    public void addCallBack(HostInCallBackEvent event) {
        if(event == null) {
            return;
        }
        // contains compares with equals, so re-adding a listener that is already registered keeps
        // a single entry, and that listener is still called once per event.
        if(!allCallBack.contains(event)) {
            allCallBack.add(event);
        }
    }

    public void removeCallBack(HostInCallBackEvent event) {
        if(event == null) {
            return;
        }
        // Removes the first equal entry; removing a listener that was never registered changes
        // nothing.
        allCallBack.remove(event);
    }

    @Override
    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
        Logger.d("LiveCloudHostIn",
                "LiveCloudHostIn: kay, onJoinChannelSuccess " +
                        channel + " " + uid + " " + elapsed + " " + elapsed);
        // size() is re-read on each pass, so a listener added during dispatch is called in the
        // same pass; e.g. with [A, B], if A adds C, the loop reaches index 2 and calls C.
        for (int i = 0; i< allCallBack.size();i++) {
            allCallBack.get(i).onJoinChannelSuccess(channel,uid,elapsed);
        }
    }

    /**
     * Not relayed: listeners learn of the first remote video only through onFirstRemoteVideoFrame.
     */
    @Override
    public void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {

    }

    @Override
    public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
        Logger.d("LiveCloudHostIn",
                "LiveCloudHostIn: kay, onFirstRemoteVideoDecoded, uid: "
                        + uid);
        for (int i = 0; i<allCallBack.size();i++) {
            allCallBack.get(i).onFirstRemoteVideoFrame(uid, width, height, elapsed);
        }
    }

    @Override
    public void onUserOffline(String uid, int reason) {
        Logger.d("LiveCloudHostIn",
                "LiveCloudHostIn: kay, onUserOffline, uid: " + uid
                        + ",reason: " + reason);
        for (int i = 0; i< allCallBack.size();i++) {
            allCallBack.get(i).onUserOffline(uid,reason);
        }
    }

    @Override
    public void onLeaveChannel(QHLiveCloudEngineEventHandler.RtcStats stats) {
        // stats must be non-null, because its toString() runs before any listener is called.
        Logger.d("LiveCloudHostIn",
                "LiveCloudHostIn: kay, onLeaveChannel, RtcStats: "
                        + stats.toString());
        for (int i = 0; i < allCallBack.size(); i++) {
            allCallBack.get(i).onLeaveChannel(stats);
        }
    }

    @Override
    public void onError(int err, int code) {
        Logger.e("LiveCloudHostIn",
                "LiveCloudHostIn: onError, err: " + err + " code=" + code);
        for (int i = 0; i< allCallBack.size();i++) {
            allCallBack.get(i).onError(err,code);
        }
    }

    @Override
    public void onUserJoined(String uid, int elapsed) {
    }

    @Override
    public void onWarning(int warn) {
        // Warnings have no listener method and are only logged.
        Logger.w("LiveCloudHostIn",
                "LiveCloudHostIn: onWarning: warn: " + warn);
    }

    @Override
    public void onConnectionLost(int lostReason) {
        for (int i = 0; i< allCallBack.size();i++) {
            allCallBack.get(i).onConnectionLost(lostReason);
        }
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        for (int i = 0; i< allCallBack.size();i++) {
            allCallBack.get(i).onRtcStats(stats);
        }
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        for (int i = 0; i< allCallBack.size();i++) {
            allCallBack.get(i).onRemoteVideoStats(stats);
        }
    }

    @Override
    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
        for (int i = 0; i< allCallBack.size();i++) {
            allCallBack.get(i).onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

    @Override
    public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, final int totalVolume) {
        // Every listener gets the same array reference, so any change one listener makes to it is
        // seen by the listeners after it.
        for (int i = 0; i< allCallBack.size();i++) {
            allCallBack.get(i).onAudioVolumeIndication(speakers, totalVolume);
        }
    }
}
