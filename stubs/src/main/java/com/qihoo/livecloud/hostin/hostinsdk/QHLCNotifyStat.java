/*
 * Stands in for the co-host (RTC) SDK's statistics notifier
 * (com.qihoo.livecloud.hostin.hostinsdk.QHLCNotifyStat). There is no statistics server: each
 * notification is kept in memory (code, result, data) and nothing is sent.
 */
package com.qihoo.livecloud.hostin.hostinsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QHLCNotifyStat {
    private final String sid;
    private String nativeVersion;
    private final List<Object[]> notified = new ArrayList<Object[]>();

    public QHLCNotifyStat(String sid) {
        this.sid = sid;
    }

    public void setNativeVersion(String version) {
        this.nativeVersion = version;
    }

    public void notifyStat(int code, int ret, HashMap<String, Object> data) {
        synchronized (notified) {
            notified.add(new Object[]{code, ret, data});
        }
    }
}
