/*
 * Declares what a render view offers the UI: camera control, recording and live streaming, layered
 * overlays such as gifts, stickers, lyrics and float hearts, and per-view layout. Views are
 * addressed either by an integer render view ID or by a user id string, and several operations
 * come in both forms. Results reach callers through the listener and callback objects registered
 * with the set methods. The int notification constants are bit values that can be combined with
 * bitwise OR.
 */
package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;

import com.bralefen.live.view.sticker.Sticker;

import java.util.List;
import java.util.Map;

public interface IVideoRenderViewInterface {
    /**
     * Each flag after NONE has its own bit, while NONE is zero, so a mask equal to NONE carries no
     * flag at all.
     */
    public static final int EM_MT_COMMON_NTFY_NONE = 0x0000;
    public static final int EM_MT_COMMON_NTFY_ALL = 0x0001;	//所有消息
    public static final int EM_MT_COMMON_NTFY_TOAST = 0x0010; //TOAST的通知
    public static final int EM_MT_COMMON_NTFY_PAUSE = 0x0020; //立即暂停


    /**
     * Combined mask 0x0030, built as TOAST (0x0010) OR PAUSE (0x0020), so AND-ing it with either
     * flag gives a nonzero result.
     */
    public static final int EM_MT_COMMON_NTFY_Textures = EM_MT_COMMON_NTFY_TOAST | EM_MT_COMMON_NTFY_PAUSE;
    /**
     * Bit 0x100 overlaps none of the flags above, so it can be OR-ed into any of their masks
     * without changing them.
     */
    public static final int EM_MT_COMMON_NTFY_StartupScript = 0x100;

    void init(Activity a);

    void startRecordVideo(int recordWidth, int recordHeight, int kbps, int fps);

    void stopRecordVideo(boolean bLedPlay);

    IVideoRenderRecorder queryRecordInterface();

    void setVideoRecordListener(final IVideoRecordListener listener);

    void enableAudioVolumeIndication(boolean showLocalVolume, final IVideoAudioVolumeListener listener);

    void setHardLiveBitrate(int kbps);

    boolean setZoom(int zoom);

    boolean isZoomSupported();

    /**
     * 禁用摄像头
     */
    void stopCamera();

    void switchCamera();

    void setLiveMirror(boolean miror);

    boolean isFrontCamera();

    boolean isSupportFlash();

    void turnOnFlash();

    void turnOffFlash();

    void onResume();

    void onPause();

    void onConfigurationChanged();

    void setViewBackgroundColor(int renderViewID, float r, float g, float b);

    int initCocosRender();

    int callCocosCommonProc(String className, int method, String param, String param2, int param3);

    boolean onCocosKeyDown(int keyCode, KeyEvent event);

    boolean onCocosKeyUp(int keyCode, KeyEvent event);

    void onCocosTouchEvent(MotionEvent event, boolean firstEvent, boolean invisibleArea);

    void initFloatHeart(String[] list);

    void addFloatHeart(int renderViewId, int heartIndex, int x, int y, int r, int g, int b);

    boolean hasMakeStarMark(String uid);

    void setStarWaterMark(String uid, Bitmap bitmap);

    void enableTopRenderView(TextureView selfView);

    void dismissFaceU(boolean fadeout);

    void showFaceU(String filename, IGiftInfo gift, boolean fadeout, int delay);

    void dismissFaceUEffect();

    void showFaceUEffect(String filename, IGiftInfo gift, boolean fadeout, int delay);

    /**
     * With a single method this is a functional interface, so snapScreen can take a lambda that
     * receives the captured Bitmap.
     */
    static interface IScreenshotListener {
        void onScreenshot(Bitmap pBitmap);
    }

    /**
     * The captured image comes back through the listener, while the boolean return is a separate
     * result.
     */
    boolean snapScreen(IScreenshotListener listener);

    /**
     * Used by setViewLayoutAndMode to pick how a video is fitted into its rectangle.
     */
    public static enum DisplayMode {
        FULL,//全屏，视频可能被裁剪
        CLIP,//裁剪，视频最大适应屏幕，一定会被裁剪
        FIT, //视频尽量适应屏幕，一定是会有边框的
        LANDSCAPE,
        PORTRAIT,
    }

    /**
     * One of two placement calls: this one pairs the rectangle with a DisplayMode, and
     * setViewLayoutAndZorder pairs it with an explicit z-order instead.
     */
    void setViewLayoutAndMode(int renderViewID, Rect rc, DisplayMode displayMode);

    void setViewLayoutAndZorder(int renderViewID, Rect rc, int nZOrder);

    void setCameraPreviewImage(final Bitmap bitmap);

    void showMusicTitleString(String strTitlePackage);// "title,start,scan"

    void dismissMusicTitleString();

    void setMusicTitileAlpha(float fAlpha);

    void showLyricsString(String strLyricsTextures, String strLyricsWrap);

    boolean showLinkPk(Bitmap bmpRight);

    boolean showMounts(String videoPath);

    void stopMounts();

