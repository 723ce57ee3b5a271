/*
 * Fetches server-side control items by key, keeps them in a Hashtable mirrored in a database
 * table, and hands each one to a caller-supplied ControlProcessor. The constructor loads every
 * stored ControlDBInfo into the cache. requestControls first serves cached entries according to
 * their expiry, then sends one HTTP request whose module parameter joins the remaining keys with
 * commas. When the response arrives, parseResponse lets each processor parse its key's JSON text,
 * saves the result to cache and database, and calls the processor back. Static helpers turn stored
 * value strings into lines, string lists or booleans.
 */
package com.bralefen.cloudcontrol;

import android.text.TextUtils;

import com.bralefen.cloudcontrol.info.ControlDBInfo;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.lidroid.xutils.BaseBean;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControlManager implements IControlManager {

    /**
     * These values go into ControlDBInfo.type through parseControlInfo: TYPE_ECON_NOTICE for the
     * econOwnerNotice key and TYPE_NORMAL for every other key. TYPE_DEFAULT has the same value as
     * TYPE_NORMAL.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_ECON_NOTICE = 2;

    private static final String TAG = "ControlManager";

    private static ControlManager instance = null;

    /**
     * Keys whose stored rows loadFromDb deletes after an app version change. While the array is
     * empty that step is skipped entirely, including the version check and the save of the new
     * version.
     */
    private static final String[] legacyKeys = new String[0];

    private DbManager dbManager = null;
    /**
     * Maps each key to its ControlDBInfo, mirroring the database rows. loadFromDb fills it and
     * saveControlInfo updates it. If it is null, requestControlsWithRefresh requests every key and
     * getControlInfo returns null.
     */
    private Hashtable<String, ControlDBInfo> infoCache = null;

    /**
     * Creates the shared instance on first call. That call runs loadFromDb, and so a database
     * read, on the calling thread.
     */
    public static ControlManager getInstance() {
        if (instance == null) {
            instance = new ControlManager();
        }
        return instance;
    }

    public ControlManager() {
        loadFromDb();
    }

    public void requestControls(Map<String, ControlProcessor> processorMap) {
        requestControlsWithRefresh(processorMap, true);
    }

    /**
     * Splits the requested keys into those answered from cache and those sent to the server.
     * Example: A is not cached, B is cached with isExpire() true, and C is cached and not expired.
     * B and C get onControlInfo synchronously before this returns. The request carries A and B,
     * with B's processor wrapped in EmptyCallBackControlProcessor.
     */
    public void requestControlsWithRefresh(Map<String, ControlProcessor> processorMap, boolean refresh) {
        if (processorMap == null || processorMap.size() == 0) {
            return;
        }
        Map<String, ControlProcessor> map = new HashMap<>();
        if (infoCache == null) {
            map.putAll(processorMap);
        } else {
            Iterator<Map.Entry<String, ControlProcessor>> iter = processorMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ControlProcessor> pair = iter.next();
                String key = pair.getKey();
                ControlProcessor processor = pair.getValue();
                if (processor != null) {
                    ControlDBInfo t = infoCache.get(key);
                    // A cached entry whose expiretime is 0 is handled like a missing one: nothing
                    // is delivered from cache, and the processor waits for the response.
                    if (t == null || t.expiretime == 0) {
                        map.put(key, processor);
                    } else if (t.isExpire()) {
                        processor.onControlInfo(t);
                        map.put(key, new EmptyCallBackControlProcessor(processor));
                    } else {
                        processor.onControlInfo(t);
                    }
                }
            }
        }
        // An empty map, as when every key was served from cache, still reaches sendControlRequest,
        // which then returns without sending anything.
        if (map.size() >= 0) {
            sendControlRequest(map, refresh);
        }
    }

    /**
     * Single-key form of requestControls, with refresh true. A null key or processor is ignored.
     */
    public void requestControl(String key, ControlProcessor processor) {
        if (key == null || processor == null) {
            return;
        }
        Map<String, ControlProcessor> map = new HashMap<>();
        map.put(key, processor);
        requestControls(map);
    }

    private void sendControlRequest(final Map<String, ControlProcessor> processors, final boolean refresh) {
        if (processors == null || processors.size() == 0) return;
        Set<String> set = processors.keySet();
        // The keys come from a HashMap, so their order in the module parameter is unspecified. The
        // response is read by key, so the order has no effect.
        String module = StringUtilsLite.join(set, ",");
        // refresh为true时在onResponse中解析, 否则在onAsyncResponse中解析
        ModelRequest mr = new ModelRequest(1, HttpConstant.Other.otherConfigMultiUrl, new ModelRequestListener() {

            @Override
            public void onResponse(Object o) {
                if (refresh) {
                    parseResponse((BaseBean) o, processors);
                }
            }

            @Override
            public void onAsyncResponse(Object o) {
                if (!refresh) {
                    parseResponse((BaseBean) o, processors);
                }
            }

            // Failures are ignored and no processor is called, so a key that got nothing from
            // cache gets no callback at all.
            @Override
            public void onFailure(HttpError error, int errorNo,
                                  String errorMessage, Object response) {

            }

        });
        // The listener is raw, so ModelRequest can't read the bean class from it: name it here.
        mr.setResponseClass(BaseBean.class);
        mr.addParameter("module", module);
        HttpClient.execute(mr);
    }

    private void parseResponse(BaseBean baseBean, Map<String, ControlProcessor> processors) {
        // No processor is called back when the bean is null or its data string is empty.
        if (baseBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(baseBean.data)) {
            try {
                long now1 = System.currentTimeMillis();
                JSONObject data = new JSONObject(baseBean.data);
                Iterator<Map.Entry<String, ControlProcessor>> iter = processors.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, ControlProcessor> pair = iter.next();
                    String key = pair.getKey();
                    ControlProcessor processor = pair.getValue();
                    if (key == null || processor == null) {
                        continue;
                    }
                    try {
                        // data.getString throws when the key is absent from the response. That
                        // exception, like any from parse, saveControlInfo or onControlInfo, is
                        // swallowed by the inner catch. The affected processor gets no callback,
                        // but the remaining keys are still handled. A null result from parse is
                        // not saved, but it is still passed to onControlInfo.
                        ControlDBInfo info = processor.parse(key, data.getString(key));
                        if (info != null) {
                            saveControlInfo(info);
                        }
                        processor.onControlInfo(info);
                    } catch (Exception e) {
                    }
                }
                long now2 = System.currentTimeMillis();
                LivingLog.error("devmate-hj", "onResponse: consume " + (now2 - now1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadFromDb() {
        if (dbManager == null) {
            dbManager = DbManager.getInstance();
        }
        // An existing cache is cleared rather than kept, so a reload drops entries that are no
        // longer in the database.
        if (infoCache == null) {
            infoCache = new Hashtable<>();
        } else {
            infoCache.clear();
        }
        int currentVersion = AppEnvLite.getVersionCode();
        if (legacyKeys.length > 0 && PreferenceManagerLite.isVersionChanged(currentVersion)) {
            //版本更新时删除旧的控制项
            dbManager.delete(ControlDBInfo.class, WhereBuilder.b("key", "in", legacyKeys));
            PreferenceManagerLite.saveVersion(currentVersion);
        }
        List<ControlDBInfo> list = dbManager.findAll(ControlDBInfo.class);
        if (list != null && list.size() > 0) {
            LivingLog.error("devmate-hj", "ControlManager init: " + list.size());
            // Rows with a null or empty key are skipped. When two rows share a key, the later one
            // in the list wins in the cache.
            for (ControlDBInfo cdi : list) {
                if (cdi != null && !TextUtils.isEmpty(cdi.key)) {
                    infoCache.put(cdi.key, cdi);
                }
            }
        } else {
            LivingLog.error("devmate-hj", "ControlManager init: list is null");
        }
        LivingLog.error("devmate-hj", "ControlManager init: hashtable :" + infoCache.size());
    }

    /**
     * Expects a JSON object such as {"value":" 1 ","expire":3600}, which yields value "1",
     * expiretime 3600 and savetime set to now. Returns null when either field is missing or JSON
     * null, when the text is not JSON, or when expire can't be read as a long.
     */
    public static ControlDBInfo parseControlInfo(String key, String value) {
        ControlDBInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(value);
            if (!jsonObject.isNull("value") && !jsonObject.isNull("expire")) {
                String jvalue = jsonObject.getString("value");
                long jexpire = jsonObject.getLong("expire");
                info = new ControlDBInfo();
                info.key = key;
                // An empty value, or the text "null" in any letter case, is stored as an empty
                // string; any other value is trimmed.
                if (TextUtils.isEmpty(jvalue) || jvalue.toLowerCase().equals("null")) {
                    info.value = "";
                } else {
                    info.value = jvalue.trim();
                }
                info.savetime = System.currentTimeMillis();
                info.expiretime = jexpire;
                if (key.equals(IControlManager.econOwnerNotice)) {
                    info.type = TYPE_ECON_NOTICE;
                } else {
                    info.type = TYPE_NORMAL;
                }
            }
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * Reads the cache only, with no expiry check and no network request.
     */
    public ControlDBInfo getControlInfo(String key) {
        if (infoCache != null) {
            return infoCache.get(key);
        }
        return null;
    }

    public void saveControlInfo(ControlDBInfo info) {
        if (info == null || TextUtils.isEmpty(info.key)) {
            return;
        }
        // dbManager and infoCache are set by loadFromDb in the constructor. If either is missing,
        // nothing is saved.
        if (dbManager == null || infoCache == null) {
            return;
        }
        // Copying the cached row's _id makes saveOrUpdate update the existing row for this key
        // instead of adding a second one. The cache entry is then replaced by the new object.
        ControlDBInfo t = infoCache.get(info.key);
        if (t != null) {
            info._id = t._id;
        }
        dbManager.saveOrUpdate(info);
        infoCache.put(info.key, info);
    }

    /**
     * Splits on "\n" only and drops empty lines. With "\r\n" endings each line keeps its trailing
     * "\r", so "a\r\nb" yields "a\r" and "b". Returns null only for empty input.
     */
    public synchronized static ArrayList<String> parseLines(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] lines = value.split("\n");
        ArrayList<String> arrayList = null;
        if (lines != null) {
            arrayList = new ArrayList<String>();
            for (int i = 0; i < lines.length; i++) {
                String s = lines[i];
                if (!TextUtils.isEmpty(s)) {
                    arrayList.add(s);
                }
            }
        }
        return arrayList;
    }

    /**
     * Reads value as a JSON object and returns the array under key as strings. Returns null for an
     * empty argument, malformed JSON, a missing or JSON-null key, or a failure on any element, so
     * a partly readable array yields nothing.
     */
    public synchronized static ArrayList<String> parseStringArray(String value, String key) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(value);
            if (!jsonObject.isNull(key)) {
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                ArrayList<String> arrayList = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add(jsonArray.getString(i));
                }
                return arrayList;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns true only for exactly "1"; "true", " 1" and "01" all give false.
     */
    public synchronized static boolean parseBoolean(String value) {
        if (TextUtils.isEmpty(value) || !"1".equals(value)) {
            return false;
        }
        return true;
    }
}
