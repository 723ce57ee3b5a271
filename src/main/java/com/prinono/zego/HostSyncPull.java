/*
 * Polls a sync endpoint on a timer and hands newer per-type payloads to listeners registered for
 * that type. setKeyAndVersions stores a key and per-type versions, then starts or restarts the
 * Timer. Each tick runs requestSync, which sends the key and the current versions as
 * comma-separated lists. A response may reset the poll interval; it is dropped if the key has
 * changed since, otherwise handlePull raises stored versions and notifies listeners. syncKey,
 * versionsByType and the timer are shared by the caller's thread, the Timer thread and the
 * response callbacks; reset stops polling and clears all state.
 */
package com.prinono.zego;

import android.text.TextUtils;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.prinono.zego.bean.HostSyncPullBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class HostSyncPull {
    /**
     * Keys used in three places: versionsByType, listenersByType, and the "type" request
     * parameter.
     */
    public interface SyncPullType {
        String BUFF_PRICE = "buff_price";
        String CLUB_TASK_TARGET = "club_task_target";
        String EXTERNAL_GIFT = "external_gift";
    }

    private static volatile HostSyncPull instance;
    private Map<String, List<OnSyncPullListener>> listenersByType = new ConcurrentHashMap<>();
    /**
     * Last version accepted per type; its keys decide which types each request asks for.
     */
    private Map<String, Long> versionsByType = new ConcurrentHashMap<>();
    /**
     * Reset only when the key changes; the "duration" parameter counts whole seconds from here.
     */
    private long startTimeMillis;
    /**
     * An empty or null key stops requests: requestSync returns early, and reset sets it to "".
     */
    private volatile String syncKey;

    /**
     * Zero delay means every restartTimer call sends a request at once.
     */
    private long initialDelayMs = 0;
    /**
     * Milliseconds; replaced by the server's callfreq, given in seconds, once a response carries
     * one.
     */
    private long pollIntervalMs = 5000L;

    private Timer syncTimer;
    private TimerTask syncTask;

    private HostSyncPull() {

    }

    public static HostSyncPull getInstance() {
        if (instance == null) {
            synchronized (HostSyncPull.class) {
                if (instance == null) {
                    instance = new HostSyncPull();
                }
            }
        }
        return instance;
    }

    private void requestSync() {
        if (TextUtils.isEmpty(syncKey)) {
            return;
        }
        ModelRequestListener<HostSyncPullBean> listener = new ModelRequestListener<HostSyncPullBean>() {
            @Override
            public void onAsyncResponse(HostSyncPullBean hostSyncPullBean) {

            }

            @Override
            public void onFailure(HttpError e, int errno, String error, HostSyncPullBean hostSyncPullBean) {

            }

            @Override
            public void onResponse(HostSyncPullBean hostSyncPullBean) {
                processBean(hostSyncPullBean);
            }

            public void processBean(HostSyncPullBean bean) {
                if (bean == null) {
                    return;
                }
                // For example, callfreq 10 gives 10000 ms, which differs from the default 5000, so
                // the timer restarts once; a later response with the same value restarts nothing.
                if (bean.callfreq > 0 && pollIntervalMs != bean.callfreq * 1000) {
                    pollIntervalMs = bean.callfreq * 1000;
                    restartTimer();
                }
                // The interval is applied before this check, but the payload is dropped if the key
                // changed while the request was in flight.
                if (TextUtils.isEmpty(syncKey) || !syncKey.equals(bean.key)) {
                    return;
                }
                handlePull(bean);
            }
        };
        // Both lists come from one pass, so their positions match: {buff_price=3, external_gift=7}
        // gives types "buff_price,external_gift" and versions "3,7". An empty map sends two empty
        // strings.
        String types = "";
        String versions = "";
        Iterator<Map.Entry<String, Long>> iterator = versionsByType.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            types += (entry.getKey() + ",");
            versions += (entry.getValue() + ",");
        }
        if (types.endsWith(",")) {
            types = types.substring(0, types.length() - 1);
        }
        if (versions.endsWith(",")) {
            versions = versions.substring(0, versions.length() - 1);
        }
        LivingLog.error("selnetor_sync_pull", "type = " + types + " viersion = " + versions);
        sendPullRequest(syncKey, types, versions, listener);
    }

    /**
     * Same key with only known types merges the versions without restarting. A new key clears old
     * versions and resets the start time. Same key with a new type merges and restarts, so the new
     * type is requested at once.
     */
    public void setKeyAndVersions(String key, Map<String, Long> versions) {
        if (TextUtils.isEmpty(key) || versions == null) {
            return;
        }

        boolean needClear = false;
        Iterator<Map.Entry<String, Long>> iterator = versions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            if (!containsType(entry.getKey())) {
                needClear = true;
                break;
            }
        }


        if (key.equals(syncKey) && !needClear) {
            this.syncKey = key;
            versionsByType.putAll(versions);
            return;
        }

        if (!key.equals(syncKey)) {
            if (versionsByType != null) {
                versionsByType.clear();
            }
            startTimeMillis = System.currentTimeMillis();
        }

        this.syncKey = key;
        versionsByType.putAll(versions);
        restartTimer();
    }

    private boolean containsType(String type) {
        boolean contains = false;
        Iterator<Map.Entry<String, Long>> iterator = versionsByType.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            if (type.equals(entry.getKey())) {
                contains = true;
            }
        }

        return contains;
    }

    /**
     * Each of the three types is handled on its own. A version of zero or empty is ignored, and an
     * equal version is still accepted and notified again. Listeners receive the whole bean, not
     * just their own section.
     */
    private void handlePull(HostSyncPullBean bean) {
        if (bean.msg != null && bean.msg.buff_price != null && bean.msg.buff_price.version != 0) {
            Long currentVersion = versionsByType.get(SyncPullType.BUFF_PRICE);
            if (currentVersion == null || currentVersion <= bean.msg.buff_price.version) {
                LivingLog.error("selnetor_sync_pull", "add type = " + SyncPullType.BUFF_PRICE + " viersion = " + bean.msg.buff_price.version);
                versionsByType.put(SyncPullType.BUFF_PRICE, bean.msg.buff_price.version);
                notifyListeners(SyncPullType.BUFF_PRICE, bean);
            }
        }

        if (bean.msg != null && bean.msg.club_task_target != null && !TextUtils.isEmpty(bean.msg.club_task_target.version)) {
            // The version arrives as a string. "12" becomes 12, and text that cannot be parsed
            // falls back to 0 through the default argument.
            long versionLong = NumberUtils.parseLong(bean.msg.club_task_target.version, 0l);
            Long currentVersion = versionsByType.get(SyncPullType.CLUB_TASK_TARGET);
            if (currentVersion == null || currentVersion <= versionLong) {
                LivingLog.error("selnetor_sync_pull", "add type = " + SyncPullType.CLUB_TASK_TARGET + " viersion = " + versionLong);
                versionsByType.put(SyncPullType.CLUB_TASK_TARGET, versionLong);
                notifyListeners(SyncPullType.CLUB_TASK_TARGET, bean);
            }
        }

        if (bean.msg != null && bean.msg.external_gift != null && bean.msg.external_gift.getVersion() != 0) {
            Long currentVersion = versionsByType.get(SyncPullType.EXTERNAL_GIFT);
            if (currentVersion == null || currentVersion <= bean.msg.external_gift.getVersion()) {
                LivingLog.error("selnetor_sync_pull", "add type = " + SyncPullType.EXTERNAL_GIFT + " viersion = " + bean.msg.external_gift.getVersion());
                versionsByType.put(SyncPullType.EXTERNAL_GIFT, bean.msg.external_gift.getVersion());
                notifyListeners(SyncPullType.EXTERNAL_GIFT, bean);
            }
        }

    }

    private void notifyListeners(String type, HostSyncPullBean bean) {
        List<OnSyncPullListener> listeners = listenersByType.get(type);
        if (listeners != null && listeners.size() > 0) {
            Iterator<OnSyncPullListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onPull(bean);
            }
        }
    }

    /**
     * The list is created on first use. Adding the same listener twice makes it run twice per
     * matching pull.
     */
    public void addListener(String type, OnSyncPullListener listener) {
        List<OnSyncPullListener> listeners = listenersByType.get(type);
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
        listenersByType.put(type, listeners);
    }

    /**
     * Each call makes a new Timer, and so a new thread, after cancelling the old task and timer.
     * Requests then repeat every pollIntervalMs after the previous run.
     */
    void restartTimer() {
        if (syncTimer != null) {
            syncTask.cancel();
            syncTimer.cancel();
            syncTimer = null;
            syncTask = null;
        }
        syncTimer = new Timer();
        syncTask = new TimerTask() {
            public void run() {
                requestSync();
            }
        };
        syncTimer.schedule(syncTask, initialDelayMs, pollIntervalMs);
    }

    /**
     * The "id" parameter carries the comma-joined versions built in requestSync.
     */
    private void sendPullRequest(String key, String type, String version, ModelRequestListener<HostSyncPullBean> listener) {
        ModelRequest request = new ModelRequest(0, "http://" + HttpConstant.syncHost + "/sync/pull", listener);
        request.addParameter("type", type);
        request.addParameter("key", key);
        request.addParameter("id", version);
        request.addParameter("userid", UserUtils.getUserId());
        // Whole seconds, truncated: 125400 ms since startTimeMillis sends 125.
        request.addParameter("duration", "" + (System.currentTimeMillis() - startTimeMillis) / 1000);
        request.addParameter("product", "hualian");
        // The key is checked again here. If reset or a new key came in after requestSync read it,
        // no request is sent.
        if (!TextUtils.equals(syncKey, key)) {
            return;
        }
        HttpClient.execute(request);

    }

    /**
     * Listeners are cleared along with versions, so callers must register again after a reset
     * before they get any notification.
     */
    public void reset() {
        syncKey = "";
        if (listenersByType != null) {
            listenersByType.clear();
        }

        if (versionsByType != null) {
            versionsByType.clear();
        }

        if (syncTimer != null) {
            syncTimer.cancel();
            if (syncTask != null) {
                syncTask.cancel();
            }
            syncTimer = null;
            syncTask = null;
        }
    }

    public void release() {
        reset();
        // The next getInstance call builds a fresh object with the default 5000 ms interval.
        instance = null;
    }

    /**
     * List.remove drops one matching entry; an empty list stays in the map.
     */
    public void removeListener(String type, OnSyncPullListener listener) {
        List<OnSyncPullListener> listeners = listenersByType.get(type);
        if (listeners != null && listeners.size() > 0) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public interface OnSyncPullListener {
        void onPull(HostSyncPullBean bean);
    }


}
