/*
 * Stands in for the 360 mobile analytics SDK's agent (com.qihoo.sdk.report.QHStatAgent). Instead of
 * batching events for an analytics server, it records each call it is given (event name, values,
 * count, upload level, sampling plan, A/B tags; pages with their durations; push events) to the log
 * under the tag "QHStatAgent", and keeps the settings (channel, tags, user id) that it writes beside
 * them. Nothing leaves the device.
 */
package com.qihoo.sdk.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class QHStatAgent {

    static final String TAG = "QHStatAgent";

    /** How soon a recorded event would be uploaded. */
    public enum DataUploadLevel {
        L5, L9
    }

    /** Which sampling plan an event is counted under. */
    public enum SamplingPlan {
        A
    }

    private static volatile boolean initialized;
    private static volatile boolean activityDurationTrack = true;
    private static volatile String channel;
    private static volatile String tags;
    private static volatile String userId;
    private static final Map<String, Long> openPages = new ConcurrentHashMap<>();

    private QHStatAgent() {
    }

    public static void init(Context context) {
        initialized = true;
        Log.i(TAG, "init appkey=" + QHConfig.getAppkey());
    }

    /** Turns on the recording of uncaught errors; here it is noted in the log. */
    public static void onError(Context context) {
        Log.i(TAG, "onError reporting on");
    }

    public static void openActivityDurationTrack(Context context, boolean open) {
        activityDurationTrack = open;
        Log.i(TAG, "activityDurationTrack=" + open);
    }

    public static void setChannel(Context context, String value) {
        channel = value;
        Log.i(TAG, "setChannel " + value);
    }

    public static void setTags(Context context, String value) {
        tags = value;
        Log.i(TAG, "setTags " + value);
    }

    public static void setUserId(Context context, String value) {
        userId = value;
        Log.i(TAG, "setUserId " + value);
    }

    public static void onEvent(Context context, String name, int count) {
        record(name, null, count, null, null, null, null);
    }

    public static void onEvent(Context context, String name, Map<String, String> values, int count) {
        record(name, values, count, null, null, null, null);
    }

    public static void onEvent(Context context, String name, Map<String, String> values, int count,
                               DataUploadLevel level, SamplingPlan plan) {
        record(name, values, count, level, plan, null, null);
    }

    public static void onEvent(Context context, String name, Map<String, String> values, int count,
                               DataUploadLevel level, SamplingPlan plan, String abTestName, AbTestTag abTestTag) {
        record(name, values, count, level, plan, abTestName, abTestTag);
    }

    public static void onPushEvent(Context context, String pushId, int event) {
        onPushEvent(context, pushId, event, null);
    }

    public static void onPushEvent(Context context, String pushId, int event, String content) {
        Log.i(TAG, "push id=" + pushId + " event=" + event + (content == null ? "" : " content=" + content)
                + settings());
    }

    public static void onPageStart(Context context, String page) {
        if (page == null) {
            return;
        }
        openPages.put(page, SystemClock.elapsedRealtime());
        Log.i(TAG, "pageStart " + page);
    }

    /** Records the page with the time since its onPageStart; an end without a start is recorded as such. */
    public static void onPageEnd(Context context, String page) {
        if (page == null) {
            return;
        }
        Long start = openPages.remove(page);
        Log.i(TAG, "pageEnd " + page + (start == null ? " (not started)"
                : " duration=" + (SystemClock.elapsedRealtime() - start) + "ms") + settings());
    }

    public static void onResume(Context context) {
        if (activityDurationTrack && context != null) {
            onPageStart(context, context.getClass().getName());
        }
    }

    public static void onPause(Context context) {
        if (activityDurationTrack && context != null) {
            onPageEnd(context, context.getClass().getName());
        }
    }

    /**
     * The device mark the SDK reports under: the MD5 of an id made once per installation and kept in
     * the app's own preferences.
     */
    public static String getM2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("qhstat_agent", Context.MODE_PRIVATE);
        String id = sp.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("install_id", id).apply();
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return id;
        }
    }

    private static void record(String name, Map<String, String> values, int count, DataUploadLevel level,
                               SamplingPlan plan, String abTestName, AbTestTag abTestTag) {
        if (name == null) {
            Log.w(TAG, "event without a name dropped");
            return;
        }
        StringBuilder sb = new StringBuilder("event ").append(name);
        sb.append(" values=").append(values == null ? "{}" : new TreeMap<>(values).toString());
        sb.append(" count=").append(count);
        if (level != null) {
            sb.append(" level=").append(level.name());
        }
        if (plan != null) {
            sb.append(" plan=").append(plan.name());
        }
        if (abTestName != null || abTestTag != null) {
            sb.append(" abtest=").append(abTestName).append('/').append(abTestTag);
        }
        sb.append(settings());
        if (!initialized) {
            sb.append(" (before init)");
        }
        Log.i(TAG, sb.toString());
    }

    private static String settings() {
        return " channel=" + channel + " user=" + userId + (tags == null ? "" : " tags=" + tags);
    }
}
