/*
 * Stands in for the co-host (RTC) SDK's session settings
 * (com.qihoo.livecloud.hostin.hostinsdk.QHLiveCloudConfig). No vendor console configures a
 * session here: stream name, ingest address, ISP and app id stay unset (null), and the
 * LiveCloud session config is a fresh one.
 */
package com.qihoo.livecloud.hostin.hostinsdk;

import com.qihoo.livecloud.tools.LiveCloudConfig;

public class QHLiveCloudConfig {
    private static final QHLiveCloudConfig INSTANCE = new QHLiveCloudConfig();

    private final LiveCloudConfig liveCloudConfig = new LiveCloudConfig();
    private String sn;
    private String mainAddr;
    private String isp;
    private String appid;

    public static QHLiveCloudConfig getInstance() {
        return INSTANCE;
    }

    public LiveCloudConfig getLiveCloudConfig() {
        return liveCloudConfig;
    }

    public String getSN() {
        return sn;
    }

    public String getMainAddr() {
        return mainAddr;
    }

    public String getIsp() {
        return isp;
    }

    public String getAppid() {
        return appid;
    }
}
