/*
 * Stands in for the co-host (RTC) SDK's feedback reporter
 * (com.qihoo.livecloud.hostin.hostinsdk.QHLCHostInFeedback). There is no feedback server: the
 * reports are counted in memory and nothing is sent.
 */
package com.qihoo.livecloud.hostin.hostinsdk;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.util.HashMap;

/**
 * Both report methods only add one to feedbackCount under the instance lock; their arguments are
 * dropped.
 */
public class QHLCHostInFeedback {
    private final String sid;
    private final String cid;
    private String nativeVersion;
    private boolean useCombineStream;
    private int feedbackCount;

    public QHLCHostInFeedback(String sid, String cid) {
        this.sid = sid;
        this.cid = cid;
    }

    public void setNativeVersion(String version) {
        this.nativeVersion = version;
    }

    public void setUseLiveCloudCombineStream(boolean use) {
        this.useCombineStream = use;
    }

    public synchronized void notifyFeedback(HashMap<String, Object> stats, String role, String channel, String sn,
                                            boolean end, int ret, String extra) {
        feedbackCount++;
    }

    public synchronized void sendCombineStreamFeedback(QHLiveCloudHostInEngine.QHMixStreamConfig config,
                                                       QHLiveCloudHostInEngine.QHMixStreamRegion[] regions,
                                                       boolean start, boolean end, int ret) {
        feedbackCount++;
    }
}
