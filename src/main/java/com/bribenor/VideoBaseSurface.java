/*
 * Plays the video described by a local gift configuration into this surface's SurfaceTexture. init
 * checks the file, sets up the parent surface with a private texture listener, and loads the
 * configuration to get the frame size and video name. It then queues the .webm once per computed
 * loop, or once with looping on, and starts the player. The player and the Surface that wraps the
 * texture can be ready in either order, so both listeners attach the Surface whenever the other
 * side exists. setViewportOnTarget places the video on the target using the configured image type
 * and start position, and release and releaseIntenal tear down the player and the configuration.
 */
package com.bribenor;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import com.welsatix.image.MTGiftInfoManager;
import com.welsatix.utils.MTFileUtils;
import com.welsatix.utils.MTStringUtils;
import com.multiseg.entry.SGEntry;
import com.multiseg.player.SGPlayerInfo;
import com.multiseg.player.SGPlayerListen;
import com.nativecore.utils.LogDebug;

import java.io.File;
import java.nio.ByteBuffer;

// > 视频基础表面
public class VideoBaseSurface extends SurfaceTextureBaseSurface {
    /**
     * Return codes of init; a negative result from the parent's init is passed through unchanged.
     */
    public final static int VIDEO_ERROR_CODE_OK              = 0;
    public final static int VIDEO_ERROR_CODE_INIT_ERROR      = -1;
    public final static int VIDEO_ERROR_CODE_FILE_NOT_EXIST  = -101;
    public final static int VIDEO_ERROR_CODE_BAT_CONFIG      = -102;
    public final static int VIDEO_ERROR_CODE_PLAYER_ERROR    = -103;

    /**
     * State passed to the listener's onVideoStateChanged; only EOF is sent in this class.
     */
    public final static int VIDEO_STATE_ERROR = -1;
    public final static int VIDEO_STATE_EOF   = 0;

    private final static String TAG = "BaseRender.VideoBaseSurface";

    private SGEntry mPlayer;
    private Surface mPlayerSurface;
    private VideoBaseSurfaceListener mListener;
    private MTGiftInfoManager mGiftInfoManager;

    // > 视频基础表面监听器接口
    public interface VideoBaseSurfaceListener {
        public void onVideoStateChanged(VideoBaseSurface videoBaseSurface, int state, int loopCount);
    }

    // > 初始化
    public int init(String fileName, int loopCount, VideoBaseSurfaceListener listener) {
        if (fileName == null || listener == null) {
            LogDebug.e(TAG, String.format("init() error! videoUrl = %s, listener = %s", fileName, listener));
            return VIDEO_ERROR_CODE_INIT_ERROR;
        }
        if (!MTFileUtils.isPathExists(fileName)) {
            LogDebug.e(TAG, "init() error! (!MTFileUtils.isPathExists())");
            return VIDEO_ERROR_CODE_FILE_NOT_EXIST;
        }
        // This calls the parent's init directly, past the override below that always fails, and
        // passes the private texture listener.
        int result = super.init(null, mSurfaceTextureListener);
        if (result < 0) {
            return result;
        }

        int errCode = VIDEO_ERROR_CODE_OK;
        mListener = listener;
        mGiftInfoManager = new MTGiftInfoManager();
        if ((result = mGiftInfoManager.initWithLocalVideoConfig(fileName)) != 0) {
            LogDebug.e(TAG, "init() error! mGiftInfoManager.initWithLocalConfig() = " + result);
            // A result of -23 from the configuration load maps to FILE_NOT_EXIST; any other
            // nonzero result maps to BAT_CONFIG.
            errCode =  result == -23 ? VIDEO_ERROR_CODE_FILE_NOT_EXIST : VIDEO_ERROR_CODE_BAT_CONFIG;
            do {
                releaseIntenal();
            } while (false);
            return errCode;
        }

        int giftImageWidth = mGiftInfoManager.getGiftImageWidth(0);
        int giftImageHeight = mGiftInfoManager.getGiftImageHeight(0);
        if (giftImageWidth <= 0 || giftImageHeight <= 0) {
            errCode = VIDEO_ERROR_CODE_BAT_CONFIG;
            do {
                releaseIntenal();
            } while (false);
            return errCode;
        }
        // The texture may not exist yet; if so, onSurfaceTextureCreated applies the size stored by
        // setSurfaceSize.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setDefaultBufferSize(giftImageWidth, giftImageHeight);
        }
        setSurfaceSize(giftImageWidth, giftImageHeight);

