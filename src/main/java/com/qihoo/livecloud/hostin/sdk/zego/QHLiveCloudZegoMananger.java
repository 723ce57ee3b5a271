/*
 * Keeps one process-wide holder for a ZegoAVKit engine and an optional video source. getInstance
 * creates the manager lazily. initSDK then builds and configures the engine once, decoding the
 * sign key through getSignKey and parsing appId before the engine's own init call. getZegoAVKit
 * and getVideoSource hand out what initSDK created, and both are null before it runs. uninit tears
 * the engine down and clears the singleton, so the next getInstance returns a fresh manager.
 */
package com.qihoo.livecloud.hostin.sdk.zego;

import android.content.Context;
import android.util.Base64;

import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.RC4;
import com.qihoo.livecloud.tools.URLSafeBase64;
import com.zego.zegoavkit2.ZegoAVKit;
import com.zego.zegoavkit2.entity.ZegoExtPrepSet;

/**
 * zego引擎管理
 */

public class QHLiveCloudZegoMananger {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built manager;
     * uninit resets it to null.
     */
    private static volatile QHLiveCloudZegoMananger sInstance;

    /**
     * Assigned only when initSDK is asked for external capture or rendering; otherwise it stays
     * null.
     */
    private QHLiveCloudVideoSourceForZego mVideoSource;
    private final String RC4_KEY = "RC4_KEY_PLACEHOLDER";
    private ZegoAVKit mZegoAVKit = null;
    private QHLiveCloudZegoMananger(){

    }
    public static QHLiveCloudZegoMananger getInstance(){
        if(sInstance == null){
            synchronized (QHLiveCloudZegoMananger.class){
                // The second check inside the lock stops two threads that both saw null from each
                // creating a manager.
                if(sInstance == null){
                    sInstance = new QHLiveCloudZegoMananger();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns at once if an engine already exists, ignoring every argument. All settings are
     * applied before mZegoAVKit.init, which comes last. A non-numeric appId throws
     * NumberFormatException after mZegoAVKit is already assigned, so a repeated call returns at
     * the first check.
     */
    public void initSDK(Context context,String appId,String signKey,boolean enableExternalCapture,boolean needRender){

        if(null != mZegoAVKit){
            return;
        }

        mZegoAVKit = new ZegoAVKit();

        mZegoAVKit.setLogLevel(context, 4, "/sdcard/zegoLog");

        // Either flag installs the video source as capture factory; with both false the factory is
        // set to null explicitly.
        if(enableExternalCapture || needRender){
            mVideoSource = new QHLiveCloudVideoSourceForZego();
            mZegoAVKit.setVideoCaptureFactory(mVideoSource);
        }else{
            mZegoAVKit.setVideoCaptureFactory(null);
        }

        // 解码signKey
        byte[] signKeyBt =getSignKey(signKey);
        // 解析appId
        long appIdZg = Long.parseLong(appId);

        // 设置使用外部渲染
        if(needRender) {
            mZegoAVKit.setExternalRender(true);
        }

        // 设置音频设备模式
        ZegoAVKit.setAudioDeviceMode(3);

        //打开音频前处理

        audioPreset();

        // 进行sdk的初始化
        mZegoAVKit.init(appIdZg, signKeyBt,context);
    }

    /**
     * 打开音频前处理
     */
    private void audioPreset(){
        ZegoExtPrepSet zegoExtPrepSet = new ZegoExtPrepSet();
        zegoExtPrepSet.encode = false;
        zegoExtPrepSet.sampleRate = 0;
        zegoExtPrepSet.channel = 0;
        zegoExtPrepSet.samples = 0;
        // enableAudioPrep2 is called on the class, not on mZegoAVKit, with encoding off and sample
        // rate, channel and samples all zero.
        ZegoAVKit.enableAudioPrep2(true, zegoExtPrepSet);
    }

    /**
     * 获取signKey
     */
    public byte [] getSignKey(String signKey)
    {
        //signKey先base64解码，再以RC4_KEY做rc4解码，结果再次base64解码后以RC4_KEY做rc4解码，得到签名秘钥
        byte [] bytes = URLSafeBase64.decode(RC4.decry_RC4(URLSafeBase64.decode(signKey, Base64.NO_WRAP),RC4_KEY),Base64.NO_WRAP);
        // The first round returns a String that is base64-decoded again; the last round uses
        // decry_RC4_toByte so raw key bytes reach init.
        return RC4.decry_RC4_toByte(bytes,RC4_KEY);
    }

    /**
     * 获取ZegoAVKit实例
     */
    public ZegoAVKit getZegoAVKit(){
        return mZegoAVKit;
    }

    /**
     * 获取视频源
     */
    public QHLiveCloudVideoSourceForZego getVideoSource(){
        return mVideoSource;
    }

    public void uninit(){
        // A failure in unInit is only logged, and both fields are cleared regardless; callers
        // still holding this object keep its video source.
        if(mZegoAVKit != null){
            try{
                mZegoAVKit.unInit();
            }catch (Exception e){
                Logger.e("LiveCloudHostIn",e.getMessage());
            }
        }
        mZegoAVKit = null;
        sInstance = null;
    }
}
