/*
 * setRenderItemInfo stores the stream and gives it a mix channel. attach builds the source lazily
 * from that stream, hands it the callback, activity and surface, and then replays the settings
 * stored in the fields. Setters made before a source exists are kept in fields and reach the
 * source when attach runs. stop destroys the source and zeroes the video size, so the next attach
 * builds a fresh source from the current info. updateInfoIfSameUser keeps the running source when
 * only the details of the same stream change.
 */
package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.bralefen.env.AppEnvLite;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One render slot of VideoRenderSurfaceViewPlugin. The stream it is given (RenderItemInfo)
 * decides its source: the GL beauty camera (LiveGL, LinkGL), the plain camera (LiveYUV), the
 * co-host camera (LinkGuest), a co-host stream (PlayerLink) or a player (Player360, PlayerM3u8).
 * The source is made when the slot's surface arrives (attach) and dropped on stop.
 */
class VideoRenderItemContainer implements IVideoRenderItem {
    private static final String TAG = "VideoRenderItemContainer";
    /**
     * The counter is shared by all slots in the process and starts at 1, so channel 0 means none
     * has been assigned.
     */
    private static final AtomicInteger sNextAudioChannel = new AtomicInteger(1);

    /**
     * The slot does not keep the activity alive. If the activity is gone, get returns null and
     * init receives null.
     */
    private final WeakReference<Activity> activityRef;
    private IVideoRenderItemCallback callback;
    /**
     * Kept so that link sources made later in createSource receive the engine.
     */
    private QHLiveCloudHostInEngine hostInEngine;
    private RenderItemInfo info;
    private IVideoDoRenderItem source;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int videoWidth;
    private int videoHeight;
    private int audioChannel;
    /**
     * These flags are remembered so that attach can replay them onto a source made after they were
     * set.
     */
    private boolean mute;
    private boolean muteVideo;
    private boolean volumeIndication;
    private boolean inBackground;
    private boolean landMode;
    private boolean headset;

