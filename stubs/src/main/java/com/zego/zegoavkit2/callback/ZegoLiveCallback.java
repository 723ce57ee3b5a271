/*
 * Stands in for the Zego RTC SDK (com.zego.zegoavkit2), which no registry serves. No media
 * engine or server is here: calls are accepted, and what would need the service is reported
 * as "not connected" through the SDK callbacks.
 */
package com.zego.zegoavkit2.callback;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon;

import java.util.HashMap;

public interface ZegoLiveCallback {
    void onLoginChannel(String liveChannel, int errCode);

    void onPublishSucc(String streamID, String channel, HashMap<String, Object> info);

    void onPublishStop(int retCode, String streamID, String channel);

    void onPlaySucc(String streamID, String channel);

    void onPlayStop(int retCode, String streamID, String channel);

    void onVideoSizeChanged(String streamID, int width, int height);

    void onCaptureVideoSize(int width, int height);

    void onPlayQualityUpdate(String streamID, ZegoAVKitCommon.StreamQuality quality);

    void onPublishQualityUpdate(String streamID, ZegoAVKitCommon.StreamQuality quality);

    void onMixStreamConfigUpdate(int errCode, String mixStreamID, HashMap<String, Object> info);

    void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex index);

    void onTakeLocalViewSnapshot(Bitmap bitmap);

    AuxData onAuxCallback(int dataLen);
}