    void setShowMounts(boolean show);

    boolean showEffect3D(EffectInfo3D effectInfo3D);

    void stopGiftEffect3D();

    void setGiftBuff3D(boolean enable);
    int getCameraPreviewWidth();
    int getCameraPreviewHeight();

    int getLiveVideoWidth();
    int getLiveVideoHeight();

    int getSurfaceWidth();
    int getSurfaceHeight();

    int getViewWidth();
    int getViewHeight();

    boolean showGiftEffect3D(String videoUrl, IGift3DBaseListener listener);
    boolean selectGiftEffect3DTrack(int audioTrack, int subtitleTrack);
    void stopGiftBuff3D();
    void stopCurrentPngGift();
    void stopCurrentVideoGift();
    boolean showGiftBuff3D(String videoUrl, IGift3DBaseListener listener);
    void setGiftEffect3D(boolean enable);

    /**
     * Toggles manual z-ordering, which the nZOrder argument of setViewLayoutAndZorder relates to.
     */
    void setUseManualZorder(boolean manual);
    /**
     * The two overloads take the same rectangle but find the view by render view ID or by user id
     * string.
     */
    void setViewLayout(int renderViewID, Rect rc);
    void setViewLayout(String uid, Rect rc);

    void dismissLinkPk();

    void setSurfaceSize(String texture, int width, int height);

    void setLinkHostInEngine(final Object engine);
    void setShowVideoGift(boolean isShowGift);

    void setShowPngGift(boolean isShowGift);

    void setGiftListener(final IGiftShowListener listener);
    void setMountsListener(final IGiftShowListener listener);

    boolean showGift(IGiftInfo gift);
    void showPngGift(IGiftInfo gift, String strTextures);
    void showVideoGift(IGiftInfo gift, String strTextures, int delay);

    boolean getFacePointF(FaceUFaceInfo faceInfo, boolean forceASync);
    //回调给UI
    void setRenderListener(IVideoRenderListener listener);

    void setVideoRenderSurfaceViewCallback(VideoRenderSurfaceViewCallback renderCallback);

    void setCameraControlCallback(ICameraControlCallback control);

    void setBackgroundGradient(int[] gradient, final float[] offset);

    void setShowSticker(boolean show);

    /**
     * The two overloads take either a list of transfer records or a single image path with its
     * JSON data, and both return an int.
     */
    int addGestureResInfo(final List<GestureTransferInfo> infos);
    int addGestureResInfo(String singleImagePath, String jsonData);

    void onStickerAdd(final Sticker sticker);
    void onStickerDelete(final Sticker sticker);
    void onStickerTextChange(final Sticker sticker);
    void onStickerMove(final Sticker sticker);
    void showGestureAsync()   ;
    //主编排/副编排交互
    void startLive(IVideoRecordListener recorder, int recordRotation);
    void stopLive();
    /**
     * This overload names a single stream by index, while the no-argument form takes none.
     */
    void stopLive(int streamIndex);

    void setMute(boolean mute);
    void setInBackground(boolean inBack);

    /**
     * The addLive overloads differ in what they accept: this form takes a slot index and an audio
     * switch, the next adds needWidthHeightCB, and the two-argument form has only the info and the
     * rectangle.
     */
    void addLive(RenderItemInfo params, int posIndex, Rect rc, boolean playAudio);

    void addLive(RenderItemInfo params, int posIndex, Rect rc, boolean playAudio, boolean needWidthHeightCB);

    void setAutoChangeFirstLive(boolean bAuto);

    void addOrModifyLive(RenderItemInfo params, Rect rc);

    void setLiveVisibleByPos(int index, boolean bShow);

    void setLiveVisibleByUid(String uid, boolean bShow);

    /**
     * Removal is keyed by uid here and by position in removeLiveByPos, and both forms also take a
     * stream ID.
     */
    void removeLiveByUid(String uid, int streamID);

    void removeLiveByPos(int index, int streamID);

    void changePostion(String uid, int streamID);

    void setLiveVideoSize(int width, int height);

    void addLive(RenderItemInfo params, Rect rc);

    /**
     * Unlike the other live calls, this one binds a SurfaceTexture together with its size to a
     * slot index and returns an int.
     */
    int setLiveSurface(SurfaceTexture surface, int index, int width, int height);

    void setOnPlayerNetStatsListener(IPlayerNetStatsListener listener);

    Map<String, Object> getMediaInformation();

    void setAudioMode(boolean isHeadSet);
    long getCurrentStreamTime(int modelId);

    //取消渐变，并且恢复color
    void removeBackgroundGradient();

    void muteLocalVideoStream(boolean mute, boolean muteRecord);

    void setAutoCalcLayoutWhenLandscapeVideo(boolean auto);

    void setShowFloatHeart(boolean isShow);

    void setBeauty(float f, float f1, float f2, float f3);

    int getZoom();

    int getMaxZoom();

    void startRecordAudio();

    void stopRecordAAC();

    int getRecordVideoWidth();

    int getRecordVideoHeight();

}