        String defPlayUrl = mGiftInfoManager.getVideoName(0);
        if (defPlayUrl == null || defPlayUrl.isEmpty()) {
            errCode = VIDEO_ERROR_CODE_BAT_CONFIG;
            do {
                releaseIntenal();
            } while (false);
            return errCode;
        }
        // The video path is the configured name plus ".webm", joined onto the given file path.
        String localVideoUrl = MTStringUtils.appendUrlString(fileName, defPlayUrl + ".webm");
        if (!new File(localVideoUrl).exists()) {
            errCode = VIDEO_ERROR_CODE_FILE_NOT_EXIST;
            do {
                releaseIntenal();
            } while (false);
            return errCode;
        }
        mPlayer = new SGEntry(0);
        mPlayer.set_listen(mPlayerListener);
        if (loopCount < 0) {
            loopCount = 0;
        }
        int repeatNum = mGiftInfoManager.getRepeatNum(0,0);
        // Example: loopCount 2 and repeatNum 3 give 6 queued copies. A negative loopCount or
        // repeatNum gives 0, which means endless looping, and so does any total above 100.
        int videoLoopCount = loopCount * (repeatNum < 0 ? 0 : repeatNum);
        if (videoLoopCount > 100) {
            videoLoopCount = 0; // 循环次数当 >100 时，按无限循环 处理
        }

