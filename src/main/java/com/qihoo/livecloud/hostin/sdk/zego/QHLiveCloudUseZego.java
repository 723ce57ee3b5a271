/*
 * Adapts the host-in (co-streaming) engine interface to the ZegoAVKit SDK. The constructor
 * initialises the SDK through QHLiveCloudZegoMananger. joinChannel registers the SDK callbacks and
 * logs in, the successful login callback calls startPublish, and onPublishSucc is what the app
 * sees as a successful join. From then on the publish and play callbacks cache quality values,
 * send stats through QHLCNotifyStat and feedback through QHLCHostInFeedback, and forward events to
 * the app's handler. Remote users are kept in userStreamIdMap (stream to uid) and viewIndexMap
 * (uid to one of twenty view slots), and two scheduled timers drive volume reports and repeated
 * connection-lost callbacks. releaseEngine nulls the engine, after which the methods that drive
 * the SDK return -601.
 */
package com.qihoo.livecloud.hostin.sdk.zego;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.livecloud.hostin.hostinsdk.QHLCHostInFeedback;
import com.qihoo.livecloud.hostin.hostinsdk.QHLCNotifyStat;
import com.qihoo.livecloud.hostin.hostinsdk.QHLiveCloudConfig;
import com.qihoo.livecloud.hostin.sdk.event.QHExternalRenderCallback;
import com.qihoo.livecloud.hostin.sdk.event.QHHostinAudioFrameCallback;
import com.qihoo.livecloud.hostin.sdk.event.QHHostinLocalAudioCallback;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.livecloud.hostin.sdk.event.QHLocalVideoRenderCallback;
import com.qihoo.livecloud.hostin.sdk.recorder.general.QHVideoRecorder;
import com.qihoo.livecloud.hostin.utils.HostinLogger;
import com.qihoo.livecloud.hostin.utils.SDKHostinCloudControl;
import com.qihoo.livecloud.tools.CloudControlManager;
import com.qihoo.livecloud.tools.CodecConfig;
import com.qihoo.livecloud.tools.GPThreadTools;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.Stats;
import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKit;
import com.zego.zegoavkit2.ZegoAVKitCommon;
import com.zego.zegoavkit2.ZegoAvConfig;
import com.zego.zegoavkit2.callback.IZegoAudioPrepCallback2;
import com.zego.zegoavkit2.callback.ZegoAudioRecordCallback;
import com.zego.zegoavkit2.callback.ZegoExternalRenderCallback;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.zego.zegoavkit2.callback.ZegoLiveEventCallback;
import com.zego.zegoavkit2.entity.MixStreamInfo;
import com.zego.zegoavkit2.entity.ZegoAudioFrame;
import com.zego.zegoavkit2.entity.ZegoUser;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Zego implement for proxy of QHLiveCloudHostInEngine, use for encapsulated the easy host-in(rtc) function.
 */
public class QHLiveCloudUseZego implements QHLiveCloudHostInEngine {
    /**
     * Taken from QHLiveCloudZegoMananger in the constructor and set to null by releaseEngine; each
     * method that drives the SDK checks it first and returns -601 when it is null.
     */
    private ZegoAVKit mZegoAVKit = null;
    /**
     * Replaced by a new High-level config on every setVideoProfile or setVideoProfileEx call, and
     * the explicit resolution, fps and bitrate are applied on top of it.
     */
    private ZegoAvConfig mZegoAvConfig;
    /**
     * Local uid set by joinChannel or setupLocalVideo; it is sent as "uid" in stats and names the
     * local entry in volume reports.
     */
    private String userID;
    /**
     * Reused across joins; its name is always createUserName of the id, for example id "42" gives
     * name "zego42".
     */
    private ZegoUser zegoUser;
    /**
     * Channel passed to the last joinChannel; most stats maps and feedback calls report it.
     */
    private String mChannelName;
    /**
     * Reset by joinChannel; onPublishSucc reports the milliseconds since this time as the join
     * duration.
     */
    private long startLoginTime = System.currentTimeMillis();
    /**
     * Time of the last stat 303. The no-arg constructor moves it 60 s into the past, so the first
     * publish quality update sends one at once.
     */
    private long mLastHeartBeatTime = System.currentTimeMillis();
    /**
     * Reset in onPublishSucc; publish quality updates and onPublishStop measure their
     * seconds-since-publish from it.
     */
    private long startPublishTime = System.currentTimeMillis();
    /**
     * Applied by startPublish and flipped by switchCamera in the non-external-render path.
     */
    private boolean frontCamera = true;
    /**
     * Last value given to setEnableSpeakerphone; isSpeakerphoneEnabled returns it without asking
     * the SDK.
     */
    private boolean enableSpeakerphone = true;
    /**
     * When true, setupLocalVideo skips all view setup and returns -1.
     */
    private boolean mUseVideoCapture = false;
    /**
     * Chooses the QHVideoRecorder path for preview, local view and camera switching, and
     * setRemoteVideoExternalRender requires it to be true.
     */
    private boolean mUseExternalRender = false;
    /**
     * Shared video source from the manager; the recorder is bound to it, and destroy sets it to
     * null.
     */
    private QHLiveCloudVideoSourceForZego mVideoSource;
    /**
     * Set in onPublishSucc and cleared in onPublishStop and leaveChannel; updateMixStreamConfig
     * returns -1 without touching the SDK while it is false.
     */
    private AtomicBoolean mJoinChannelSuc = new AtomicBoolean(false);

    private int mCurrRoleMode;
    /**
     * "anchor" when the joined channel equals this client's SN and "guest" otherwise; every
     * feedback call passes it along.
     */
    private String mActualRoleMode = "anchor";
    /**
     * Read from cloud control in the constructor and raised to 10 when below 1; it is multiplied
     * by 1000 and compared with the milliseconds since the last feedback.
     */
    private int mFeedBackStatusInterval = 0;//心跳间隔（秒）
    /**
     * Stays true when no cloud control config is found, otherwise it is true only when
     * combinedTask is 1. While true, startPublish always does a plain publish and
     * updateMixStreamConfig never sends regions to the SDK.
     */
    private boolean mUseLiveCloudCombineStream = true;


    /**
     * Reset on publish success; "totalTime" in feedback is measured from here.
     */
    private long startFeedBackTime = System.currentTimeMillis();
    /**
     * Time of the last periodic feedback; "timeDuration" in feedback is measured from here.
     */
    private long lastFeedBackTime = System.currentTimeMillis();
    /**
     * Starts true, becomes false on publish success and true again once the stop feedback is sent;
     * periodic feedback in onPublishQualityUpdate is sent only while it is false.
     */
    private AtomicBoolean mFeedBackOver = new AtomicBoolean(true);

    /**
     * Volume indication timer, created by the first positive interval and shut down by
     * cancelAudioVolumeIndication.
     */
    private ScheduledExecutorService mExecutorService = null;
    /**
     * Timer that repeats onConnectionLost; live event 6 starts it and event 4 or releaseEngine
     * cancels it.
     */
    private ScheduledExecutorService mConnectionLostExecutorService = null;

    /**
     * Used as both the initial delay and the period, so once started, onConnectionLost(112) fires
     * after 300 s and again every 300 s until cancelled.
     */
    private final int CONNECTION_LOST_TIMEOUT = 300;// 重连超时秒数，超时后自动回调 onConnectionLost
    /**
     * Per stream id, the time of the last stat 313, which limits each remote stream to one report
     * per 60 s.
     */
    private HashMap<String, Long> lastRemoteStatsMap = new HashMap<>();
    /**
     * Receives the recorded PCM from zegoAudioRecordCallback; setAudioFrameCallback also turns SDK
     * audio recording on or off to match.
     */
    private QHHostinAudioFrameCallback mAudioFrameCallback;
    /**
     * When set, each pre-processed local audio frame is passed through it by
     * zegoAudioPrepCallback2 and its result replaces the frame data.
     */
    private QHHostinLocalAudioCallback mLocalAudioCallback;
    // 多人合流配置
    private QHMixStreamConfig mMixStreamConfig;
    /**
     * Last regions passed to updateMixStreamConfig; every combine-stream feedback sends them
     * together with mMixStreamConfig.
     */
    private QHMixStreamRegion[] mMixStreamRegions;

    // 连麦小窗口列表
    private HashMap<String, String> userStreamIdMap = new HashMap<>();
    /**
     * Maps uid to its remote view slot. Writes in the setup and remove methods and the read in the
     * volume timer hold viewIndexMapLock. An entry stays until removeRemoteVideo, and
     * caluViewIndex treats every mapped slot as taken.
     */
    private HashMap<String, ZegoAVKitCommon.ZegoRemoteViewIndex> viewIndexMap = new HashMap<>();
    /**
     * The twenty remote view slots in order; caluViewIndex hands out the first one not yet in
     * viewIndexMap.
     */
    private ZegoAVKitCommon.ZegoRemoteViewIndex[] allViewIndex = new ZegoAVKitCommon.ZegoRemoteViewIndex[]{
            ZegoAVKitCommon.ZegoRemoteViewIndex.First, ZegoAVKitCommon.ZegoRemoteViewIndex.Second, ZegoAVKitCommon.ZegoRemoteViewIndex.Third,
            ZegoAVKitCommon.ZegoRemoteViewIndex.Fourth, ZegoAVKitCommon.ZegoRemoteViewIndex.Fifth, ZegoAVKitCommon.ZegoRemoteViewIndex.Sixth,
            ZegoAVKitCommon.ZegoRemoteViewIndex.Seventh, ZegoAVKitCommon.ZegoRemoteViewIndex.Eighth, ZegoAVKitCommon.ZegoRemoteViewIndex.Ninth,
            ZegoAVKitCommon.ZegoRemoteViewIndex.Tenth, ZegoAVKitCommon.ZegoRemoteViewIndex.Eleventh, ZegoAVKitCommon.ZegoRemoteViewIndex.Twelveth,
            ZegoAVKitCommon.ZegoRemoteViewIndex.Thirteenth, ZegoAVKitCommon.ZegoRemoteViewIndex.Fourteenth, ZegoAVKitCommon.ZegoRemoteViewIndex.Fifteenth,
            ZegoAVKitCommon.ZegoRemoteViewIndex.Sixteenth, ZegoAVKitCommon.ZegoRemoteViewIndex.Seventeenth, ZegoAVKitCommon.ZegoRemoteViewIndex.Eighteenth,
            ZegoAVKitCommon.ZegoRemoteViewIndex.Nineteenth, ZegoAVKitCommon.ZegoRemoteViewIndex.Twentieth};
    /**
     * Guards viewIndexMap between app calls and the volume timer thread.
     */
    private Object viewIndexMapLock = new Object();


