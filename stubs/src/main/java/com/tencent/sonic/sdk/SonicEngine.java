/*
 * Stands in for the Sonic SDK's engine (com.tencent.sonic.sdk.SonicEngine): keeps one live session per
 * URL; createSession answers null while a session for that URL is still open, as the SDK does.
 */
package com.tencent.sonic.sdk;

import java.util.HashMap;
import java.util.Map;

public class SonicEngine {
    private static final SonicEngine INSTANCE = new SonicEngine();
    private final Map<String, SonicSession> sessions = new HashMap<String, SonicSession>();

    public static SonicEngine getInstance() {
        return INSTANCE;
    }

    public synchronized SonicSession createSession(String url, SonicSessionConfig config) {
        if (url == null || sessions.containsKey(url)) {
            return null;
        }
        SonicSession session = new SonicSession(url, config);
        sessions.put(url, session);
        return session;
    }

    synchronized void remove(SonicSession session) {
        if (sessions.get(session.getUrl()) == session) {
            sessions.remove(session.getUrl());
        }
    }
}
