/*
 * Extends the base live kit with a process-wide instance that exposes advanced controls.
 * Scheduling goes through LiveCloudSchedule, using the utoken and callback stored by
 * setUseSchedule; a -2 result triggers exactly one retry with a fresh session id. prepare marks
 * the kit as advanced and installs a recorder callback that wraps both the host and schedule
 * callbacks, and setStateCallback keeps that wiring after prepare. Beauty ratio setters act only
 * under hardware encoding with beauty open and with the GL view and renderer present, and they
 * post each change to the GL thread. release clears the singleton.
 */
package com.qihoo.livecloud.livekit.api;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;

import com.qihoo.livecloud.LiveCloudSchedule;
import com.qihoo.livecloud.recorder.info.MediaTransportInfo;
import com.qihoo.livecloud.recorder.logUtil.RecorderLogger;
import com.qihoo.livecloud.settings.GPWebrtcSettings;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.tools.Schedule;
import com.qihoo.livecloud.tools.Stats;

import java.util.HashMap;
import java.util.Random;

/**
 * 提供给宿主方接口 advance
 */

public class QHVCLiveKitAdvanced extends QHVCLiveKit {
    /**
     * volatile for the double-checked locking in getInstance; release nulls it, so the next
     * getInstance builds a new kit.
     */
    private static volatile QHVCLiveKitAdvanced mInstance;
    private static String TAG = "QHVCLiveKitAdvanced";
    /**
     * Set by setUseSchedule and cleared by release; startSchedule, prepare and setStateCallback
     * each pass it to initRecorderCallBack.
     */
    private QHVCScheduleCallBack mScheduleCallBack;
    /**
     * Starts true; closeBeauty sets it false, which makes every ratio setter return early until
     * openBeauty is called.
     */
    private boolean openBeauty = true;
    /**
     * One map is reused: getTansportInfo clears and refills it, so a map returned earlier changes
     * on the next call.
     */
    private HashMap<String,String> transportInfo = new HashMap<>();
    private QHVCLiveKitAdvanced(Context context){
        super(context);
    }

    /**
     * The context is used only when the instance is first created; later calls ignore it.
     */
    public static QHVCLiveKitAdvanced getInstance(Context context) {
        if (mInstance == null) {
            synchronized (QHVCLiveKitAdvanced.class) {
                if (mInstance == null) {
                    RecorderLogger.i(TAG, "LiveCloud-----advance:getInstance()----------");
                    mInstance = new QHVCLiveKitAdvanced(context);
                }

            }
        }
        return mInstance;
    }

    /**
     * 设置视频编码参数
     */
    public void setMediaSettings(QHVCMediaSettings mQHVCMediaSettings) {
        this.mQHVCMediaSettings = mQHVCMediaSettings;
        RecorderLogger.i(TAG, "LiveCloud-----advance:setMediaSettings()----------");
    }

    public QHVCMediaSettings getQHVCMediaSettings() {
        return mQHVCMediaSettings;
    }


    /**
     * 设置发布参数
     */
    public void setPublishSettings(QHVCPublishSettings mQHVCPublishSettings) {
        this.mQHVCPublishSettings = mQHVCPublishSettings;
        RecorderLogger.i(TAG, "LiveCloud-----advance:setPublishSettings()----------");
    }

    public QHVCPublishSettings getLCRPublishSettings() {
        return mQHVCPublishSettings;
    }

    /**
     * 设置发布使用调度，传入utoken
     */
    public void setUseSchedule(String utoken, QHVCScheduleCallBack mScheduleCallBack) {
        // Must be called before startSchedule, which reads both the utoken and the callback.
        this.utoken = utoken;
        this.mScheduleCallBack = mScheduleCallBack;
        RecorderLogger.i(TAG, "LiveCloud-----advance:setUseSchedule()----------");
    }

