package com.bralefen.video_render;

import android.graphics.SurfaceTexture;

import com.bralefen.video_render.base.IBaseCameraControl;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.util.Map;

/**
 * A render slot of the render view. It holds the stream given to it (RenderItemInfo) and the
 * source drawing that stream, and forwards control to the source.
 */
public interface IVideoRenderItem {
    void setCallback(IVideoRenderItemCallback callback);

    void setLinkHostInEngine(QHLiveCloudHostInEngine engine);

    /** The slot's surface is gone: the source is detached from it. */
    void onDetach();

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    void attach(SurfaceTexture surfaceTexture, int width, int height);

    void detach(SurfaceTexture surfaceTexture);

    void start();

    void stop(int flag);

    void stopCamera();

    void setRenderInfo(RenderItemInfo info);

    void setRenderItemInfo(RenderItemInfo info);

    RenderItemInfo getRenderItemInfo();

    /** Takes the new info when it is the same user's stream; true when it did. */
    boolean updateInfoIfSameUser(RenderItemInfo info);

    boolean isSameUid(String uid);

    boolean isSameSn(String sn);

    int getAudioChannelId();

    void setAudioChannel(int channel);

    IBaseCameraControl getCameraControl();

    /** The camera control of a camera slot, whose gestures the engine asks for; null otherwise. */
    IBaseCameraControl getGestureInfo();

    Map<String, Object> getMediaInformation();

    long getCurrentStreamTime();

    void setMute(boolean mute);

    void muteLocalVideoStream(boolean mute, boolean muteVideo);

    void enableAudioVolumeIndication(boolean enable);

    int getAudioVolume();

    void setAudioMode(boolean headset);

    void setInBackground(boolean inBackground);

    void setLandMode(boolean land);

    void startRecordAudio();

    void stopRecordAudio();

    int getVideoWidth();

    int getVideoHeight();

    void onSurfaceSizeChanged(int width, int height);
}
