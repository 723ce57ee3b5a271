/*
 * Polls a sync endpoint on a Timer for one room key and routes each changed message type to the
 * listeners registered for that type. updateVersions sets the key and the known per-type versions,
 * and starts or restarts polling. Each tick, requestSync sends the key with the types and versions
 * joined by commas. A response can change the polling period. Responses whose key still matches
 * are handed to the main thread, where dispatchUpdates stores any version at least as new as the
 * stored one and notifies that type's listeners. stop cancels the timer and the last request and
 * clears the listeners, the versions and the key.
 */
package com.prinono.zego;

import android.os.Handler;
import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtils;
import com.prinono.zego.bean.SyncPullBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class SyncPull {
    /**
     * Type names used both as keys of the versions map and as keys for listener registration.
     */
    public static class SyncPullType {
        public static final String LINK = "link";
        public static final String H5_WAN = "h5_wan";
        public static final String ROOM_NOTICE = "room_notice";
        public static final String STREAM = "stream";
        public static final String ACTIVITY_ICON = "activity_icon";
        public static final String LINK_PK = "link_pk";
        public static final String LOTTERY_V2 = "lottery_v2";
        public static final String LINK_MIC = "link_mic";
        public static final String BATTLE_REPORT_UPDATE_RANK = "battle_report_update_rank";
    }

    public interface OnSyncPullListener {
        void onSyncPull(SyncPullBean rBean);
    }

    /**
     * Volatile, and only created inside getInstance's synchronized block, so a single instance is
     * shared by every caller.
     */
    private static volatile SyncPull instance;
    private long initialDelay = 0;
    /**
     * Polling interval in milliseconds. It starts at 5000, is replaced by the server's callfreq,
     * and is forced back to 5000 by restartTimer if it is not positive.
     */
    private long period = 5 * 1000;//ms
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Listener lists per type. Duplicates are allowed, so a listener added twice for one type is
     * called twice per update.
     */
    private Map<String, List<OnSyncPullListener>> listeners = new HashMap<>();
    /**
     * Per-type versions, written from the main thread and read on the Timer thread. As a
     * ConcurrentHashMap it rejects null keys and values, so versionList passed to updateVersions
     * must contain neither.
     */
    private Map<String, Long> versions = new ConcurrentHashMap<String, Long>();
    /**
     * The room key being polled; null after stop. Responses for any other key are dropped.
     */
    private String currentKey;

    private Handler mainHandler = new Handler(BaseApplication.getContext().getMainLooper());

    private HttpTask httpTask;

    /**
     * Set only when updateVersions switches to a new key. A non-empty currentKey therefore always
     * comes with a set lastSyncTime, which sendSyncRequest unboxes.
     */
    private Long lastSyncTime;

    public static SyncPull getInstance() {
        synchronized (SyncPull.class) {
            if (instance == null) {
                instance = new SyncPull();
            }
        }
        return instance;
    }

    private SyncPull() {
    }

    /**
     * A linear scan equivalent to containsKey. key must be non-null because it is the receiver of
     * equals.
     */
    private boolean hasVersion(String key) {
        boolean has = false;
        for (Map.Entry<String, Long> entry : versions.entrySet()) {
            if (key.equals(entry.getKey())) {
                has = true;
            }
        }
        return has;
    }

    //切换key时清空版本并记录lastSyncTime；切换key或有新的版本类型时重启拉取
    public void updateVersions(String key, Map<String, Long> versionList) {
        if (TextUtils.isEmpty(key) || versionList == null) {
            return;
        }
        // Restarts polling when the key changes or when versionList names any type not yet
        // tracked. For example, with key A tracking {link:3}, calling (A, {link:5}) only stores 5;
        // (A, {stream:1}) adds stream and restarts; (B, {...}) clears everything, resets
        // lastSyncTime and restarts.
        boolean versionExist = true;
        Iterator<Map.Entry<String, Long>> iterator = versionList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            if (!hasVersion(entry.getKey())) {
                versionExist = false;
                break;
            }
        }
        if (!key.equals(currentKey) || !versionExist) {
            if (!key.equals(currentKey)) {
                if (versions != null) {
                    versions.clear();
                }
                lastSyncTime = System.currentTimeMillis();
            }
            currentKey = key;
            versions.putAll(versionList);
            restartTimer();
        } else {
            currentKey = key;
            versions.putAll(versionList);
        }

    }

    /**
     * Stores 0 for the activity icon, but only if it is already tracked. The next request then
     * sends 0 for that type, and any non-zero version that comes back passes the check in
     * dispatchUpdates.
     */
    public void resetActivityIconVersion() {
        synchronized (this) {
            if (versions != null && versions.containsKey(SyncPullType.ACTIVITY_ICON)) {
                versions.put(SyncPullType.ACTIVITY_ICON, 0L);
            }
        }
    }

    /**
     * Returns 0 for a type that is not tracked.
     */
    public long getVersion(String key) {
        if (versions != null) {
            Long v = versions.get(key);
            if (v != null)
                return v;
        }

        return 0L;
    }

    /**
     * Runs on the Timer thread. An empty key skips the request, so calling restartTimer before
     * updateVersions only schedules ticks that do nothing.
     */
    private void requestSync() {
        if (TextUtils.isEmpty(currentKey)) {
            return;
        }

        ModelRequestListener l = new ModelRequestListener<SyncPullBean>() {
            @Override
            public void onAsyncResponse(SyncPullBean bean) {
                handleAsyncResponse(bean);
            }

            public void handleAsyncResponse(SyncPullBean bean) {

            }

            @Override
            public void onResponse(final SyncPullBean bean) {
                handleResponse(bean);
            }

            public void handleResponse(final SyncPullBean bean) {
                if (bean != null) {
                    // callfreq is given in seconds. For example, callfreq 10 gives a period of
                    // 10000 ms, and the restart fires one request at once because initialDelay is
                    // 0; an unchanged value does not restart.
                    if (bean.callfreq > 0) {
                        if (period != bean.callfreq * 1000) {
                            period = bean.callfreq * 1000;
                            restartTimer();
                        }
                    }

                    // The key is checked before posting and again inside the Runnable, because
                    // currentKey can change or be cleared by stop between the post and its run on
                    // the main thread.
                    if (currentKey == null || !currentKey.equals(bean.key)) {
                        return;
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (currentKey == null || !currentKey.equals(bean.key)) {
                                return;
                            }

                            dispatchUpdates(bean);
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, SyncPullBean errdata) {
                handleFailure(error, errno, errmsg, errdata);
            }

            public void handleFailure(HttpError error, int errno, String errmsg, SyncPullBean errdata) {

            }

        };


        // Types and versions are joined in one loop, so their positions line up. For example,
        // {link:3, stream:7} gives type "link,stream" and id "3,7"; an empty map leaves both empty
        // and the trim is skipped.
        String type = "";
        String id = "";
        for (Map.Entry entry : versions.entrySet()) {
            type += entry.getKey() + ",";
            id += entry.getValue() + ",";
        }
        if (type.endsWith(",")) {
            type = type.substring(0, type.length() - 1);
        }
        if (id.endsWith(",")) {
            id = id.substring(0, id.length() - 1);
        }
        sendSyncRequest(currentKey, type, id, l);
    }

    /**
     * Each type is handled the same way: a non-zero incoming version is accepted when nothing is
     * stored or the stored version is less than or equal to it. Stored 5 with incoming 5 notifies
     * again, stored 6 with incoming 5 is dropped. Every accepted listener receives the whole bean.
     */
    private void dispatchUpdates(SyncPullBean bean) {

        if (bean.msg != null && bean.msg.link != null && bean.msg.link.version != 0) {
            Long last = versions.get(SyncPullType.LINK);
            if (last == null || last <= bean.msg.link.version) {
                versions.put(SyncPullType.LINK, bean.msg.link.version);
                notifyListeners(SyncPullType.LINK, bean);
            }
        }

        if (bean.msg != null && bean.msg.h5_wan != null && bean.msg.h5_wan.getVersion() != 0) {
            Long last = versions.get(SyncPullType.H5_WAN);
            if (last == null || last <= bean.msg.h5_wan.getVersion()) {
                versions.put(SyncPullType.H5_WAN, bean.msg.h5_wan.getVersion());
                notifyListeners(SyncPullType.H5_WAN, bean);
            }
        }

        if (bean.msg != null && bean.msg.room_notice != null && bean.msg.room_notice.version != 0) {
            Long last = versions.get(SyncPullType.ROOM_NOTICE);
            if (last == null || last <= bean.msg.room_notice.version) {
                versions.put(SyncPullType.ROOM_NOTICE, bean.msg.room_notice.version);
                notifyListeners(SyncPullType.ROOM_NOTICE, bean);
            }
        }

        if (bean.msg != null
            && bean.msg.activity_icon != null
            && bean.msg.activity_icon.version != 0) {
            Long last = versions.get(SyncPullType.ACTIVITY_ICON);
            if (last == null || last <= bean.msg.activity_icon.version) {
                versions.put(SyncPullType.ACTIVITY_ICON, bean.msg.activity_icon.version);
                notifyListeners(SyncPullType.ACTIVITY_ICON, bean);
            }
        }

        if (bean.msg != null && bean.msg.link_pk != null && bean.msg.link_pk.version != 0) {
            Long last = versions.get(SyncPullType.LINK_PK);
            if (last == null || last <= bean.msg.link_pk.version) {
                // The link_pk payload gets the response time copied into it before its listeners
                // see it.
                bean.msg.link_pk.mTime = bean.time;
                versions.put(SyncPullType.LINK_PK, bean.msg.link_pk.version);
                notifyListeners(SyncPullType.LINK_PK, bean);
            }
        }

        if (bean.msg != null && bean.msg.stream != null && bean.msg.stream.version != 0) {
            Long last = versions.get(SyncPullType.STREAM);
            if (last == null || last <= bean.msg.stream.version) {
                versions.put(SyncPullType.STREAM, bean.msg.stream.version);
                notifyListeners(SyncPullType.STREAM, bean);
            }
        }

        if (bean.msg != null
            && bean.msg.lottery_v2 != null
            && bean.msg.lottery_v2.version != 0) {
            Long last = versions.get(SyncPullType.LOTTERY_V2);
            if (last == null || last <= bean.msg.lottery_v2.version) {
                versions.put(SyncPullType.LOTTERY_V2, bean.msg.lottery_v2.version);
                notifyListeners(SyncPullType.LOTTERY_V2, bean);
            }
        }

        if (bean.msg != null && bean.msg.link_mic != null && bean.msg.link_mic.version != 0) {
            Long last = versions.get(SyncPullType.LINK_MIC);
            if (last == null || last <= bean.msg.link_mic.version) {
                versions.put(SyncPullType.LINK_MIC, bean.msg.link_mic.version);
                notifyListeners(SyncPullType.LINK_MIC, bean);
            }
        }

        if (bean.msg != null && bean.msg.battle_report_update_rank != null
            && bean.msg.battle_report_update_rank.getVersion() != 0) {
            Long last = versions.get(SyncPullType.BATTLE_REPORT_UPDATE_RANK);
            if (last == null || last <= bean.msg.battle_report_update_rank.getVersion()) {
                versions.put(SyncPullType.BATTLE_REPORT_UPDATE_RANK,
                    bean.msg.battle_report_update_rank.getVersion());
                notifyListeners(SyncPullType.BATTLE_REPORT_UPDATE_RANK, bean);
            }
        }
    }

    private void notifyListeners(String key, SyncPullBean bean) {
        List<OnSyncPullListener> l = listeners.get(key);
        if (l != null) {
            if (l.size() > 0) {
                for (OnSyncPullListener listener : l) {
                    listener.onSyncPull(bean);
                }
            }
        }
    }

    /**
     * Each restart creates a new Timer, and so a new background thread, after cancelling the old
     * timer and task.
     */
    public void restartTimer() {
        if (timer != null) {
            timerTask.cancel();
            timer.cancel();
            timer = null;
            timerTask = null;
        }

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                requestSync();
            }
        };
        if (period <= 0) {
            period = 5 * 1000;
        }
        timer.schedule(timerTask, initialDelay, period);
    }

    /**
     * Listeners are cleared too, so they have to be added again after stop. The null key also
     * makes the next updateVersions count as a key change.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
        if (httpTask != null) {
            httpTask.cancel();
            httpTask = null;
        }
        listeners.clear();
        versions.clear();
        currentKey = null;
    }

    /**
     * Creates the list on first use for a type; the same listener can be added more than once.
     */
    public void addListener(String key, OnSyncPullListener listener) {
        List<OnSyncPullListener> l = listeners.get(key);
        if (l == null) {
            l = new ArrayList<OnSyncPullListener>();
        }
        l.add(listener);
        listeners.put(key, l);
    }

    public void addListeners(String[] keys, OnSyncPullListener listener) {
        for (String key : keys) {
            addListener(key, listener);
        }
    }

    public void removeListeners(String[] keys, OnSyncPullListener listener) {
        for (String key : keys) {
            removeListener(key, listener);
        }
    }

    /**
     * List.remove(Object) removes only the first occurrence, so a listener added twice needs two
     * removals.
     */
    public void removeListener(String key, OnSyncPullListener listener) {
        List<OnSyncPullListener> l = listeners.get(key);

        if (l != null && l.size() > 0 && l.contains(listener)) {
            l.remove(listener);
        }
    }

    /**
     * Only the most recent request is kept in httpTask, so stop can cancel only that one.
     */
    private void sendSyncRequest(
        String key, String type, String version, ModelRequestListener listener) {
        String url = "http://" + HttpConstant.syncHost + "/sync/pull";
        ModelRequest synRequest = new ModelRequest<>(0, url, listener);
        synRequest.addParameter("type", type);
        synRequest.addParameter("key", key);
        synRequest.addParameter("id", version);
        synRequest.addParameter("userid", UserUtils.getUserId());
        long cur = System.currentTimeMillis();
        // Integer division gives whole seconds since the key was set; for example, 12345 ms is
        // sent as "12".
        long dur = (cur - lastSyncTime) / 1000;//转为s
        synRequest.addParameter("duration", "" + dur);
        synRequest.addParameter("product", "hualian");
        httpTask = HttpClient.execute(synRequest);
    }

}
