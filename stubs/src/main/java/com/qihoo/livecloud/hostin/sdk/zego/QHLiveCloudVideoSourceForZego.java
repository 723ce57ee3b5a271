/*
 * Stands in for the co-host (RTC) SDK's external video source for Zego
 * (com.qihoo.livecloud.hostin.sdk.zego.QHLiveCloudVideoSourceForZego): the capture factory the
 * Zego engine is given. No camera is here, so it makes no capture device.
 */
package com.qihoo.livecloud.hostin.sdk.zego;

import com.zego.zegoavkit2.ZegoVideoCaptureFactory;

public class QHLiveCloudVideoSourceForZego extends ZegoVideoCaptureFactory {
    public QHLiveCloudVideoSourceForZego() {
    }
}
