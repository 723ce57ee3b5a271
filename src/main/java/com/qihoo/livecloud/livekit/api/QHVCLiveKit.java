/*
 * Stands in for the streaming SDK's live push kit base (com.qihoo.livecloud.livekit.api.QHVCLiveKit),
 * which no registry serves. It sits beside the kit's own API files (not under
 * stubs/) because it takes their QHVCRecorderCallBack. No camera, encoder or push server is here: settings are kept,
 * and the push reports "not connected" through the recorder callback.
 */
package com.qihoo.livecloud.livekit.api;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.qihoo.livecloud.recorder.LiveCloudRecorder;
import com.qihoo.livecloud.recorder.RecorderCallBack;
import com.qihoo.livecloud.recorder.effect.CameraSurfaceRenderer;
import com.qihoo.livecloud.recorder.effect.DrawEffect;
import com.qihoo.livecloud.recorder.effect.TextureMovieEncoder;
import com.qihoo.livecloud.tools.LiveCloudConfig;

/**
 * The push kit base: settings, the session config and the recorder. prepare() makes a recorder
 * that is never connected (see LiveCloudRecorder); no camera preview or hardware encoder exists,
 * so the renderer, GL view and encoder stay null and hardware coding is unsupported.
 */
public class QHVCLiveKit {
    protected Context mContext;
    protected QHVCMediaSettings mQHVCMediaSettings;
    protected QHVCPublishSettings mQHVCPublishSettings;
    protected String utoken;
    protected String testScheduleUrl;
    protected String mStateSessionId;
    protected boolean isAdvance;
    protected QHVCRecorderCallBack mQHVCRecorderCallBack;
    protected int mEncodeMethod;
    protected int hardEncodeSizeWidth;
    protected int hardEncodeSizeHeight;
    protected LiveCloudRecorder mLiveCloudRecorder;
    protected CameraSurfaceRenderer mHCCameraSurfaceRenderer;
    protected GLSurfaceView mGlSurfaceView;
    protected DrawEffect m_draw_eff = new DrawEffect();
    protected TextureMovieEncoder mTextureMovieEncoder;
    private final LiveCloudConfig config = new LiveCloudConfig();
    /** LiveCloudSchedule tells its result under this id; recorders count from 1. */
    private static final int SCHEDULE_RECORDER_ID = 0;
    private static int sNextRecorderId = 1;

    protected QHVCLiveKit(Context context) {
        this.mContext = context;
    }

    public int prepare() {
        if (mLiveCloudRecorder == null) {
            mLiveCloudRecorder = new LiveCloudRecorder(sNextRecorderId++);
        }
        return 0;
    }

    public void setStateCallback(QHVCRecorderCallBack callBack) {
        this.mQHVCRecorderCallBack = callBack;
    }

    public void release() {
        if (mLiveCloudRecorder != null) {
            mLiveCloudRecorder.stop(0);
            mLiveCloudRecorder = null;
        }
        mQHVCRecorderCallBack = null;
    }

    public LiveCloudConfig getConfig() {
        return config;
    }

    public boolean isSupportHardwareCoding() {
        return false;
    }

    /** Forwards state events to the recorder callback, and the schedule's result alone to the schedule callback. */
    protected RecorderCallBack initRecorderCallBack(final QHVCRecorderCallBack recorderCallBack,
                                                    final QHVCScheduleCallBack scheduleCallBack) {
        return new RecorderCallBack() {
            @Override
            public void onState(int recorderId, int eventCode, int result, String extra) {
                if (recorderCallBack != null) {
                    recorderCallBack.onState(recorderId, eventCode, result, extra);
                }
                if (scheduleCallBack != null && recorderId == SCHEDULE_RECORDER_ID) {
                    scheduleCallBack.onScheduleResult(result, extra);
                }
            }
        };
    }
}