    VideoRenderItemContainer(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void setCallback(IVideoRenderItemCallback callback) {
        this.callback = callback;
        // A source that already exists switches to the new callback at once.
        if (source != null) {
            source.setCallback(callback);
        }
    }

    @Override
    public void setLinkHostInEngine(QHLiveCloudHostInEngine engine) {
        hostInEngine = engine;
        // Only the two link source types take an engine, and other sources are left alone.
        if (source instanceof CameraLinkRender) {
            ((CameraLinkRender) source).setLinkEngine(engine);
        } else if (source instanceof LinkPlayerRender) {
            ((LinkPlayerRender) source).setLinkEngine(engine);
        }
    }

    /** Makes the source for the stream's render type; null for a missing type. */
    private IVideoDoRenderItem createSource(RenderItemInfo info) {
        // With no info or no type there is no source, and attach then returns with the slot empty.
        if (info == null || info.renderType == null) {
            return null;
        }
        switch (info.renderType) {
            case LiveGL:
            case LinkGL:
                return new CameraHardRender();
            case LiveYUV:
                return new CameraSoftRender();
            case LinkGuest: {
                CameraLinkRender render = new CameraLinkRender();
                render.setLinkEngine(hostInEngine);
                return render;
            }
            case PlayerLink: {
                LinkPlayerRender render = new LinkPlayerRender();
                render.setLinkEngine(hostInEngine);
                return render;
            }
            case Player360:
            case PlayerM3u8:
            // Any type not listed above falls back to the player source.
            default:
                return new M3u8PlayerRender();
        }
    }

    @Override
    public void attach(SurfaceTexture surfaceTexture, int width, int height) {
        // The texture is stored even when no source can be made, so onDetach still finds it.
        this.surfaceTexture = surfaceTexture;
        // The source is made once and reused by later attaches, which only give it the new
        // texture.
        if (source == null) {
            source = createSource(info);
            if (source == null) {
                return;
            }
            source.setCallback(callback);
            source.init(activityRef.get());
        }
        // The previous surface is passed in and the returned one replaces it. After
        // setSurfaceTexture(null) the value passed is null.
        surface = source.setSurface(surface, surfaceTexture, width, height);
        source.setMute(mute);
        // The same mute flag goes to both calls, so audio mute and video mute are replayed
        // together.
        source.muteLocalVideoStream(mute, muteVideo);
        source.enableAudioVolumeIndication(volumeIndication);
        source.setInBackground(inBackground);
    }

    @Override
    public void detach(SurfaceTexture surfaceTexture) {
        // The source is told its texture is gone, and its return value is ignored.
        if (source != null && surfaceTexture != null) {
            source.onSurfaceTextureDestroyed(surfaceTexture);
        }
        // The field is cleared only for the same texture, so detaching an old texture after a
        // newer attach keeps the newer one.
        if (this.surfaceTexture == surfaceTexture) {
            this.surfaceTexture = null;
        }
    }

    @Override
    public void onDetach() {
        // This detaches the current texture. If there is none, the source is not notified.
        detach(surfaceTexture);
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
        // The released surface is set to null so the next attach passes null rather than a
        // released surface.
        if (surfaceTexture == null && surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void start() {
        if (source != null) {
            source.start();
        }
    }

    /** Stops and drops the source; the next stream makes its own. */
    @Override
    public void stop(int flag) {
        if (source != null) {
            if (AppEnvLite.isDebug) {
                Log.d(TAG, "stop flag=" + flag + " info=" + info);
            }
            // The order is stop, destroy and then drop, and the next attach builds a new source
            // from the info current at that time.
            source.stop(flag);
            source.destroy();
            source = null;
        }
        // The size is reset even when no source existed.
        videoWidth = 0;
        videoHeight = 0;
    }

    @Override
    public void stopCamera() {
        if (source != null) {
            source.stopCamera();
        }
    }

    @Override
    public void setRenderInfo(RenderItemInfo info) {
        // The source alone gets the info, and the slot's own info field is left as it was.
        if (source != null) {
            source.setRenderInfo(info);
        }
    }

    /** A new stream gets its own mix channel; null clears the slot. */
    @Override
    public void setRenderItemInfo(RenderItemInfo info) {
        // The uid check runs against the old info before it is replaced. For example, old uid a on
        // channel 3 followed by uid a keeps channel 3, while uid b takes the next counter value,
        // such as 4. Null info keeps the channel and clears info.
        if (info != null && (this.info == null || audioChannel == 0 || !isSameUid(info.uid))) {
            audioChannel = sNextAudioChannel.getAndIncrement();
        }
        this.info = info;
    }

    @Override
    public RenderItemInfo getRenderItemInfo() {
        return info;
    }

    @Override
    public boolean updateInfoIfSameUser(RenderItemInfo newInfo) {
        // This needs a running source, and without one it returns false so the caller must place
        // the stream another way.
        if (newInfo == null || info == null || source == null) {
            return false;
        }
        // The uid, sn and type must all match, and an empty uid or sn never matches.
        if (!isSameUid(newInfo.uid) || !isSameSn(newInfo.sn) || newInfo.renderType != info.renderType) {
            return false;
        }
        info = newInfo;
        source.setRenderInfo(newInfo);
        return true;
    }

    @Override
    public boolean isSameUid(String uid) {
        // An empty argument is never a match, even when info.uid is empty as well.
        return info != null && !TextUtils.isEmpty(uid) && TextUtils.equals(info.uid, uid);
    }

    @Override
    public boolean isSameSn(String sn) {
        return info != null && !TextUtils.isEmpty(sn) && TextUtils.equals(info.sn, sn);
    }

    @Override
    public int getAudioChannelId() {
        return audioChannel;
    }

    @Override
    public void setAudioChannel(int channel) {
        audioChannel = channel;
    }

    @Override
    public IBaseCameraControl getCameraControl() {
        return source != null ? source.getCameraControl() : null;
    }

    @Override
    public IBaseCameraControl getGestureInfo() {
        // Only camera streams expose their control for gestures.
        return info != null && info.isCamera() ? getCameraControl() : null;
    }

    @Override
    public Map<String, Object> getMediaInformation() {
        return source != null ? source.getMediaInformation() : null;
    }

    @Override
    public long getCurrentStreamTime() {
        // Returns 0 while no source is running.
        return source != null ? source.getCurrentStreamTime() : 0L;
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
        if (source != null) {
            source.setMute(mute);
        }
    }

    @Override
    public void muteLocalVideoStream(boolean mute, boolean muteVideo) {
        // This also overwrites the audio mute flag that setMute keeps.
        this.mute = mute;
        this.muteVideo = muteVideo;
        if (source != null) {
            source.muteLocalVideoStream(mute, muteVideo);
        }
    }

    @Override
    public void enableAudioVolumeIndication(boolean enable) {
        volumeIndication = enable;
        if (source != null) {
            source.enableAudioVolumeIndication(enable);
        }
    }

    /** The source's volume, or -1 when the slot plays nothing. */
    @Override
    public int getAudioVolume() {
        return source != null ? source.getAudioVolumeIndication() : -1;
    }

    @Override
    public void setAudioMode(boolean headset) {
        this.headset = headset;
    }

    @Override
    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
        if (source != null) {
            source.setInBackground(inBackground);
        }
    }

    @Override
    public void setLandMode(boolean land) {
        landMode = land;
        if (source != null) {
            source.setLandMode(land);
        }
    }

    @Override
    public void startRecordAudio() {
        if (source != null) {
            source.startRecordAudio();
        }
    }

    @Override
    public void stopRecordAudio() {
        if (source != null) {
            // Forwards to the source's stopRecordAAC, the counterpart of startRecordAudio.
            source.stopRecordAAC();
        }
    }

    @Override
    public int getVideoWidth() {
        // The size comes only from onSurfaceSizeChanged. It is 0 before the first report and after
        // stop.
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        // The size is stored even when no source exists, so getVideoWidth and getVideoHeight still
        // report it.
        videoWidth = width;
        videoHeight = height;
        if (source != null) {
            source.onSurfaceTextureSizeChanged(width, height);
        }
    }
}