    // Feedback MCC
    private LiveCloudConfig liveCloudConfig;
    /**
     * Created in the no-arg constructor from the session sid; the callbacks use it without a null
     * check.
     */
    private QHLCNotifyStat notifyHostinStat;
    /**
     * Created in the no-arg constructor with sid and cid; destroy sets it to null, so each use
     * checks for null first.
     */
    QHLCHostInFeedback mFeedBack;// 反馈和MCC发送状态
    /**
     * App handler given to the main constructor; each event is forwarded only when it is non-null.
     */
    private QHLiveCloudEngineEventHandler eventCallBack;
    /**
     * Created only when external rendering is enabled, and bound to the shared video source.
     */
    private QHVideoRecorder mSDKVideoRecorder;//视频录制
    /**
     * This and the next three fields hold the last values from onPublishQualityUpdate;
     * onPublishStop and the periodic feedback reuse them.
     */
    private int lastPublishQuality;
    private double lastPublishBitrate;
    private double lastPublishFPS;
    private double lastPublishAudioBitrate;

    /**
     * Returns the manager's video source captured at construction, or null after destroy.
     */
    public QHLiveCloudVideoSourceForZego getVideoSource() {
        return mVideoSource;
    }

    public QHLiveCloudUseZego(Context appContext, String selfUserID, String appID, boolean enableVideo, boolean enableExternalRender, QHLiveCloudEngineEventHandler eventHandler) {
        // Runs the no-arg constructor first, so the stats and feedback objects exist before the
        // SDK version is set on them below.
        this();
        eventCallBack = eventHandler;
        // 以下是zego的初始化内容
        QHLiveCloudZegoMananger.getInstance().initSDK(appContext, appID, selfUserID, enableVideo, enableExternalRender);//  引擎初始化
        mZegoAVKit = QHLiveCloudZegoMananger.getInstance().getZegoAVKit();
        mVideoSource = QHLiveCloudZegoMananger.getInstance().getVideoSource();
        mUseVideoCapture = enableVideo;
        mUseExternalRender = enableExternalRender;
        // Only the external-render mode gets a recorder, and it is bound to the same video source
        // the SDK was set up with.
        if (mUseExternalRender) {
            mSDKVideoRecorder = new QHVideoRecorder(appContext);
            mSDKVideoRecorder.setVideoSource(mVideoSource);
        }
        // After this() mFeedBack is normally set, so both helpers receive the SDK's version
        // string.
        if (mFeedBack != null) {
            mFeedBack.setNativeVersion(mZegoAVKit.version());
        }
        if (notifyHostinStat != null) {
            notifyHostinStat.setNativeVersion(mZegoAVKit.version());
        }
    }

    /**
     * rtc callback 监听
     */
    private ZegoLiveCallback mZegoLiveCallback = new ZegoLiveCallback() {
        // Any non-zero code counts as a failed login: it sends stat 302 with elapsed -1 and calls
        // onError(3601, errCode) with the SDK's code unchanged.
        @Override
        public void onLoginChannel(String liveChannel, int errCode) {
            // 推流需要在登入回调里才可以操作
            if (errCode == 0) {
                if (Logger.LOG_ENABLE) {
                    HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn, login success! liveChannel: " + liveChannel);
                }
                // Relies on mChannelName and mMixStreamConfig having been set before joinChannel.
                startPublish();
            } else {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("channel", mChannelName);
                map.put("uid", userID);
                map.put("elapsed", -1);
                map.put("rejoin", false);
                notifyHostinStat.notifyStat(302, errCode, map);
                if (Logger.LOG_ENABLE) {
                    HostinLogger.e("LiveCloudHostIn", "LiveCloudHostIn,login failed! errCode: " + errCode + ",channel:" + liveChannel);
                }
                if (eventCallBack != null) {
                    int errorType = 3601;
                    if (Logger.LOG_ENABLE) {
                        HostinLogger.e("LiveCloudHostIn", "LiveCloudHostIn,onError,  Join error, errorType: " + errorType + ", retCode: " + errCode + ",channel:" + liveChannel);
                    }
                    eventCallBack.onError(errorType, errCode);
                }
            }
        }

        /** 推流成功回调
         * @param streamID 流id
         * @param channel 频道
         * @param flag 标志
         */
        @Override
        public void onPublishSucc(String streamID, String channel, HashMap<String, Object> flag) {
            // Publish success is reported to the app as the join success. The join duration is the
            // time since joinChannel, so a login started at 1000 ms that publishes at 1850 ms
            // reports 850. The audio-prep callback is installed only here, so mLocalAudioCallback
            // sees no frames before publishing succeeds.
            mJoinChannelSuc.set(true);
            startFeedBackTime = System.currentTimeMillis();
            startPublishTime = System.currentTimeMillis();
            int duration = (int) (System.currentTimeMillis() - startLoginTime);
            if (eventCallBack != null) {
                eventCallBack.onJoinChannelSuccess(channel, userID, duration);
            }
            if (mZegoAVKit != null) {
                mZegoAVKit.setZegoAudioPrepCallback2(zegoAudioPrepCallback2);
            }
            if (Logger.LOG_ENABLE) {
                HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn:onJoinChannelSuccess, uid: " + userID + ", streamID: " + streamID + ",channel:" + channel);
            }

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("channel", mChannelName);
            map.put("uid", userID);
            map.put("elapsed", duration);
            map.put("rejoin", false);
            // Stat 302 with error 0 and the real elapsed time is the success counterpart of the
            // failure report in onLoginChannel.
            notifyHostinStat.notifyStat(302, 0, map);

            // Feedback MCC -> 推流合流反馈统计数据和MCC
            mFeedBackOver.set(false);
            // Sends a feedback with no stats and a combine-stream feedback whose two flags are
            // true, false, the reverse of the pair sent in onPublishStop.
            if (mFeedBack != null) {
                mFeedBack.notifyFeedback(null, mActualRoleMode, mChannelName, QHLiveCloudConfig.getInstance().getSN(), false, 0, "-1");
                mFeedBack.sendCombineStreamFeedback(mMixStreamConfig, mMixStreamRegions, true, false, 0);
            }

            // Turns the flag map into log text of the form "key:value,". String values are written
            // as they are and any other value is cast to String[], so {a:"x", b:["1","2"]} becomes
            // "a:x,b:[1,2,],".
            StringBuffer buffer = new StringBuffer();
            if (flag != null) {
                Iterator entries = flag.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    buffer.append(key + ":");
                    if (value instanceof String) {
                        buffer.append(value);
                    } else {
                        buffer.append("[");
                        String[] array = (String[]) value;
                        for (String s : array) {
                            buffer.append(s + ",");
                        }
                        buffer.append("]");
                    }
                    buffer.append(",");
                }
            }
            if (Logger.LOG_ENABLE) {
                HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn:onPublishSucc, streamID: " + streamID + ",channel:" + channel + ", map: " + buffer.toString());
            }

        }

