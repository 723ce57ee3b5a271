package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.bralefen.video_render.base.IBaseCameraControl;

import java.util.Map;

/**
 * One source drawn into a render slot: a camera, a co-host stream or a player. It draws into the
 * SurfaceTexture its slot hands it and reports through its IVideoRenderItemCallback.
 */
public interface IVideoDoRenderItem {
    void setCallback(IVideoRenderItemCallback callback);

    void init(Activity activity);

    Surface setSurface(Surface surface, SurfaceTexture texture, int width, int height);

    void setRenderInfo(RenderItemInfo info);

    void start();

    void stop(int flag);

    void destroy();

    int getID();

    long getCurrentStreamTime();

    Map<String, Object> getMediaInformation();

    void muteLocalVideoStream(boolean mute, boolean muteVideo);

    void enableAudioVolumeIndication(boolean enable);

    int getAudioVolumeIndication();

    IBaseCameraControl getCameraControl();

    void stopCamera();

    void startRecordAudio();

    void stopRecordAAC();

    void setInBackground(boolean inBackground);

    void setLandMode(boolean land);

    void setMute(boolean mute);

    boolean onSurfaceTextureDestroyed(SurfaceTexture surface);

    void onSurfaceTextureSizeChanged(int width, int height);
}