        // 至少添加一个媒体
        int i = 0;
        // The do-while always adds at least one copy, so a count of 0 still queues the video once
        // before looping is turned on.
        do {
            SGPlayerInfo playerInfo = new SGPlayerInfo();
            playerInfo.setUrl(localVideoUrl);
            playerInfo.setRangeStart(0);
            playerInfo.setRangeEnd(0);
            playerInfo.setCodecStyle(0);
            mPlayer.addMedia(playerInfo);
        } while (++i < videoLoopCount);
        mPlayer.set_mainref(true);
        mPlayer.set_time_off(0L);
        if (videoLoopCount == 0) {
            mPlayer.setLooping(true);
        }
        // A failed start releases the player and configuration and reports PLAYER_ERROR; the
        // parent surface stays as set up.
        if ((result = mPlayer.begin(0)) < 0) {
            errCode = VIDEO_ERROR_CODE_PLAYER_ERROR;
            do {
                releaseIntenal();
            } while (false);
            return errCode;
        }
        return errCode;
    }

    // > 释放
    @Override
    public void release() {
        // Calls from any thread other than the work thread are logged and ignored; nothing is
        // released.
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "release() error! (getWorkThread() != Thread.currentThread())");
            return;
        }
        super.release();
        releaseIntenal();
    }

    // > 设置的目标上的视口
    @Override
    public int setViewportOnTarget(BaseSurface targetSurface, BaseRender.DisplayMode displayMode, int positionX, int positionY, int width, int height) {
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "setViewportOnTarget() error! (getWorkThread() != Thread.currentThread())");
            return -1;
        }
        // Only LANDSCAPE and PORTRAIT are handled here; other modes go to the parent unchanged.
        if (displayMode != BaseRender.DisplayMode.LANDSCAPE && displayMode != BaseRender.DisplayMode.PORTRAIT) {
            return super.setViewportOnTarget(targetSurface, displayMode, positionX, positionY, width, height);
        }
        int giftImageType = mGiftInfoManager.getGiftImageType(0);
        int giftImageWidth = mGiftInfoManager.getGiftImageWidth(0);
        int giftImageHeight = mGiftInfoManager.getGiftImageHeight(0);
        double startCoord;
        int surfaceViewportWidth;
        int surfaceViewportHeight;
        int surfaceViewportPositionX;
        int surfaceViewportPositionY;
        if (giftImageType == 0) {
            startCoord = mGiftInfoManager.getGiftImageStartY(0); // 获取图片起始Y坐标
            if (displayMode == BaseRender.DisplayMode.LANDSCAPE) {
                // Type 0 keeps the image aspect, fitting the height in landscape or the width in
                // portrait. Example: a 720x1280 image with height 1080 gets width 720*1080/1280 =
                // 607 after integer division.
                surfaceViewportWidth = giftImageWidth * height / giftImageHeight;
                surfaceViewportHeight = height;
            } else {
                surfaceViewportHeight = giftImageHeight * width / giftImageWidth;
                surfaceViewportWidth = width;
            }
        } else {
            startCoord = displayMode == BaseRender.DisplayMode.LANDSCAPE ? mGiftInfoManager.getGiftLandscapeStartY(0) : mGiftInfoManager.getGiftPortraitStartY(0);
            // Types 1 and 2 take the shorter or longer target side as the width and derive the
            // height from the image aspect; any other type fails with -1.
            switch (giftImageType) {
                case 1: {
                    surfaceViewportWidth = Math.min(width, height);
                } break;
                case 2: {
                    surfaceViewportWidth = Math.max(width, height);
                } break;
                default: return -1;
            }
            surfaceViewportHeight = giftImageHeight * surfaceViewportWidth / giftImageWidth;
        }
        surfaceViewportPositionX = (width - surfaceViewportWidth) / 2; // 水平居中
        if (mGiftInfoManager.getGiftImageInverse(0) == 0) {
            // Example: height 1080, startCoord 0.25 and viewport height 540 give 1080*0.75 - 540 =
            // 270.
            surfaceViewportPositionY = (int) (height * (1.0 - startCoord) - surfaceViewportHeight); // 需反转处理
        } else {
            surfaceViewportPositionY = (int) (height * startCoord);
        }
        // The computed rectangle is final, so it is passed on in FULL mode and not fitted again by
        // the parent.
        displayMode = BaseRender.DisplayMode.FULL;
        return super.setViewportOnTarget(targetSurface, displayMode, surfaceViewportPositionX, surfaceViewportPositionY, surfaceViewportWidth, surfaceViewportHeight);
    }

    @Override
    public int init(Handler handler, SurfaceTextureBaseSurface.SurfaceTextureListener listener) {
        return -1;
    }

    private SurfaceTextureBaseSurface.SurfaceTextureListener mSurfaceTextureListener = new SurfaceTextureBaseSurface.SurfaceTextureListener() {
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        @Override
        public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
            // Applies the size stored in init and wraps the texture in a Surface; a player created
            // earlier receives it right away.
            surfaceTexture.setDefaultBufferSize(getSurfaceWidth(), getSurfaceHeight());
            mPlayerSurface = new Surface(surfaceTexture);
            if (mPlayer != null) {
                mPlayer.setSurface(mPlayerSurface);
            }
        }
        @Override
        public void onSurfaceTextureUpdating(SurfaceTexture surfaceTexture) { }
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // The player is detached before the Surface is released so it never renders into a
            // released Surface.
            if (mPlayer != null) {
                mPlayer.setSurface(null);
            }
            if (mPlayerSurface != null) {
                mPlayerSurface.release();
                mPlayerSurface = null;
            }
            return true;
        }
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) { }
    };

    private SGPlayerListen mPlayerListener = new SGPlayerListen() {
        @Override
        public void onSegPrepared(int isNull1, int isNull2, int isNull3) {
            if (mPlayer != null && mPlayerSurface != null) {
                mPlayer.setSurface(mPlayerSurface);
            }
        }
        @Override
        public void onSegComplete(int isNull) {

        }
        @Override
        public void onSegTotalComplete() {
            if (mListener != null) {
                mListener.onVideoStateChanged(VideoBaseSurface.this, VIDEO_STATE_EOF, 0);
            }
        }
        @Override
        public void onSeekAnotherSeg(int duration) {

        }
        @Override
        public void onRendVideoData(int curIdx, ByteBuffer pixBuf, int len, int width, int height) {

        }
        @Override
        public void onQuerySurface(int isRelease) {
            if (mPlayer != null && mPlayerSurface != null) {
                mPlayer.setSurface(mPlayerSurface);
            }
        }
        @Override
        public void onSegInfo(int isNull1, int isNull2, int isNull3) {

        }
        @Override
        public void onErr(int isNull1, int isNull2, int isNull3) {

        }
    };

    /**
     * Drops the listener first, so no state change is reported during or after teardown, then
     * releases the player and the configuration. Both are null-checked so repeated calls do
     * nothing.
     */
    private void releaseIntenal() {
        mListener = null;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mGiftInfoManager != null) {
            mGiftInfoManager.release();
            mGiftInfoManager = null;
        }
    }
}
