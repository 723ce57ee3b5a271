/*
 * Stands in for the streaming SDK's quality statistics (com.qihoo.livecloud.tools.Stats). There is no
 * statistics server here: the notify URLs and the open sessions with their foreground state are kept
 * in memory, and nothing is sent.
 */
package com.qihoo.livecloud.tools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Stats {
    private static volatile String[] notifyUrls = new String[0];
    private static final Map<String, Boolean> sessions = new ConcurrentHashMap<String, Boolean>();

    private Stats() {
    }

    public static void test_setNotifyUrl(String qosUrl, String feedbackUrl, String micUrl, String extraUrl) {
        notifyUrls = new String[]{qosUrl, feedbackUrl, micUrl, extraUrl};
    }

    public static void userForeground(String sid) {
        if (sid != null) {
            sessions.put(sid, Boolean.TRUE);
        }
    }

    public static void userBackground(String sid) {
        if (sid != null) {
            sessions.put(sid, Boolean.FALSE);
        }
    }

    public static void sessionStop(String sid) {
        if (sid != null) {
            sessions.put(sid, Boolean.FALSE);
        }
    }

    public static void sessionDestroy(String sid) {
        if (sid != null) {
            sessions.remove(sid);
        }
    }
}