        @Override
        public void onPublishStop(int retCode, String streamID, String channel) {
            // Any publish stop clears the joined flag, so mix updates are refused until the next
            // publish succeeds.
            mJoinChannelSuc.set(false);
            if (Logger.LOG_ENABLE) {
                HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn:onPublishStop,  retCode:" + retCode + ",streamID:" + streamID + ",channel:" + channel);
            }
            // Whole seconds of publishing; 95400 ms gives 95.
            long totalDuration = (System.currentTimeMillis() - startPublishTime) / 1000;
            // Maps the SDK code to the internal one, for example 7 gives 112 and unlisted codes
            // such as 1 pass through unchanged.
            int errCode = getErrorCode(retCode);
            HashMap<String, Object> statsData = new HashMap<String, Object>();
            statsData.put("totalTime", System.currentTimeMillis() - startFeedBackTime);
            statsData.put("timeDuration", System.currentTimeMillis() - lastFeedBackTime);
            statsData.put("sendQuality", lastPublishQuality);
            statsData.put("sendBitrate", lastPublishBitrate);
            statsData.put("sendFps", lastPublishFPS);
            statsData.put("sendAudioBitRate", lastPublishAudioBitrate);

            int feedBackRetCode = errCode;
            // Code 1 passes through getErrorCode unchanged and is reported to feedback as 0, which
            // marks a normal stop.
            if (errCode == 1) {
                feedBackRetCode = 0; // 正常推流离开
            }
            // Feedback MCC-> 推流合流反馈统计数据和MCC,合流见下
            if (mFeedBack != null) {
                mFeedBack.notifyFeedback(statsData, mActualRoleMode, mChannelName, QHLiveCloudConfig.getInstance().getSN(), true, feedBackRetCode, "-1");
                mFeedBack.sendCombineStreamFeedback(mMixStreamConfig, mMixStreamRegions, false, true, feedBackRetCode);
                // Marking feedback as over stops the periodic feedback in onPublishQualityUpdate;
                // it is only set when mFeedBack still exists.
                mFeedBackOver.set(true);
            }

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("channel", channel);
            // A normal stop (1) sends stat 305 with the duration and -1 placeholders. Any other
            // code sends stat 306 with playError 0 and stat 307 with the stream id, both carrying
            // the raw SDK code.
            if (retCode == 1) {
                map.put("totalDuration", totalDuration);
                map.put("txBytes", -1);
                map.put("rxBytes", -1);
                map.put("txKBitRate", -1);
                map.put("rxKBitRate", -1);
                map.put("txAudioKBitRate", -1);
                map.put("rxAudioKBitRate", -1);
                map.put("txVideoKBitRate", -1);
                map.put("rxVideoKBitRate", -1);
                map.put("cpuTotalUsage", -1);
                map.put("cpuAppUsage", -1);
                notifyHostinStat.notifyStat(305, 0, map);
            } else {
                map.put("playError", 0);
                notifyHostinStat.notifyStat(306, retCode, map);
                HashMap<String, Object> map1 = new HashMap<String, Object>();
                map1.put("channel", channel);
                map1.put("streamId", streamID);
                notifyHostinStat.notifyStat(307, retCode, map1);
            }

            if (eventCallBack != null) {
                if (retCode == 1) { // 正常离开
                    HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn:callback onLeaveChannel,  retCode:" + retCode + ",streamID:" + streamID
                            + ",channel:" + channel + ", lastPublishQuality: " + lastPublishQuality + ", lastFps: " + lastPublishFPS + ",lastPublishBitrate: " + lastPublishBitrate);
                    // The leave stats carry the duration, the last publish bitrate and fps
                    // truncated to int, and the last quality; every other field is -1.
                    eventCallBack.onLeaveChannel(new QHLiveCloudEngineEventHandler.RtcStats((int) totalDuration, -1, -1, (int) lastPublishBitrate, -1, -1, -1, -1, -1, -1, -1.0, -1.0, (int) lastPublishFPS, lastPublishQuality));
                } else {
                    // Codes that getErrorCode maps keep their mapped value, and codes it passes
                    // through become -208. So 2 is reported as -200, while 50 or 0 is reported as
                    // -208.
                    if (errCode == retCode) {
                        errCode = -208; // 自定义代表推流或拉流失败
                    }
                    eventCallBack.onConnectionLost(errCode);
                }
            }
        }

        @Override
        public void onPlaySucc(String streamID, String channel) {
            // Only logged; the app learns of the remote stream through onVideoSizeChanged instead.
            if (Logger.LOG_ENABLE) {
                HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn:onPlaySucc, steamID:" + streamID + ",channel:" + channel);
            }
        }

        /**
         * 远程拉流回调
         */
        @Override
        public void onPlayStop(int reCode, String streamID, String channel) {
            // A play stop is reported to the app as the remote user going offline. Code 1 is
            // normal and gives errCode 0; any other code also sends stat 306 with playError 1 and
            // gives errCode 1. The uid is "" when the stream was never set up, and the stream's
            // map entry is not removed here.
            if (Logger.LOG_ENABLE) {
                HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn:onPlayStop, reCode:" + reCode + ",steamID:" + streamID + ",channel:" + channel);
            }
            if (reCode != 1) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("channel", channel);
                map.put("playError", 1);
                notifyHostinStat.notifyStat(306, reCode, map);
            }
            if (eventCallBack != null) {
                String user = "";
                if (userStreamIdMap.containsKey(streamID)) {
                    user = userStreamIdMap.get(streamID);
                }
                int errCode = 0;
                if (reCode != 1) {
                    errCode = 1;
                }
                if (Logger.LOG_ENABLE) {
                    HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn: callback onUserOffline, uid:" + user + ",steamID:" + streamID + ", errCode:" + errCode);
                }
                eventCallBack.onUserOffline(user, errCode);
            }
        }

        @Override
        public void onVideoSizeChanged(String streamID, int width, int height) {
            // HashMap.get returns null for a stream that was never set up, so the stat and the
            // callback may carry a null uid.
            String user = userStreamIdMap.get(streamID);

            if (Logger.LOG_ENABLE) {
                HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn:onVideoSizeChanged, steamID" + streamID + "uid: " + user + ",w:" + width + "," + "h:" + height);
            }
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("channel", mChannelName);
            map.put("uid", user);
            map.put("width", width);
            map.put("height", height);
            map.put("elapsed", -1);
            map.put("streamId", streamID);
            notifyHostinStat.notifyStat(311, 0, map);

            if (eventCallBack != null) {
                // Every call of this SDK callback is forwarded as onFirstRemoteVideoFrame with the
                // new size and elapsed 0.
                eventCallBack.onFirstRemoteVideoFrame(user, width, height, 0);
            }
        }

        @Override
        public void onCaptureVideoSize(int width, int height) {
        }

        @Override
        public void onPlayQualityUpdate(String streamID, ZegoAVKitCommon.StreamQuality streamQuality) {
            // When streamQuality is null, quality stays -1 and the numeric values stay 0.
            int quality = -1;
            double _videoFPS = 0;
            double _videoBitrate = 0;
            double _audioBitrate = 0;
            int delay = 0;
            int pktLostRate = 0;
            int rtt = 0;
            if (streamQuality != null) {
                quality = streamQuality.quality;
                _videoFPS = streamQuality.videoFPS;
                _videoBitrate = streamQuality.videoBitrate;
                _audioBitrate = streamQuality.audioBitrate;
                rtt = streamQuality.rtt;
                pktLostRate = streamQuality.pktLostRate;
                delay = streamQuality.delay;
            }
            if (Logger.LOG_ENABLE) {
                HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn:onPlayQualityUpdate, streamID:" + streamID + ",quality:" + quality +
                        ",videoFPS:" + _videoFPS + ",videoBitrate:" + _videoBitrate + ",audioBitrate: " + _audioBitrate + ",rtt: " + rtt + ",pktLostRate:" + pktLostRate + ", delay: " + delay);
            }
            String user = userStreamIdMap.get(streamID);
            if (eventCallBack != null) {
                // Bitrate and fps are truncated to int, and fields the SDK does not give are -1.
                eventCallBack.onRemoteVideoStats(new QHLiveCloudEngineEventHandler.RemoteVideoStats(user, -1, -1, -1, (int) _videoBitrate, (int) _videoFPS, -1, quality));
            }
            // A stream with no earlier report is treated as reported 61 s ago, so its first update
            // always passes the 60 s test. A stream reported at 0 s is skipped at 45 s and
            // reported again at 61 s.
            long _lastFeedBackTime = System.currentTimeMillis() - 61 * 1000;
            if (lastRemoteStatsMap.containsKey(streamID)) {
                _lastFeedBackTime = lastRemoteStatsMap.get(streamID);
            }
            if (System.currentTimeMillis() - _lastFeedBackTime > 60000) { //每一分钟记录一次。
                lastRemoteStatsMap.put(streamID, System.currentTimeMillis());
                HashMap<String, Object> remoteStatsData = new HashMap<>();
                remoteStatsData.put("channel", mChannelName);
                remoteStatsData.put("uid", user);
                remoteStatsData.put("delay", -1); //延时
                remoteStatsData.put("width", -1);
                remoteStatsData.put("height", -1);
                remoteStatsData.put("receivedBitrate", _videoBitrate);
                remoteStatsData.put("videoFPS", _videoFPS);
                remoteStatsData.put("rxStreamType", -1);
                remoteStatsData.put("streamId", streamID);
                remoteStatsData.put("rxQuality", quality);
                notifyHostinStat.notifyStat(313, 0, remoteStatsData);
            }
        }

        @Override
        public void onPublishQualityUpdate(String streamID, ZegoAVKitCommon.StreamQuality streamQuality) {
            // A null quality keeps the previous cached values, so the stats below and
            // onPublishStop reuse the last known ones.
            if (streamQuality != null) {
                lastPublishQuality = streamQuality.quality;
                lastPublishFPS = streamQuality.videoFPS;
                lastPublishBitrate = streamQuality.videoBitrate;
                lastPublishAudioBitrate = streamQuality.audioBitrate;
            }
            // Seconds since publish success, for example 125000 ms gives 125.
            int durationSecond = (int) (System.currentTimeMillis() - startPublishTime) / 1000;
            if (Logger.LOG_ENABLE) {
                HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn:onPublishQulityUpdate,streamID:" + streamID + ",quality:" + lastPublishQuality + ",videoFPS:" + lastPublishFPS + ",videoBitrate:" + lastPublishBitrate);
            }
            if (eventCallBack != null) {
                // Every publish quality update reaches the app as onRtcStats, while the stat and
                // feedback below are rate-limited.
                eventCallBack.onRtcStats(new QHLiveCloudEngineEventHandler.RtcStats(durationSecond, -1, -1, (int) lastPublishBitrate, -1, -1, -1, -1,
                        -1, -1, -1.0, -1.0, (int) lastPublishFPS, lastPublishQuality));
            }

            // Stat 303 goes out at most once per 60 s; the backdated heartbeat time makes the
            // first update send one right away.
            if (System.currentTimeMillis() - mLastHeartBeatTime > 60000) { //每一分钟,获取流状态记录一次。
                mLastHeartBeatTime = System.currentTimeMillis();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("channel", mChannelName);
                map.put("totalDuration", durationSecond);
                map.put("txBytes", -1);
                map.put("rxBytes", -1);
                map.put("txKBitRate", -1);
                map.put("rxKBitRate", -1);
                map.put("txAudioKBitRate", -1);
                map.put("rxAudioKBitRate", -1);
                map.put("txVideoKBitRate", -1);
                map.put("rxVideoKBitRate", -1);
                map.put("cpuTotalUsage", -1);
                map.put("cpuAppUsage", -1);
                map.put("sentBitrate", lastPublishBitrate);
                map.put("sentFrameRate", lastPublishFPS);
                map.put("txQuality", lastPublishQuality);
                map.put("rxQuality", -1);
                map.put("streamId", streamID);
                notifyHostinStat.notifyStat(303, 0, map);
            }

            // Milliseconds since the last feedback. With the default 10 s interval, an update 10
            // 500 ms after the last one sends feedback and one at 9 000 ms does not.
            // lastFeedBackTime is reset even when mFeedBackOver suppresses both sends.
            long _lastFeedBackTime = System.currentTimeMillis() - lastFeedBackTime;
            if (_lastFeedBackTime > mFeedBackStatusInterval * 1000) {
                // Feedback MCC ->推流合流反馈统计数据
                if (mFeedBack != null && !mFeedBackOver.get()) {
                    mFeedBack.sendCombineStreamFeedback(mMixStreamConfig, mMixStreamRegions, false, false, 0);
                }
                lastFeedBackTime = System.currentTimeMillis();
                HashMap<String, Object> statsData = new HashMap<String, Object>();

                // 构成 sdk 的 rtc_ctx 数据：dst、mode，合流时另有 mix_dst、out_width、out_height
                JSONObject rtcCtx = new JSONObject();
                // rtc_ctx has mode 3 plus mix_dst and the canvas size when a mix address is set,
                // and mode 1 otherwise. A JSON error is only printed and leaves a partial object.
                try {
                    rtcCtx.put("dst", QHLiveCloudConfig.getInstance().getMainAddr());
                    int width = 0;
                    int height = 0;
                    String mixStreamAddr = null;
                    if (mMixStreamConfig != null) {
                        mixStreamAddr = mMixStreamConfig.getMixStreamAddr();
                        width = mMixStreamConfig.getCanvasWidth();
                        height = mMixStreamConfig.getCanvasHeight();
                    }
                    if (!TextUtils.isEmpty(mixStreamAddr)) {
                        rtcCtx.put("mode", 3);
                        rtcCtx.put("mix_dst", mixStreamAddr);
                        rtcCtx.put("out_width", width);
                        rtcCtx.put("out_height", height);
                    } else {
                        rtcCtx.put("mode", 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                statsData.put("sendQuality", lastPublishQuality);
                statsData.put("sendBitrate", lastPublishBitrate);
                statsData.put("sendFps", lastPublishFPS);
                statsData.put("sendAudioBitRate", lastPublishAudioBitrate);
                statsData.put("totalTime", System.currentTimeMillis() - startFeedBackTime);
                statsData.put("timeDuration", _lastFeedBackTime);
                statsData.put("rtc_ctx", rtcCtx.toString());

                // Checked again here, so no periodic stats feedback follows the final one sent by
                // onPublishStop.
                if (mFeedBack != null && !mFeedBackOver.get()) {
                    mFeedBack.notifyFeedback(statsData, mActualRoleMode, mChannelName, QHLiveCloudConfig.getInstance().getSN(), false, 0, "-1");
                }
            }
        }

        @Override
        public void onMixStreamConfigUpdate(int errCode, String mixStreamId, HashMap<String, Object> extraInfo) {
            if (Logger.LOG_ENABLE) {
                HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn:onMixStreamConfigUpdate, errCode : " + errCode + ", mixStreamID:" + mixStreamId + ",streamInfo:" + extraInfo.toString());
            }
            // Reports the SDK's mix-config result as stat 314, using the SDK error code as the
            // stat code.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("channel", mChannelName);
            map.put("uid", userID);
            map.put("mixstreamId", mixStreamId);
            notifyHostinStat.notifyStat(314, errCode, map);
        }

        @Override
        public void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex index) {

        }

        @Override
        public void onTakeLocalViewSnapshot(Bitmap bitmap) {

        }

        @Override
        public AuxData onAuxCallback(int dataLen) {
            return null;
        }
    };

    private ZegoAudioRecordCallback zegoAudioRecordCallback = new ZegoAudioRecordCallback() {
        @Override
        public void onAudioRecordCallback(byte[] audioData, int dataLen, int sampleRate, int channel) {
            // The data is handed on only when an app callback is set. The whole array is passed
            // and the bit depth is fixed at 16, while dataLen is not passed on.
            if (mAudioFrameCallback != null) {
                mAudioFrameCallback.onAudioFrame(audioData, sampleRate, channel, 16); // recorded PCM is 16-bit
            }
        }
    };

    private IZegoAudioPrepCallback2 zegoAudioPrepCallback2 = new IZegoAudioPrepCallback2() {

        @Override
        public ZegoAudioFrame onAudioPrep(ZegoAudioFrame zegoAudioFrame) {
            // With no local callback the SDK frame is returned as it is. Otherwise the bytes up to
            // the limit are copied out, which moves the source buffer's position to its limit, and
            // the app's result is put into a new frame that copies every metadata field.
            if (mLocalAudioCallback != null) {
                // 每次耳返的数据不知道哪个大小，bytebuffer的capacity的大小控制不了，只能通过实际的数据进行获取, 所以重新修改buffer
                byte[] org_data = new byte[zegoAudioFrame.buffer.limit()];
                zegoAudioFrame.buffer.get(org_data);  // 一次性获取buffer中的数据，然后再进行处理
                org_data = mLocalAudioCallback.onLocalAudioFrame(org_data, zegoAudioFrame.sampleRate, zegoAudioFrame.channels, zegoAudioFrame.bytesPerSample * 8);
                ZegoAudioFrame out = new ZegoAudioFrame();
                out.frameType = zegoAudioFrame.frameType;
                out.samples = zegoAudioFrame.samples;
                out.bytesPerSample = zegoAudioFrame.bytesPerSample;
                out.channels = zegoAudioFrame.channels;
                out.sampleRate = zegoAudioFrame.sampleRate;
                out.timeStamp = zegoAudioFrame.timeStamp;
                out.configLen = zegoAudioFrame.configLen;
                out.bufLen = zegoAudioFrame.bufLen;
                // A NIO duplicate shares the source's backing memory but has its own position and
                // limit, so the writes below change the same bytes without moving the source's
                // markers.
                out.buffer = zegoAudioFrame.buffer.duplicate(); // 因为后面要重新赋值，用duplicate方式，以避免地址和后面移动的时候错误
                // If the callback returns null or an empty array, nothing is written. The
                // duplicate's position already equals its limit, so flip keeps the original
                // length, for example 1920 bytes stay 1920. A non-empty result must fit the buffer
                // capacity, or put throws BufferOverflowException.
                if (org_data != null && org_data.length > 0) {
                    out.buffer.clear(); // 需要就上置0，否则当处理之后，修改后的byte数据大小跟之前的不一样，之前limit的值可以比较大或者比较小。
                    out.buffer.put(org_data);
                }
                // After clear and put, flip sets the limit to the bytes written, so a 1920-byte
                // frame that the callback shrinks to 960 bytes goes out with limit 960.
                out.buffer.flip();  // 重置limit为最新的值
                return out;
            }
            return zegoAudioFrame;
        }
    };

    private ZegoLiveEventCallback zegoLiveEventCallback = new ZegoLiveEventCallback() {
        @Override
        public void onLiveEvent(int type, HashMap<String, String> map) {
            // Each live event is also reported as stat 302 with rejoin true and the event type.
            HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn, onLiveEvent: event: " + type + ", " + map.toString());
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("channel", mChannelName);
            data.put("uid", userID);
            data.put("elapsed", -1);
            data.put("rejoin", true);
            data.put("event", type);
            notifyHostinStat.notifyStat(302, 0, data);

            // 事件 6 启动断线定时回调，事件 4 取消
            if (type == 6) {
                // Calling it again while the timer exists has no effect, so repeated event 6 keeps
                // the first schedule.
                setAutoConnectionLost();
            } else if (type == 4) {
                cancelAutoConnectionLost();
            }
        }
    };

    public QHLiveCloudUseZego() {
        // The config singleton must already hold a LiveCloudConfig, because its sid and cid are
        // read at once for the stats and feedback objects.
        liveCloudConfig = QHLiveCloudConfig.getInstance().getLiveCloudConfig();
        notifyHostinStat = new QHLCNotifyStat(liveCloudConfig.getSid());
        mFeedBack = new QHLCHostInFeedback(liveCloudConfig.getSid(), liveCloudConfig.getCid());

        frontCamera = true;
        mLastHeartBeatTime = System.currentTimeMillis() - 60000;

        // Cloud control can change the feedback interval and the combine-stream mode. Without a
        // parsed config the defaults stay, an interval of 0 and combine true, and the interval
        // then becomes 10 below.
        SDKHostinCloudControl config = SDKHostinCloudControl.fromJsonString(CloudControlManager.getInstance().getConfigJson());
        if (config != null) {
            mFeedBackStatusInterval = config.getStreamStatusInterval();
            mUseLiveCloudCombineStream = config.getCombinedTask() == 1 ? true : false;
        }
        if (mFeedBack != null) {
            mFeedBack.setUseLiveCloudCombineStream(mUseLiveCloudCombineStream);
        }
        if (mFeedBackStatusInterval < 1) {
            mFeedBackStatusInterval = 10;
        }
    }

    /**
     * Called from the successful login callback. If releaseEngine has nulled the engine, it is
     * fetched again from the manager, and publishing is skipped and logged when that still gives
     * null.
     */
    private void startPublish() {
        if (mZegoAVKit == null) {
            mZegoAVKit = QHLiveCloudZegoMananger.getInstance().getZegoAVKit();
            if (Logger.LOG_ENABLE) {
                HostinLogger.e("LiveCloudHostIn", "LiveCloudHostIn, startPublish warning!! mZegoAVKit renew! mZegoAVKit: " + mZegoAVKit);
            }
        }
        HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn, do startPublish(), ZegoAVKit: " + mZegoAVKit);
        if (mZegoAVKit != null) {
            mZegoAVKit.enableRateControl(true);

            // 有多人合流
            String streamID = QHLiveCloudConfig.getInstance().getSN();
            String mixStreamUrl = null;
            int cavasWidth = 0;
            int cavasHeight = 0;
            if (null != mMixStreamConfig) {
                mixStreamUrl = mMixStreamConfig.getMixStreamAddr();
                cavasWidth = mMixStreamConfig.getCanvasWidth();
                cavasHeight = mMixStreamConfig.getCanvasHeight();
            }
            String publishConfig = QHLiveCloudConfig.getInstance().getMainAddr();
            // The custom target must be set before publishing starts, and only when the main
            // address is non-empty.
            if (!TextUtils.isEmpty(publishConfig)) {
                // 推流配置需要在推流前设置。
                Map<String, Object> publishCfg = new HashMap<>();
                publishCfg.put("publish_custom_target", publishConfig);
                mZegoAVKit.setPublishConfig(publishCfg);
            }

            // There are three cases. Combine mode on: plain publish, with any mix config ignored.
            // Combine off with a mix URL: the mix audio config is set first, then mix publishing
            // starts with the canvas size and the fixed arguments shown. Combine off without a
            // URL: plain publish.
            if (mUseLiveCloudCombineStream) {
                // 多人合流直推
                mZegoAVKit.startPublish(mChannelName, streamID);
            } else {
                if (!TextUtils.isEmpty(mixStreamUrl)) {
                    // 零推流模式, 旁路合流
                    mZegoAVKit.setMixStreamOutputAudioConfig(1);
                    mZegoAVKit.startPublishMixStream(mChannelName, streamID, mixStreamUrl, cavasWidth, cavasHeight, 2);
                } else {
                    mZegoAVKit.startPublish(mChannelName, streamID);
                }
            }


            // Torch off and mic on are applied again at every publish, so a mute set before
            // joining is undone here.
            mZegoAVKit.enableTorch(false);//关闭闪光灯
            mZegoAVKit.enableMic(true);// 开启麦克风

            //使用app-ui的前后摄像头，取决于app-ui，此时的参数是zego-sdk-default, switchCamera 用的相反值
            mZegoAVKit.setFrontCam(frontCamera);//设置前后摄像头
            // A static SDK call, applied on each publish.
            ZegoAVKit.requireHardwareDecoder(true);

        } else {
            HostinLogger.e("LiveCloudHostIn", "LiveCloudHostIn, startPublish failed!, ZegoAVKit is null!");
        }
    }

    private String createUserName(String userId) {
        // For example "1001" becomes "zego1001".
        String userName = "zego" + userId;
        return userName;
    }

    /**
     * 设置多人合流配置信息
     *
     * @param config 多人合流配置信息
     */
    @Override
    public int setMixStreamInfo(QHMixStreamConfig config) {
        // Only stored; it takes effect at the next startPublish and in later feedback. It always
        // returns 0.
        mMixStreamConfig = config;
        return 0;
    }


    /**
     * 加入房间
     * <p>
     * 登入成功并推流成功后，本地客户端会收到 onJoinChannelSuccess() 的回调。
     *
     * @param channelName 频道名称
     * @param token       频道Key（curently is Empty）
     * @param userId      用户id
     * @param optionalUid 用户appid （currently is Empty）
     * @return 0 方法调用成功
     * <0 方法调用失败，具体错误码请参考Log
     */
    @Override
    public int joinChannel(String channelName, String token, String userId, int optionalUid) {
        // Channel, uid and login time are stored before the engine check, so even a call that
        // returns -601 changes them.
        this.mChannelName = channelName;
        userID = userId;
        String name = createUserName(userId);
        if (zegoUser == null) {
            zegoUser = new ZegoUser(userID, name);
        } else {
            zegoUser.setUserId(userID);
            zegoUser.setUserName(createUserName(userID));
        }
        startLoginTime = System.currentTimeMillis();
        if (mZegoAVKit == null) {
            return -601; // released engine, as leaveChannel
        }

        //  以下是rtc的独立任务内容
        mZegoAVKit.setZegoLiveCallback(mZegoLiveCallback);
        mZegoAVKit.setZegoAudioRecordCallback(zegoAudioRecordCallback);
        mZegoAVKit.setZegoLiveEventCallback(zegoLiveEventCallback);
        // The callbacks are set before login so the result reaches onLoginChannel. A true result
        // only means the login request was accepted; success reaches the app later through
        // onJoinChannelSuccess.
        boolean loginchannelresult = mZegoAVKit.loginChannel(zegoUser, channelName);

        // An empty channel keeps the previous role; a channel equal to this client's SN makes it
        // the anchor.
        if (!TextUtils.isEmpty(channelName)) {
            if (channelName.equals(QHLiveCloudConfig.getInstance().getSN())) {
                mActualRoleMode = "anchor";
            } else {
                mActualRoleMode = "guest";
            }
        }
        int result = -1;
        if (loginchannelresult) {
            result = 0;
        }

        String ingetsAddress = QHLiveCloudConfig.getInstance().getMainAddr();
        String sn = QHLiveCloudConfig.getInstance().getSN();
        String isp = QHLiveCloudConfig.getInstance().getIsp();
        String appid = QHLiveCloudConfig.getInstance().getAppid();
        HashMap<String, Object> joinChannelData = new HashMap<String, Object>();
        joinChannelData.put("channel", mChannelName);
        joinChannelData.put("optionalInfo", "null");
        joinChannelData.put("uid", userID);
        joinChannelData.put("result", result);
        joinChannelData.put("rtmpAddress", ingetsAddress);
        joinChannelData.put("sn", sn);
        joinChannelData.put("rtcIsp", isp);
        joinChannelData.put("appId", appid);
        joinChannelData.put("hostinSdkVersion", mZegoAVKit.version());
        // Stat 301 carries the login result, 0 or -1, in its data and always uses 0 as the stat
        // code.
        notifyHostinStat.notifyStat(301, 0, joinChannelData);

        if (Logger.LOG_ENABLE) {
            HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn, do joinChannel(), uid: " + userID + ", channelName: " + channelName + "， loginResult: " + loginchannelresult);
        }
        return result;
    }

    @Override
    public int joinChannel(String channelName, String userId, int optionalUid) {
        // The overload without a token passes null for it.
        return joinChannel(channelName, null, userId, optionalUid);
    }

    @Override
    public int leaveChannel() {
        // The joined flag is cleared before the engine check, so even a -601 call stops mix
        // updates.
        mJoinChannelSuc.set(false);
        if (mZegoAVKit == null) {
            return -601;
        }

        // The mix config is cleared first, then publishing is stopped and the channel left. The
        // method returns 0 only when both stop and logout report true, and stat 304 reflects the
        // logout result alone.
        mZegoAVKit.updateMixStreamConfig(null); // 每次离开都取消合流设置
        boolean stopPushlish = mZegoAVKit.stopPublish();//停止推流
        boolean logoutChannelResult = mZegoAVKit.logoutChannel();//退出频道
        HashMap<String, Object> leaveChannelData = new HashMap<String, Object>();
        leaveChannelData.put("channel", mChannelName);
        notifyHostinStat.notifyStat(304, logoutChannelResult ? 0 : -1, leaveChannelData);
        if (Logger.LOG_ENABLE) {
            HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn, do leaveChannel()...");
        }
        if (stopPushlish & logoutChannelResult) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 开启本地视频预览
     */
    @Override
    public int startPreview() {
        // In external-render mode the recorder handles preview and 0 is returned even without a
        // recorder; otherwise the SDK preview result is mapped to 0 or -1.
        if (mUseExternalRender) {
            if (mSDKVideoRecorder != null) {
                mSDKVideoRecorder.preview();
            }
        } else {
            if (mZegoAVKit == null) {
                return -601;
            }
            boolean result = mZegoAVKit.startPreview();
            int ret = -1;
            if (result) {
                ret = 0;
            }
            return ret;
        }
        return 0;
    }

    @Override
    public int stopPreview() {
        // In external-render mode the recorder is destroyed rather than paused, and the field
        // still points to it afterwards.
        if (mUseExternalRender) {
            if (mSDKVideoRecorder != null) {
                mSDKVideoRecorder.destroy();
            }
        } else {
            if (mZegoAVKit == null) {
                return -601;
            }
            boolean startresult = mZegoAVKit.stopPreview();
            // The SDK requires the preview to be stopped before the local view is set to null.
            mZegoAVKit.setLocalView(null);/** 设置空之前必需先关闭预览 **/
            int ret = -1;
            if (startresult) {
                ret = 0;
            }
            return ret;
        }
        return 0;
    }

    /**
     * 设置本地视图。
     * <p>
     * 该方法初始化本地视图并设置本地用户视频属性。
     *
     * @param view       本地视图
     * @param renderMode 视图渲染模式，1：ScaleAspectFill，2：ScaleAspectFit，3：ScaleToFill
     * @param userId     用户id
     * @return 0  方法调用成功
     */
    @Override
    public int setupLocalVideo(View view, int renderMode, String userId) {
        // Acts only when SDK video capture is off. In SDK-render mode it updates the uid and user
        // like joinChannel does, then sets the view and its mode. The external-render branch hands
        // the view to the recorder, but the method still returns -1.
        int ret = -1;
        if (!mUseVideoCapture) {
            if (!mUseExternalRender) {
                if (mZegoAVKit == null) {
                    return -601;
                }
                if (Logger.LOG_ENABLE) {
                    HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn, setupLocalVideo, renderMode: " + renderMode + ",uid: " + userId);
                }

                userID = userId;
                if (zegoUser == null) {
                    zegoUser = new ZegoUser(userID, createUserName(userID));
                } else {
                    zegoUser.setUserId(userID);
                    zegoUser.setUserName(createUserName(userID));
                }

                mZegoAVKit.setLocalView(view);
                // Render mode 1 maps to ScaleAspectFill, 2 to ScaleAspectFit and 3 to ScaleToFill;
                // any other value falls back to ScaleAspectFill.
                ZegoAVKitCommon.ZegoVideoViewMode viewMode = getRenderMode(renderMode);
                boolean startresult = mZegoAVKit.setLocalViewMode(viewMode);

                if (startresult) {
                    ret = 0;
                } else {
                    Logger.w("LiveCloudHostIn", "LiveCloudHostIn,setupLocalVideo failed! mZegoAVKit.setLocalViewMode fail!");
                }
            } else {
                if (mSDKVideoRecorder != null) {
                    mSDKVideoRecorder.initGLSurfaceView(view);
                }
            }

        }
        return ret;
    }

    /**
     * 设置远端视频外部渲染
     *
     * @param userID                 远端用户的uid
     * @param streamId               远端流id
     * @param externalRenderCallback 外部渲染回调
     * @return 0  方法调用成功
     * <0 方法调用失败，具体错误码请参考Log
     */
    @Override
    public int setRemoteVideoExternalRender(String userID,String streamId,QHExternalRenderCallback externalRenderCallback) {
        // Checked in order: external rendering off gives -101, a null callback gives -102, and a
        // missing engine gives -601.
        if (!mUseExternalRender) {
            return -101;
        } else if (externalRenderCallback == null) {
            return -102;
        } else if (mZegoAVKit == null) {
            return -601;
        }
        // Reuses this uid's slot, or takes the first free one when it has none.
        ZegoAVKitCommon.ZegoRemoteViewIndex index = caluViewIndex(userID);

        // The adapter passes buffer requests straight through; in queueInputBuffer the SDK's view
        // index is replaced by the uid this method was called with.
        mZegoAVKit.setZegoExternalRenderCallback(new ZegoExternalRenderCallback() {
            @Override
            public int dequeueInputBuffer(int width, int height, int stride) {
                return externalRenderCallback.dequeueInputBuffer(width, height, stride);
            }

            @Override
            public ByteBuffer getInputBuffer(int index) {
                return externalRenderCallback.getInputBuffer(index);
            }

            @Override
            public void queueInputBuffer(int index, int viewIndex, int width, int height, int stride) {
                externalRenderCallback.queueInputBuffer(index, userID, width, height, stride);
            }
        });

        // 保存 uid 与视图索引的关系
        synchronized (viewIndexMapLock) {
            // Only the first slot recorded for a uid is kept, so later calls for the same uid
            // reuse it.
            if (!viewIndexMap.containsKey(userID)) {
                viewIndexMap.put(userID, index);
            }
        }
        // Stat 310 carries whether playback started, but the method returns 0 either way.
        boolean result = mZegoAVKit.startPlayStream(streamId, index);
        userStreamIdMap.put(streamId, userID);

        HashMap<String, Object> setRemoteViewData = new HashMap<String, Object>();
        setRemoteViewData.put("channel", mChannelName);
        setRemoteViewData.put("uid", userID);
        setRemoteViewData.put("renderMode", "ExternalRender");
        setRemoteViewData.put("streamId", streamId);
        notifyHostinStat.notifyStat(310, result ? 0 : -1, setRemoteViewData);
        return 0;
    }

    @Override
    public int setLocalVideoExternalRender(QHLocalVideoRenderCallback callback) {
        // Without a recorder (no external rendering) the callback is dropped and 0 is still
        // returned.
        if (mSDKVideoRecorder != null) {
            mSDKVideoRecorder.setLocalVideoCallback(callback);
        }
        return 0;
    }

    /**
     * 设置远端的显示。
     * <p>
     * 该方法初始化远端视图并设置其属性，并开始拉取远端流。
     *
     * @param view       视图
     * @param renderMode 视图渲染模式，1：ScaleAspectFill，2：ScaleAspectFit，3：ScaleToFill
     * @param userID     远程用户的 ID
     * @param streamID   远端流id
     * @return 0  方法调用成功
     */

    @Override
    public int setupRemoteVideo(Object view, int renderMode, String userID, String streamID) {
        // A slot is chosen for the uid, then its mode and view are set. The uid-to-slot and
        // stream-to-uid links are stored and playback starts. The method returns 0 only when
        // setting the view and starting playback both succeed; with First already taken, a second
        // user gets Second.
        if (mZegoAVKit == null) {
            HostinLogger.e("LiveCloudHostIn", "LiveCloudHostIn, setupRemoteVideo failed, ZegoAVKit is null!  uid: " + userID + ", streamId: " + streamID);
            return -601;
        }
        ZegoAVKitCommon.ZegoRemoteViewIndex index = caluViewIndex(userID);
        ZegoAVKitCommon.ZegoVideoViewMode viewMode = getRenderMode(renderMode);
        mZegoAVKit.setRemoteViewMode(index, viewMode);
        boolean setresult = mZegoAVKit.setRemoteView(index, view);
        HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn, setupRemoteVideo,  uid: " + userID + ", streamId: " + streamID + ", result : " + setresult);
        // 保存 uid 与视图索引的关系
        synchronized (viewIndexMapLock) {
            if (!viewIndexMap.containsKey(userID)) {
                viewIndexMap.put(userID, index);
            }
        }
        // The link is stored before playback starts, so play callbacks for this stream can already
        // resolve the uid.
        userStreamIdMap.put(streamID, userID);
        boolean result = mZegoAVKit.startPlayStream(streamID, index);
        HashMap<String, Object> setRemoteViewData = new HashMap<String, Object>();
        setRemoteViewData.put("channel", mChannelName);
        setRemoteViewData.put("uid", userID);
        setRemoteViewData.put("renderMode", renderMode);
        setRemoteViewData.put("streamId", streamID);
        notifyHostinStat.notifyStat(310, (setresult && result) ? 0 : -1, setRemoteViewData);

        if (setresult && result) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 停止显示远端视图
     *
     * @param streamID 远端流id
     * @param userId   远程用户的 ID
     * @return 0  方法调用成功
     * <0 方法调用失败，具体错误码请参考Log
     */
    @Override
    public int removeRemoteVideo(String streamID, String userId) {
        // Playback is stopped only for streams set up here. An unknown stream keeps the result
        // true, so the method returns 0 for it.
        if (mZegoAVKit == null) {
            HostinLogger.e("LiveCloudHostIn", "LiveCloudHostIn, removeRemoteVideo failed, ZegoAVkit is null, uid: " + userId + ", streamId: " + streamID);
            return -601;
        }
        boolean startresult = true;
        try {
            if (userStreamIdMap.containsKey(streamID)) {
                startresult = mZegoAVKit.stopPlayStream(streamID);
            }
            // Clearing the view and removing the uid frees its slot for caluViewIndex; the
            // stream-to-uid entry stays in userStreamIdMap.
            synchronized (viewIndexMapLock) {
                if (viewIndexMap.containsKey(userId)) {
                    ZegoAVKitCommon.ZegoRemoteViewIndex index = viewIndexMap.get(userId);
                    mZegoAVKit.setRemoteView(index, null);
                    viewIndexMap.remove(userId);
                }
            }
            // Exceptions are printed and swallowed; the result still reflects stopPlayStream.
            HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn, removeRemoteVideo, uid: " + userId + ", streamId: " + streamID + ",result: " + startresult);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> setRemoteViewData = new HashMap<String, Object>();
        setRemoteViewData.put("channel", mChannelName);
        setRemoteViewData.put("uid", userId);
        setRemoteViewData.put("streamId", streamID);
        notifyHostinStat.notifyStat(312, startresult ? 0 : -1, setRemoteViewData);
        return startresult ? 0 : -1;
    }

    /**
     * 设置本地视频显示模式
     *
     * @param renderMode
     * @return 0  方法调用成功
     * <0 方法调用失败，具体错误码请参考Log
     */

    @Override
    public int setLocalRenderMode(int renderMode) {
        if (mZegoAVKit == null) {
            return -601;
        }
        // Changes only the mode; the view itself is kept.
        ZegoAVKitCommon.ZegoVideoViewMode viewMode = getRenderMode(renderMode);
        boolean startresult = mZegoAVKit.setLocalViewMode(viewMode);
        int ret = -1;
        if (startresult) {
            ret = 0;
        }
        return ret;
    }

    /**
     * 设置远端视频显示模式
     *
     * @param userId     远程用户的 ID
     * @param renderMode
     * @return 0  方法调用成功
     * <0 方法调用失败，具体错误码请参考Log
     */
    @Override
    public int setRemoteRenderMode(String userId, int renderMode) {
        if (mZegoAVKit == null) {
            return -601;
        }
        // A uid with no slot is given a free one here and reserved, just as setupRemoteVideo would
        // do.
        ZegoAVKitCommon.ZegoRemoteViewIndex index = caluViewIndex(userId);
        ZegoAVKitCommon.ZegoVideoViewMode viewMode = getRenderMode(renderMode);
        boolean startresult = mZegoAVKit.setRemoteViewMode(index, viewMode);

        // 保存 uid 与视图索引的关系
        synchronized (viewIndexMapLock) {
            if (!viewIndexMap.containsKey(userId)) {
                viewIndexMap.put(userId, index);
            }
        }

        int ret = -1;
        if (startresult) {
            ret = 0;
        }
        return ret;
    }


    /**
     * 切换前置/后置摄像头
     *
     * @return 0  方法调用成功
     * <0 方法调用失败，具体错误码请参考Log
     */
    @Override
    public int switchCamera() {
        // In external-render mode the recorder switches and 0 is returned. Otherwise the stored
        // flag is flipped before the SDK call, so it stays flipped even when the call fails and
        // returns -1.
        if (mUseExternalRender) {
            if (mSDKVideoRecorder != null) {
                mSDKVideoRecorder.switchCamera();
            }
            return 0;
        } else {
            if (mZegoAVKit == null) {
                return -601;
            }
            frontCamera = !frontCamera;
            boolean result = mZegoAVKit.setFrontCam(frontCamera);
            int ret = -1;
            if (result) {
                ret = 0;
            }
            return ret;
        }

    }

    /**
     * 设置视频编码属性。
     *
     * @param rc_video_profile 视频属性编号
     * @param portraitMode     是否竖屏
     * @return 0  方法调用成功
     * <0 方法调用失败，具体错误码请参考Log
     */
    @Override
    public int setVideoProfile(int rc_video_profile, boolean portraitMode) {
        // The profile number picks the size, fps and bitrate, and bitrates are given in kbps times
        // 1000. For example profile 30 in portrait gives 360x640, 15 fps and 400000 bps. The
        // config is rebuilt before the engine check, so a -601 call still replaces it.
        mZegoAvConfig = new ZegoAvConfig(ZegoAvConfig.Level.High);
        switch (rc_video_profile) {

            // Square profiles ignore portraitMode: 22 is 240x240, 32 and 35 are 360x360, and 42
            // and 45 are 480x480.
            case 22:
                mZegoAvConfig.setVideoEncodeResolution(240, 240);
                mZegoAvConfig.setVideoCaptureResolution(240, 240);
                mZegoAvConfig.setVideoFPS(15);
                mZegoAvConfig.setVideoBitrate(140 * 1000);
                break;
            case 23:
                if (portraitMode) {
                    mZegoAvConfig.setVideoEncodeResolution(240, 424);
                    mZegoAvConfig.setVideoCaptureResolution(240, 424);
                } else {
                    mZegoAvConfig.setVideoEncodeResolution(424, 240);
                    mZegoAvConfig.setVideoCaptureResolution(424, 240);
                }
                mZegoAvConfig.setVideoFPS(15);
                mZegoAvConfig.setVideoBitrate(220 * 1000);
                break;
            case 30:
                if (portraitMode) {
                    mZegoAvConfig.setVideoEncodeResolution(360, 640);
                    mZegoAvConfig.setVideoCaptureResolution(360, 640);
                } else {
                    mZegoAvConfig.setVideoEncodeResolution(640, 360);
                    mZegoAvConfig.setVideoCaptureResolution(640, 360);
                }
                mZegoAvConfig.setVideoFPS(15);
                mZegoAvConfig.setVideoBitrate(400 * 1000);
                break;
            case 32:
                mZegoAvConfig.setVideoEncodeResolution(360, 360);
                mZegoAvConfig.setVideoCaptureResolution(360, 360);
                mZegoAvConfig.setVideoFPS(15);
                mZegoAvConfig.setVideoBitrate(260 * 1000);
                break;
            // 35 keeps 32's 360x360 size and doubles fps to 30 with bitrate 400000 instead of
            // 260000.
            case 35:
                mZegoAvConfig.setVideoEncodeResolution(360, 360);
                mZegoAvConfig.setVideoCaptureResolution(360, 360);
                mZegoAvConfig.setVideoFPS(30);
                mZegoAvConfig.setVideoBitrate(400 * 1000);
                break;
            case 33:
                if (portraitMode) {
                    mZegoAvConfig.setVideoEncodeResolution(360, 640);
                    mZegoAvConfig.setVideoCaptureResolution(360, 640);
                } else {
                    mZegoAvConfig.setVideoEncodeResolution(640, 360);
                    mZegoAvConfig.setVideoCaptureResolution(640, 360);
                }
                mZegoAvConfig.setVideoFPS(15);
                mZegoAvConfig.setVideoBitrate(600 * 1000);
                break;
            case 38:
                if (portraitMode) {
                    mZegoAvConfig.setVideoEncodeResolution(360, 640);
                    mZegoAvConfig.setVideoCaptureResolution(360, 640);
                } else {
                    mZegoAvConfig.setVideoEncodeResolution(640, 360);
                    mZegoAvConfig.setVideoCaptureResolution(640, 360);
                }
                mZegoAvConfig.setVideoFPS(15);
                mZegoAvConfig.setVideoBitrate(800 * 1000);
                break;
            case 42:
                mZegoAvConfig.setVideoCaptureResolution(480, 480);
                mZegoAvConfig.setVideoEncodeResolution(480, 480);
                mZegoAvConfig.setVideoFPS(15);
                mZegoAvConfig.setVideoBitrate(400 * 1000);
                break;
            case 45:
                mZegoAvConfig.setVideoEncodeResolution(480, 480);
                mZegoAvConfig.setVideoCaptureResolution(480, 480);
                mZegoAvConfig.setVideoFPS(30);
                mZegoAvConfig.setVideoBitrate(600 * 1000);
                break;
            case 47:
                if (portraitMode) {
                    mZegoAvConfig.setVideoEncodeResolution(480, 848);
                    mZegoAvConfig.setVideoCaptureResolution(480, 848);
                } else {
                    mZegoAvConfig.setVideoEncodeResolution(848, 480);
                    mZegoAvConfig.setVideoCaptureResolution(848, 480);
                }
                mZegoAvConfig.setVideoFPS(15);
                mZegoAvConfig.setVideoBitrate(610 * 1000);
                break;
            case 48:
                if (portraitMode) {
                    mZegoAvConfig.setVideoEncodeResolution(480, 848);
                    mZegoAvConfig.setVideoCaptureResolution(480, 848);
                } else {
                    mZegoAvConfig.setVideoEncodeResolution(848, 480);
                    mZegoAvConfig.setVideoCaptureResolution(848, 480);
                }
                mZegoAvConfig.setVideoFPS(30);
                mZegoAvConfig.setVideoBitrate(930 * 1000);
                break;
            case 50:
                if (portraitMode) {
                    mZegoAvConfig.setVideoEncodeResolution(720, 1280);
                    mZegoAvConfig.setVideoCaptureResolution(720, 1280);
                } else {
                    mZegoAvConfig.setVideoEncodeResolution(1280, 720);
                    mZegoAvConfig.setVideoCaptureResolution(1280, 720);
                }
                mZegoAvConfig.setVideoFPS(15);
                mZegoAvConfig.setVideoBitrate(1130 * 1000);
                break;
            case 52:
                if (portraitMode) {
                    mZegoAvConfig.setVideoEncodeResolution(720, 1280);
                    mZegoAvConfig.setVideoCaptureResolution(720, 1280);
                } else {
                    mZegoAvConfig.setVideoEncodeResolution(1280, 720);
                    mZegoAvConfig.setVideoCaptureResolution(1280, 720);
                }
                mZegoAvConfig.setVideoFPS(30);
                mZegoAvConfig.setVideoBitrate(1710 * 1000);
                break;
            // Unknown profile numbers get the same settings as profile 30.
            default:
                // 默认360x640 15
                if (portraitMode) {
                    mZegoAvConfig.setVideoEncodeResolution(360, 640);
                    mZegoAvConfig.setVideoCaptureResolution(360, 640);
                } else {
                    mZegoAvConfig.setVideoEncodeResolution(640, 360);
                    mZegoAvConfig.setVideoCaptureResolution(640, 360);
                }
                mZegoAvConfig.setVideoFPS(15);
                mZegoAvConfig.setVideoBitrate(400 * 1000);
                break;
        }

        if (mZegoAVKit == null) {
            return -601;
        }

        // 必须设置，不然默认是横屏
        if (portraitMode) {
            // Orientation 0 is portrait and 1 is landscape.
            mZegoAVKit.setAppOrientation(0);
        } else {
            mZegoAVKit.setAppOrientation(1);
        }

        // The method returns 0 only when the SDK accepts the config.
        boolean result = mZegoAVKit.setAVConfig(mZegoAvConfig);

        int ret = -1;
        if (result) {
            ret = 0;
        }
        return ret;
    }

    @Override
    public int setVideoProfileEx(int width, int height, int frameRateFps, int bitrateKbps) {
        // Encode and capture sizes are the same. The bitrate is converted from kbps, so 800
        // becomes 800000.
        mZegoAvConfig = new ZegoAvConfig(ZegoAvConfig.Level.High);
        mZegoAvConfig.setVideoEncodeResolution(width, height);
        mZegoAvConfig.setVideoCaptureResolution(width, height);
        mZegoAvConfig.setVideoFPS(frameRateFps);
        mZegoAvConfig.setVideoBitrate(bitrateKbps * 1000);

        if (mZegoAVKit == null) {
            return -601;
        }

        // 必须设置，不然默认是横屏
        if (width < height) {
            mZegoAVKit.setAppOrientation(0);//Portrait orientation
        } else {
            mZegoAVKit.setAppOrientation(1);//LandScape Orientation
        }

        boolean result = mZegoAVKit.setAVConfig(mZegoAvConfig);

        int ret = -1;
        if (result) {
            ret = 0;
        }
        return ret;
    }

    /**
     * 暂停/重新开始本地视频流
     *
     * @param muted true：停止发送本地视频流。
     *              false：继续发送本地视频流。
     * @return 0  方法调用成功
     * <0 方法调用失败，具体错误码请参考Log
     */
    @Override
    public int muteLocalVideoStream(boolean muted) {
        if (mZegoAVKit == null) {
            return -601;
        }
        // Muting turns the camera off. Stat 309 carries the 0 or -1 result as its code, with type
        // "video".
        boolean result = mZegoAVKit.enableCamera(!muted);
        int ret = -1;
        if (result) {
            ret = 0;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("channel", mChannelName);
        map.put("uid", userID);
        map.put("muted", muted);
        map.put("type", "video");
        notifyHostinStat.notifyStat(309, ret, map);
        return ret;
    }

    /**
     * rtc通道开启扬声器。
     *
     * @param enabled true：使用扬声器播放。
     *                false：使用非扬声器播放。
     * @return 0  方法调用成功
     * <0 方法调用失败，具体错误码请参考Log
     */
    @Override
    public int setEnableSpeakerphone(boolean enabled) {
        if (mZegoAVKit == null) {
            return -601;
        }
        // The flag is stored before the SDK call and kept even if the call fails. When enabling,
        // the built-in speaker is set off and then on, and only the second call's result is
        // returned.
        enableSpeakerphone = enabled;
        if (enabled) {
            mZegoAVKit.setBuiltInSpeakerOn(false);
        }
        int ret = -1;
        if (mZegoAVKit.setBuiltInSpeakerOn(enabled)) {
            ret = 0;
        }
        return ret;
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        // Reflects the last request, not the SDK state.
        return enableSpeakerphone;
    }

    /**
     * 允许 SDK 定期向 App 反馈当前说话者的音量。
     *
     * @param interval >0 (ms)= SDK 返回音量提示的时间间隔。
     *                 <= 0 = 禁用音量提示功能。
     * @param smooth   平滑系数（未使用）
     * @return 0    方法调用成功
     */
    @Override
    public int enableAudioVolumeIndication(int interval, int smooth) {
        // smooth is ignored; the interval goes straight to the volume timer.
        startCallbackAudioVolumeIndication(interval);
        return 0;
    }

    /**
     * 暂停/重新开始发送本地音频流
     *
     * @param muted true： 取消发送本地音频流。
     *              false：发送本地音频流。
     * @return 0  方法调用成功
     */

    @Override
    public int muteLocalAudioStream(boolean muted) {
        if (mZegoAVKit == null) {
            return -601;
        }
        // Muting disables the mic; stat 309 reports the result with type "audio".
        boolean result = mZegoAVKit.enableMic(!muted);
        int ret = -1;
        if (result) {
            ret = 0;
        }
        if (Logger.LOG_ENABLE) {
            Logger.i("LiveCloudHostIn", "LiveCloudHostIn, muteLocalAudioStream: " + muted + ", result : " + ret);
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("channel", mChannelName);
        map.put("uid", userID);
        map.put("muted", muted);
        map.put("type", "audio");
        notifyHostinStat.notifyStat(309, ret, map);
        return ret;
    }

    /**
     * 暂停/重新播放所有远端用户音频
     *
     * @param muted true：不播放远端音频。
     * @return 0  方法调用成功
     */
    @Override
    public int muteAllRemoteAudioStreams(boolean muted) {
        if (mZegoAVKit == null) {
            return -601;
        }
        // Muting disables the SDK speaker output; stat 309 reports uid "all".
        boolean result = mZegoAVKit.enableSpeaker(!muted);
        int ret = -1;
        if (result) {
            ret = 0;
        }
        if (Logger.LOG_ENABLE) {
            Logger.i("LiveCloudHostIn", "LiveCloudHostIn, muteAllRemoteAudioStreams: " + muted + ", result : " + ret);
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("channel", mChannelName);
        map.put("uid", "all");
        map.put("muted", muted);
        map.put("type", "audio");
        notifyHostinStat.notifyStat(309, ret, map);
        return ret;
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean muted) {
        // Stub that reports success without changing anything.
        return 0;
    }

    /**
     * 禁止/接收指定音频流
     *
     * @param userID 用户 Id
     * @param muted  true：不播放该用户的音频。
     * @return 0  方法调用成功
     */
    @Override
    public int muteRemoteAudioStream(String userID, boolean muted) {
        if (mZegoAVKit == null) {
            return -601;
        }
        // Uses the user's view slot code as the stream index. The SDK's int result is returned as
        // it is and also used as the stat 309 code.
        ZegoAVKitCommon.ZegoRemoteViewIndex rIndex = caluViewIndex(userID);
        int result = mZegoAVKit.activateAudioPlayStream(rIndex.code, !muted);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("channel", mChannelName);
        map.put("uid", userID);
        map.put("muted", muted);
        map.put("type", "audio");
        notifyHostinStat.notifyStat(309, result, map);
        return result;
    }

    /**
     * 禁止/接收指定视频流
     *
     * @param userID 用户 Id
     * @param muted  true：只接受音频码流，不接收视频码流。
     * @return 0  方法调用成功
     */
    @Override
    public int muteRemoteVideoStream(String userID, boolean muted) {
        if (mZegoAVKit == null) {
            return -601;
        }
        // Same slot lookup as muteRemoteAudioStream, applied to the video stream.
        ZegoAVKitCommon.ZegoRemoteViewIndex rIndex = caluViewIndex(userID);
        int result = mZegoAVKit.activateVideoPlayStream(rIndex.code, !muted);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("channel", mChannelName);
        map.put("uid", userID);
        map.put("muted", muted);
        map.put("type", "video");
        notifyHostinStat.notifyStat(309, result, map);
        return result;
    }

    /**
     * This and the following stubs do nothing and return 0.
     */
    @Override
    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    @Override
    public int setRemoteVideoStreamType(String userID, int streamType) {
        return 0;
    }

    @Override
    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    @Override
    public int enableBeautyCapture(boolean enabled) {
        return 0;
    }

    @Override
    public int enableVideo() {
        return 0;
    }

    @Override
    public int disableVideo() {
        return 0;
    }

    /**
     * 设置加入频道的用户角色
     *
     * @param role 用户角色
     * @return int
     */
    @Override
    public int setClientRole(int role) {
        mCurrRoleMode = role;
        return 0;
    }

    /**
     * 设置/更新合流参数
     *
     * @param regions 待合流流信息列表，参见接口 QHMixStreamRegion
     * @return 0  方法调用成功
     * <0 方法调用失败，具体错误码请参考Log
     */
    @Override
    public int updateMixStreamConfig(QHLiveCloudHostInEngine.QHMixStreamRegion[] regions) {
        // Regions are stored and sent as combine-stream feedback even before joining, and the
        // method then returns -1 while not joined. A region (x, y, width, height) becomes left=x,
        // top=y, right=x+width, bottom=y+height, so (360, 100, 180, 320) gives right 540 and
        // bottom 420. A null region leaves a null slot in the array.
        mMixStreamRegions = regions;
        // Feedback MCC->推流合流的配置
        if (mFeedBack != null) {
            mFeedBack.sendCombineStreamFeedback(mMixStreamConfig, mMixStreamRegions, false, false, 0);
        }

        if (!mJoinChannelSuc.get()) { // 避免无谓的信息

            return -1;
        }
        if (null != regions) {
            MixStreamInfo[] mixStreamInfos = new MixStreamInfo[regions.length];
            for (int i = 0; i < mixStreamInfos.length; i++) {//converter QHMixStreamRegion to mixStreamInfo
                QHMixStreamRegion qhMixStreamRegion = regions[i];
                if (qhMixStreamRegion != null) {
                    MixStreamInfo mixStreamInfo = new MixStreamInfo();
                    mixStreamInfo.streamID = qhMixStreamRegion.streamID;
                    mixStreamInfo.left = qhMixStreamRegion.x;
                    mixStreamInfo.top = qhMixStreamRegion.y;
                    mixStreamInfo.right = qhMixStreamRegion.x + qhMixStreamRegion.width;
                    mixStreamInfo.bottom = qhMixStreamRegion.y + qhMixStreamRegion.height;
                    mixStreamInfos[i] = mixStreamInfo;
                }
            }

            // Only when combine mode is off are the regions sent to the SDK; otherwise the call
            // ends after the feedback with 0.
            if (!mUseLiveCloudCombineStream) { // 旁路合流
                if (mZegoAVKit == null) {
                    return -601;
                }
                mZegoAVKit.updateMixStreamConfig(mixStreamInfos);
            }
        }
        return 0;
    }

    /**
     * App接收音频数据回调
     *
     * @param iAudioFrameCallback 回调接口
     * @return 0  方法调用成功
     */
    @Override
    public int setAudioFrameCallback(QHHostinAudioFrameCallback iAudioFrameCallback) {
        // SDK recording is turned on for a non-null callback and off for null, but only while the
        // engine exists; the callback is stored either way.
        if (mZegoAVKit == null) {
            // released engine: only the callback is kept
        } else if (null != iAudioFrameCallback) {
            mZegoAVKit.enableAudioRecord(true);
        } else {
            mZegoAVKit.enableAudioRecord(false);
        }
        mAudioFrameCallback = iAudioFrameCallback;
        return 0;
    }

    /**
     * App设置耳返回调
     *
     * @param iAudioFrameCallback 耳返回调
     * @return 0  方法调用成功
     */
    @Override
    public int setLocalAudioFrameCallback(QHHostinLocalAudioCallback iAudioFrameCallback) {
        // Stored only; zegoAudioPrepCallback2, which is installed on publish success, reads it for
        // each frame.
        mLocalAudioCallback = iAudioFrameCallback;
        return 0;
    }

    /**
     * 设置是否使用硬编
     *
     * @param enable true:使用硬编
     *               false:不使用硬编
     * @return 0  方法调用成功
     */
    @Override
    public int useHardwareEncoder(boolean enable) {
        // Hardware encoding is forced off when CodecConfig does not support it. With no engine
        // nothing is called and 0 is returned.
        boolean res = true;
        if (mZegoAVKit != null) {
            if (!CodecConfig.getInstance().supportRtcHardwareEncode()) {
                enable = false;
            }
            res = ZegoAVKit.requireHardwareEncoder(enable);
        }
        int ret = -1;
        if (res) {
            ret = 0;
        }
        return ret;
    }

    @Override
    public String getParameter(String zegoKey, String zegoValue) {
        // Always returns null for any key.
        return null;
    }

    /**
     * The audio recording and mixing entry points below do nothing and return 0.
     */
    @Override
    public int startAudioRecording(String FilePath) {
        return 0;
    }

    @Override
    public int stopAudioRecording() {
        return 0;
    }

    @Override
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return 0;
    }

    @Override
    public int stopAudioMixing() {
        return 0;
    }

    /**
     * Key renewal, profile, encryption, logging, low-stream and parameter setters do nothing and
     * return 0; the monitor and headset methods below are empty.
     */
    @Override
    public int renewChannelKey(String channelKey) {
        return 0;
    }

    @Override
    public int setChannelProfile(int profile) {
        return 0;
    }

    @Override
    public int setEncryptionMode(String encryptionMode) {
        return 0;
    }

    @Override
    public int setEncryptionSecret(String secret) {
        return 0;
    }

    @Override
    public int setLogFile(String filePath) {
        return 0;
    }

    @Override
    public int setLogFilter(int filter) {
        return 0;
    }

    @Override
    public int setLowStreamConfig(int width, int height, int frameRate, int bitrate) {
        return 0;
    }

    @Override
    public int setParameters(String parameters) {
        return 0;
    }

    @Override
    public void monitorBluetoothHeadsetEvent(boolean enabled) {
    }

    @Override
    public void monitorHeadsetEvent(boolean enabled) {
    }

    @Override
    public void monitorConnectionEvent(boolean enabled) {

    }

    @Override
    public void setPreferHeadset(boolean enabled) {

    }

    /**
     * 销毁 SDK 引擎
     */
    @Override
    public void destroy() {
        // 要先去统计 然后再清除数据
        if (liveCloudConfig != null) {
            // The stats session is stopped and destroyed before any fields are cleared.
            HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn, do Stats.sessionStop(). sid: " + liveCloudConfig.getSid());
            Stats.sessionStop(liveCloudConfig.getSid());
            Stats.sessionDestroy(liveCloudConfig.getSid());
        }
        HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn, do QHLiveCloudUseZego.destroy()..");

        // destroy does not release the SDK engine or stop the timers; releaseEngine does that.
        // After destroy, feedback calls are skipped because mFeedBack is null, while stats still
        // go out.
        mZegoAvConfig = null;
        mVideoSource = null;
        if (mSDKVideoRecorder != null) {
            mSDKVideoRecorder.destroy();
            mSDKVideoRecorder = null;
        }
        if (userStreamIdMap != null) {
            userStreamIdMap.clear();
        }
        mMixStreamConfig = null;
        mMixStreamRegions = null;
        mFeedBack = null;
    }

    /**
     * 释放 SDK 引擎
     */
    @Override
    public void releaseEngine() {
        // Both timers are shut down first, each waiting for a run in progress, and then the SDK is
        // uninitialised. The live callback is detached and the engine nulled, so later SDK-driving
        // calls return -601.
        cancelAudioVolumeIndication();
        cancelAutoConnectionLost();
        QHLiveCloudZegoMananger.getInstance().uninit();
        if (mZegoAVKit != null) {
            mZegoAVKit.setZegoLiveCallback(null);
            mZegoAVKit = null;
        }
        HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn, do QHLiveCloudUseZego.releaseEngine()..");
    }


    /**
     * 返回 SDK 引擎的句柄，此实现暂时返回0
     */
    @Override
    public long getNativeHandle() {
        // Always 0.
        return 0;
    }

    /**
     * Returns the uid's existing slot, or else the first slot not mapped to anyone, without
     * reserving it; callers store the mapping. With an empty map it gives First, with {a: First} a
     * new user gets Second, and after a is removed the next user gets First again. When all twenty
     * are taken it returns Twentieth.
     */
    private ZegoAVKitCommon.ZegoRemoteViewIndex caluViewIndex(String userID) {

        // 已有映射则复用，否则取第一个未被占用的视图索引
        if (viewIndexMap.size() > 0) {
            if (viewIndexMap.containsKey(userID)) {
                return viewIndexMap.get(userID);
            } else {
                for (int i = 0; i < allViewIndex.length; i++) {
                    ZegoAVKitCommon.ZegoRemoteViewIndex index = allViewIndex[i];
                    if (!viewIndexMap.containsValue(index)) {
                        return index;    // 返回ZegoRemoteViewIndex的常量
                    }
                }
                return ZegoAVKitCommon.ZegoRemoteViewIndex.Twentieth;
            }
        } else {
            // 默认第一次进来是第一个
            return ZegoAVKitCommon.ZegoRemoteViewIndex.First;
        }
    }

    /**
     * Maps 1, 2 and 3 to fill, fit and stretch; any other value logs a warning and uses
     * ScaleAspectFill.
     */
    private ZegoAVKitCommon.ZegoVideoViewMode getRenderMode(int viewMode) {
        // 将渲染模式编号映射为 zego 的 ZegoVideoViewMode，非法值使用 ScaleAspectFill
        ZegoAVKitCommon.ZegoVideoViewMode mode = ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill;
        switch (viewMode) {
            case 1:
                mode = ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill;
                break;
            case 2:
                mode = ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFit;
                break;
            case 3:
                mode = ZegoAVKitCommon.ZegoVideoViewMode.ScaleToFill;
                break;
            default:
                mode = ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill;
                Logger.w("LiveCloudHostIn", "LiveCloudHostIninput renderMode error! use default!");
                break;
        }
        return mode;
    }

    // 用定时器定期回调音量
    private void startCallbackAudioVolumeIndication(int interval) {
        // A value of zero or less cancels the timer, and positive values below 10 ms are raised to
        // 10, so 5 becomes 10. The timer is created only once: its first run is after 100 ms, and
        // a later call with a new interval while it runs does not change the period.
        if (interval <= 0) {
            cancelAudioVolumeIndication();
        } else { // 只支持正数的设置
            if (interval < 10) {
                interval = 10;
            }
            if (mExecutorService == null) {
                mExecutorService = Executors.newScheduledThreadPool(1);
                mExecutorService.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        doOnAudioVolumeIndication();
                    }
                }, 100, interval, TimeUnit.MILLISECONDS);
            }
        }
    }


    private void doOnAudioVolumeIndication() {
        // Runs on the timer thread, not the UI thread. The local level comes first, then one entry
        // per uid in viewIndexMap. Levels in 0 to 100 are scaled to 0 to 255, so 40.0 becomes 102,
        // and the total volume is sent as -1.
        if (eventCallBack != null && mZegoAVKit != null) {
            ArrayList<QHLiveCloudEngineEventHandler.AudioVolumeInfo> audioVoluemeInfoList = new ArrayList<>();
            float volume = mZegoAVKit.getCaptureSoundLevel();// 本地采集音量
            audioVoluemeInfoList.add(new QHLiveCloudEngineEventHandler.AudioVolumeInfo(userID, (int) (volume * 2.55)));// 音量值 (0.0 - 100.0) 换算到 0 - 255
            synchronized (viewIndexMapLock) {
                Iterator<String> iterator = viewIndexMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String id = iterator.next();
                    ZegoAVKitCommon.ZegoRemoteViewIndex index = viewIndexMap.get(id);
                    float remoteVolume = mZegoAVKit.getRemoteSoundLevel(index);// 远端音量
                    audioVoluemeInfoList.add(new QHLiveCloudEngineEventHandler.AudioVolumeInfo(id, (int) (remoteVolume * 2.55)));// 音量值 (0.0 - 100.0) 换算到 0 - 255
                }
            }
            QHLiveCloudEngineEventHandler.AudioVolumeInfo[] volumeInfos = new QHLiveCloudEngineEventHandler.AudioVolumeInfo[audioVoluemeInfoList.size()];
            eventCallBack.onAudioVolumeIndication(audioVoluemeInfoList.toArray(volumeInfos), -1);
        }
    }

    /**
     * Each periodic run posts onConnectionLost(112) to the UI thread, first after 300 s and then
     * every 300 s.
     */
    private void setAutoConnectionLost() {
        if (mConnectionLostExecutorService == null) {
            mConnectionLostExecutorService = Executors.newScheduledThreadPool(1);
            mConnectionLostExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    GPThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn: auto callback onConnectionLost()... channel: " + mChannelName);
                            if (eventCallBack != null) {
                                int errCode = 112;
                                eventCallBack.onConnectionLost(errCode);
                            }
                        }
                    });
                }
            }, CONNECTION_LOST_TIMEOUT, CONNECTION_LOST_TIMEOUT, TimeUnit.SECONDS);
        }
    }

    /**
     * shutdown stops further periodic runs, and awaitTermination waits for a run already in
     * progress. The field is then nulled so the next event 6 can start a new timer.
     */
    private void cancelAutoConnectionLost() {
        if (mConnectionLostExecutorService != null) {
            mConnectionLostExecutorService.shutdown();
            try {
                // shutdown后的处理
                mConnectionLostExecutorService.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mConnectionLostExecutorService = null;
            HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn, cancel ConnectionLostExecutorService success!! ");
        }
    }

    /**
     * Same shutdown, wait and null sequence as for the connection-lost timer, so a later positive
     * interval creates a new timer.
     */
    private void cancelAudioVolumeIndication() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            try {
                // shutdown后的处理
                mExecutorService.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mExecutorService = null;
            HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn, cancelAudioVolumeIndication success!! ");
        }
    }

    private int getErrorCode(int zegoErrorCode) {
        // 将 zego 错误码映射为内部错误码，其余透传
        int errorCode = 0;
        // SDK codes 2 to 10 and 105 to 106 become internal codes, with 7 giving 112, the same code
        // the auto connection-lost timer sends. Every other code, such as 1 or 50, is returned
        // unchanged, which onPublishStop uses to spot unmapped codes.
        switch (zegoErrorCode) {
            case 2:
                errorCode = -200;
                break;
            case 3:
                errorCode = -201;
                break;
            case 4:
                errorCode = -202;
                break;
            case 5:
                errorCode = -203;
                break;
            case 6:
                errorCode = -204;
                break;
            case 7:
                errorCode = 112;
                break;
            case 8:
                errorCode = -206;
                break;
            case 9:
                errorCode = -207;
                break;
            case 10:
                errorCode = -205;
                break;
            case 105:
                errorCode = -209;
                break;
            case 106:
                errorCode = -210;
                break;
            default:
                errorCode = zegoErrorCode;
                break;
        }
        return errorCode;
    }
}