    /**
     * 设置调度地址
     */
    public void setTestScheduleUrl(String testScheduleUrl) {
        this.testScheduleUrl = testScheduleUrl;
        RecorderLogger.i(TAG, "LiveCloud-----advance:setTestScheduleUrl()----------testScheduleUrl：" + testScheduleUrl);
    }

    /**
     * 开始调度
     */
    public void startSchedule() {
        RecorderLogger.i(TAG, "LiveCloud-----advance:startSchedule()----------");
        int result = LiveCloudSchedule.newSchedulePrepare(testScheduleUrl, utoken, getConfig(), initRecorderCallBack(null,mScheduleCallBack));
        RecorderLogger.i(TAG, "LiveCloud-----advance:startSchedule()----------resut" + result);
        // -2 时重新生成sid后再调度一次
        if (result == -2) {
            // The new sid is the MD5 of the current milliseconds joined with a random int, for
            // example "1000" + "42" hashed as "100042". It is written back into the config, so
            // later calls that read the config sid use it.
            mStateSessionId = MD5.encryptMD5(String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt()));
            getConfig().setSid(mStateSessionId);
            // Only one retry is made; the second result is logged and not returned.
            result = LiveCloudSchedule.newSchedulePrepare(testScheduleUrl, utoken, getConfig(), initRecorderCallBack(null,mScheduleCallBack));
            RecorderLogger.i(TAG, "LiveCloud-----advance:startSchedule()----------resut2" + result);
        }

    }

    /**
     * 释放调度
     */
    public void releaseSchedule() {
        String sid = getConfig().getSid();
        // With a null or empty sid all three calls are skipped; otherwise the schedule is
        // destroyed before the stats session is stopped and destroyed.
        if (!TextUtils.isEmpty(sid)) {
            Schedule.scheduleDestroy(sid);
            Stats.sessionStop(sid);
            Stats.sessionDestroy(sid);
        }
        RecorderLogger.i(TAG, "LiveCloud-----advance:releaseShedule()----------sid：" + sid);
    }


    /**
     * 准备
     */
    @Override
    public int prepare() {
        RecorderLogger.i(TAG, "LiveCloud-----advance:prepare()----------");
        // Sets the advanced flag before delegating to the base prepare.
        this.isAdvance = true;
        int result = super.prepare();
        // Installs the combined callback after the base prepare, so it is the recorder's callback
        // when prepare returns.
        mLiveCloudRecorder.setCallBack(initRecorderCallBack(mQHVCRecorderCallBack,mScheduleCallBack));
        return result;
    }

    @Override
    public void setStateCallback(QHVCRecorderCallBack mQHVCRecorderCallBack) {
        RecorderLogger.i(TAG, "LiveCloud--------QHVCLiveKit-----setStateCallback()");
        this.mQHVCRecorderCallBack = mQHVCRecorderCallBack;
        // Before prepare no recorder exists, so the callback is only stored and prepare wraps it
        // later.
        if (mLiveCloudRecorder != null) {
            mLiveCloudRecorder.setCallBack(initRecorderCallBack(this.mQHVCRecorderCallBack,mScheduleCallBack));
        }
    }

    public void stop(int someThingChanged) {
        RecorderLogger.i(TAG, "LiveCloud-----advance:stop()----------");
        if (mLiveCloudRecorder != null) {
            // A no-op when no recorder exists; the reason code is forwarded unchanged.
            mLiveCloudRecorder.stop(someThingChanged);
        }

    }

    public void stop(int someThingChanged, boolean isSwitchToHostIn) {
        RecorderLogger.i(TAG, "LiveCloud-----advance:stop()----------reason："+someThingChanged + "***isSwithToHostin："+isSwitchToHostIn);
        if (mLiveCloudRecorder != null) {
            mLiveCloudRecorder.stop(someThingChanged, isSwitchToHostIn);
        }
    }

    @Override
    public void release() {
        // The base release runs first; the singleton and the schedule callback are then cleared,
        // and this instance's beauty flag and transport map go with it.
        super.release();
        RecorderLogger.i(TAG, "LiveCloud-----advance:release()----------");
        mInstance = null;
        mScheduleCallBack = null;
    }

    public void userForeground(){
        RecorderLogger.i(TAG, "LiveCloud-----advance:userForeground()----------");
        // Statistics are keyed by the current config sid, which after a -2 retry is the
        // regenerated one.
        Stats.userForeground(getConfig().getSid());
    }
    public void userBackground(){
        RecorderLogger.i(TAG, "LiveCloud-----advance:userBackground()----------");
        Stats.userBackground(getConfig().getSid());
    }
    public void transportEncode(byte[] audioOrVideo,int transportAudioOrVideoEncode,long pts){
        if(mLiveCloudRecorder==null) {
            return;
        }
        if(transportAudioOrVideoEncode == QHVCConstants.RecorderConstants.TRANSPORT_AUDIO_ENCODE){
            // The whole array length is passed as the data size.
            mLiveCloudRecorder.audioInput(audioOrVideo,audioOrVideo.length,pts);
        }else if(transportAudioOrVideoEncode == QHVCConstants.RecorderConstants.TRANSPORT_VIDEO_ENCODE){
            mLiveCloudRecorder.videoInput(audioOrVideo,audioOrVideo.length,pts);
        }
    }

    /**
     * The explicit length lets a caller pass a partly filled buffer, for example 300 valid bytes
     * in a 4096-byte array.
     */
    public void transportEncode(byte[] audioOrVideo, int length, int transportAudioOrVideoEncode, long pts) {
        if(mLiveCloudRecorder==null) {
            return;
        }
        if(transportAudioOrVideoEncode == QHVCConstants.RecorderConstants.TRANSPORT_AUDIO_ENCODE){
            mLiveCloudRecorder.audioInput(audioOrVideo,length,pts);
        }else if(transportAudioOrVideoEncode == QHVCConstants.RecorderConstants.TRANSPORT_VIDEO_ENCODE){
            mLiveCloudRecorder.videoInput(audioOrVideo,length,pts);
        }
    }

    public void transportOriginaEncode(byte[] videoData, int videoDataLength, byte[] fps, int fpsLength, byte[] resolution, int resolutionLength, int dataType, long pts) {
    }

    /**
     * 是否支持美颜
     *
     * @return true支持
     */
    public boolean isSupportBeauty() {
        // Needs both hardware coding support from the base kit and the settings flag equal to 1.
        return isSupportHardwareCoding() && GPWebrtcSettings.getInstance().getEnableBeauty() == 1;
    }

    /**
     * 是否支持faceU
     *
     * @return true支持
     */
    public boolean isSupportFaceU() {
        return isSupportHardwareCoding() && GPWebrtcSettings.getInstance().getEnableFaceU() == 1;
    }


    /**
     * 打开美颜
     */
    public void openBeauty() {
        RecorderLogger.i(TAG, "LiveCloud-----openBeauty():");
        openBeauty =true;
        // The face-point flag on the effect drawer follows the beauty flag.
        m_draw_eff.setUseFacePoint(true);
    }

    /**
     * 关闭美颜
     */
    public void closeBeauty() {
        RecorderLogger.i(TAG, "LiveCloud-----closeBeauty():");
        openBeauty =false;
        m_draw_eff.setUseFacePoint(false);
    }


    /**
     *
     * @param vaule  融合率 0.1~1.0f，范围外按0处理
     * 美颜 融合率，只针对硬编生效
     */
    public void setBeautyRatio(float vaule) {
        RecorderLogger.i(TAG, "LiveCloud-----setBeautyRatio():value:" + vaule);
        // Any of the four conditions makes the call a no-op, so a value set before the GL view and
        // renderer exist is lost.
        if (mEncodeMethod != QHVCConstants.RecorderConstants.ENCODE_HARDWARE|| !openBeauty || mHCCameraSurfaceRenderer ==null|| mGlSurfaceView == null) {
            return;
        }
        // Bounds are inclusive: 0.1 and 1.0 are kept, 0.5 passes unchanged, and 0.05 or 1.5 become
        // 0.
        if (vaule < 0.1f || vaule > 1.0f) {
            vaule = 0;
        }
        final float finalVaule = vaule;
        // The renderer change is queued onto the GL thread, with the clamped value captured in a
        // final local for the Runnable.
        mGlSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mHCCameraSurfaceRenderer.setMeiyanIndex(finalVaule);
            }
        });

    }

    /**
     *
     * @param vaule  融合率 0.1~1.0f，范围外按0处理
     * 美白 融合率，只针对硬编生效
     */
    public void setWhiteRatio(float vaule) {
        RecorderLogger.i(TAG, "LiveCloud-----setWhiteRatio():value:" + vaule);
        // Same guard and clamp as setBeautyRatio, applied to the white index.
        if (mEncodeMethod != QHVCConstants.RecorderConstants.ENCODE_HARDWARE|| !openBeauty ||  mHCCameraSurfaceRenderer ==null|| mGlSurfaceView == null) {
            return;
        }
        if (vaule < 0.1f || vaule > 1.0f) {
            vaule = 0;
        }
        final float finalVaule = vaule;
        mGlSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mHCCameraSurfaceRenderer.setWhiteIndex(finalVaule);
            }
        });

    }

    /**
     *
     * @param vaule  融合率 0.1~1.0f，范围外按0处理
     * 瘦脸 融合率，只针对硬编生效
     */
    public void setSharpFaceRatio(float vaule) {
        RecorderLogger.i(TAG, "LiveCloud-----setSharpFaceRatio():value:" + vaule);
        // Same guard and clamp as setBeautyRatio, applied to the sharp-face index.
        if (mEncodeMethod != QHVCConstants.RecorderConstants.ENCODE_HARDWARE || !openBeauty || mHCCameraSurfaceRenderer ==null|| mGlSurfaceView == null) {
            return;
        }
        if (vaule < 0.1f || vaule > 1.0f) {
            vaule = 0;
        }
        final float finalVaule = vaule;
        mGlSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mHCCameraSurfaceRenderer.setSharpFaceIndex(finalVaule);
            }
        });

    }

    /**
     *
     * @param vaule  融合率 0.1~1.0f，范围外按0处理
     * 大眼 融合率，只针对硬编生效
     */
    public void setBigEyeRatio(float vaule) {
        RecorderLogger.i(TAG, "LiveCloud-----setBigEyeRatio():value:" + vaule);
        // Same guard and clamp as setBeautyRatio, applied to the big-eye index.
        if (mEncodeMethod != QHVCConstants.RecorderConstants.ENCODE_HARDWARE|| !openBeauty || mHCCameraSurfaceRenderer ==null|| mGlSurfaceView == null) {
            return;
        }
        if (vaule < 0.1f || vaule > 1.0f) {
            vaule = 0;
        }
        final float finalVaule = vaule;
        mGlSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mHCCameraSurfaceRenderer.setBigEyeIndex(finalVaule);
            }
        });
    }

    public void showFaceU(final String sourcePath, final int showTimes,QHVCFaceUCallBack qchrFaceUCallBack) {
        RecorderLogger.i(TAG, "LiveCloud-----showFaceU():setFaceu sourcePath:  " + sourcePath + "----showTimes:" + showTimes);
        // The renderer is updated only if both the GL view and renderer exist, but the effect flag
        // and the movie encoder are updated regardless.
        if (mGlSurfaceView != null && mHCCameraSurfaceRenderer != null) {
            mGlSurfaceView.queueEvent(new Runnable() {

                @Override
                public void run() {
                    mHCCameraSurfaceRenderer.changeFaceUIDByPath(sourcePath,showTimes);
                }
            });
        }
        m_draw_eff.setUseEff(true);
        if (mTextureMovieEncoder != null) {
            mTextureMovieEncoder.upFaceUByPath(sourcePath);
        }

    }

    /**
     * 关闭faceU特效
     */
    public void stopFaceU() {
        RecorderLogger.i(TAG, "LiveCloud-----stopFaceU()");
        // Only the effect flag is cleared; the path already given to the renderer and encoder is
        // left in place.
        m_draw_eff.setUseEff(false);
    }

    /**
     * 发送udta数据，长度需小于4096
     */
    public void sendUserData(byte[] userData, boolean isVideo) {
        // Arrays of 4096 bytes or more are dropped silently; 4095 bytes pass.
        if (userData.length < 4096) {
            mLiveCloudRecorder.sendUserData(userData, isVideo);
        }
    }

    /**
     * 开始编码
     */
    public void startEncode() {
        // Both steps are optional: each runs only if its object exists.
        if (mHCCameraSurfaceRenderer != null) {
            mHCCameraSurfaceRenderer.startEncode();
        }
        if (mTextureMovieEncoder != null) {
            mTextureMovieEncoder.resumeEncoder();
        }
    }

    /**
     * 硬编设置尺寸
     */
    public void setHardEncodeSize( final int hardEncodeSizeWidth, final int hardEncodeSizeHeight) {
        RecorderLogger.i(TAG, "LiveCloud--------QHV CLiveKit-----setHardEncodeSize()----width:" + hardEncodeSizeWidth + ", height: " + hardEncodeSizeHeight);
        // The size is only stored here.
        this.hardEncodeSizeWidth = hardEncodeSizeWidth;
        this.hardEncodeSizeHeight = hardEncodeSizeHeight;
    }

    public void setSharedSurfaceTexture (SurfaceTexture surfaceTexture) {
        RecorderLogger.i(TAG, "LiveCloud-----setSharedSurfaceTexture()----------");
        // A null texture logs an error; a non-null texture with no renderer is ignored silently.
        if(surfaceTexture != null){
            if(mHCCameraSurfaceRenderer != null){
                mHCCameraSurfaceRenderer.setSharedSurfaceTexture(surfaceTexture);
            }
        }else{
            RecorderLogger.e(TAG, "LiveCloud-----setSharedSurfaceTexture failed, surfaceTexture is null!");
        }
    }

    public HashMap<String, String> getTansportInfo() {
        RecorderLogger.i(TAG, "LiveCloud-----getTansportInfo()");
        // Cleared first, so with no recorder an empty map is returned.
        transportInfo.clear();
        if(mLiveCloudRecorder != null){
            int speed = mLiveCloudRecorder.getUploadSpeed(1);
            int fps = mLiveCloudRecorder.getFpsSpeed();
            int stats = mLiveCloudRecorder.getLivePushStatus();
            transportInfo.put("speed",""+speed);
            transportInfo.put("fpsSpeed",""+fps);
            // codeSpeed is speed multiplied by 8, for example 100 becomes 800.
            transportInfo.put("codeSpeed",""+speed * 8);
            transportInfo.put("pushstatus",""+stats);
            MediaTransportInfo mediaTransportInfo = mLiveCloudRecorder.getMediaTransportInfo();
            if(mediaTransportInfo != null){
                // Sums dropped I, B and P frames, for example 2 + 0 + 3 gives 5; dropFps and
                // storeLength are added only when media info is available.
                int dropFps = mediaTransportInfo.getVideo_Iframes_dropped() + mediaTransportInfo.getVideo_Bframes_dropped() + mediaTransportInfo.getVideo_Pframes_dropped();
                transportInfo.put("dropFps",""+dropFps);
                transportInfo.put("storeLength",""+mediaTransportInfo.getQueue_length());
            }
         }
        return transportInfo;
    }
}
