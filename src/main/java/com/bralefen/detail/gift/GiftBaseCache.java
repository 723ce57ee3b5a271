/*
 * Keeps the gift panel lists for each platform code in memory and in preference storage, and
 * refreshes them from the server when the server's version differs from the local one. A refresh
 * asks for versions with requestVersions, compares them with the loaded bean's version, and
 * fetches changed lists with downloadType. saveListJson then parses, caches and persists the raw
 * JSON. loadListBean serves the in-memory bean first. Otherwise it reparses the stored JSON,
 * merged with the stored MySelfData category where the platform has one. parseGifts fills the
 * shared id-to-model table that each parse uses to turn category gift ids into models. Results
 * reach callers through GiftUpdateCallBack.
 */
package com.bralefen.detail.gift;

import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.detail.gift.model.version.GiftVersionBean;
import com.bralefen.detail.gift.model.version.GiftVersionList;
import com.bralefen.detail.gift.preload.GiftResManager;
import com.bralefen.manager.PreferenceCacheManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.TimeUtils;
import com.qihoo.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftBaseCache {

    private static final String INIT_TIME_KEY = "gift_init_time_cache";
    /**
     * 3600 * 1000 = 3,600,000 ms; needsInitRefresh compares elapsed milliseconds against this
     * value.
     */
    private static final long CACHE_INTERVAL_MS = 3600 * 1000;  // 缓存时间间隔 1小时
    /**
     * Static, so all instances share it: maps each platform code, as a decimal string, to the
     * version string held locally, with "0" for a platform that has no stored list. Every change
     * is mirrored into localVersionJson.
     */
    private static ConcurrentHashMap<String, String> localVersions = new ConcurrentHashMap<String, String>();
    /**
     * Serialized form of localVersions that requestVersions sends as the localVersion parameter;
     * it stays null until initLocalVersions or updateLocalVersion has run.
     */
    private static String localVersionJson;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_GAME = 15;
    public static final int TYPE_PK = 17;
    public static final int TYPE_WELFARE = 19;
    public static final int TYPE_MESSAGE = 4;
    public static final int TYPE_SPECIAL = 20;
    public static final int TYPE_EXTRA = 21;
    public static final int TYPE_LOTTERY = 24;
    public static final int TYPE_PROOM = 25;
    public static final int TYPE_P2P_VIDEO = 26;
    /**
     * TYPE_WELFARE is not in this array, so updateAllGifts never refreshes it; welfare goes
     * through updateWelfare and its own endpoint. The array order is the order in which
     * updateAllGifts checks and downloads platforms.
     */
    public static final int[] ALL_TYPES = {TYPE_LIVE, TYPE_MESSAGE, TYPE_GAME, TYPE_PK, TYPE_SPECIAL, TYPE_EXTRA, TYPE_LOTTERY, TYPE_PROOM, TYPE_P2P_VIDEO};

    public static final int NEW_TYPE_LIVE = 100001;
    public static final int NEW_TYPE_GAME = 100015;
    public static final int NEW_TYPE_PK = 100017;
    public static final int NEW_TYPE_MESSAGE = 10004;
    public static final int[] NEW_TYPES = {NEW_TYPE_LIVE, NEW_TYPE_GAME, NEW_TYPE_PK, NEW_TYPE_MESSAGE};
    /**
     * cancelRequests cancels and clears both handles; versionTask is replaced by every
     * requestVersions call, so only the latest version request can be cancelled.
     */
    private HttpTask versionTask;
    private HttpTask pendingTask;
    /**
     * Keyed by the key under the "gift" object in the list JSON. This class only adds or
     * overwrites entries, so ids from earlier parses of other platforms stay resolvable.
     */
    protected Hashtable<String, GiftModel> modelsById;
    /**
     * Cleared and refilled by each parseGifts call that finds a "gift" object, so it holds only
     * the gifts from the most recently parsed list.
     */
    protected List<GiftModel> models;
    /**
     * Parsed bean per platform code; clearBeans(0) swaps in a new empty table instead of clearing
     * entries one by one.
     */
    private Hashtable<Integer, GiftListBean> beansByType;

    public GiftBaseCache() {
        modelsById = new Hashtable<String, GiftModel>();
        models = new ArrayList<GiftModel>();
        beansByType = new Hashtable<Integer, GiftListBean>();
    }

    /**
     * Runs its body only while localVersions is empty, so it fills the map once per process.
     * loadListBean may parse stored JSON here as a side effect. updateAllGifts calls it before
     * requestVersions so that localVersionJson is filled in before it is sent.
     */
    private void initLocalVersions() {
        if (!localVersions.isEmpty()) {
            return;
        }
        GiftListBean bean = null;
        for (int i = 0; i < ALL_TYPES.length; i++) {
            bean = loadListBean(ALL_TYPES[i]);
            if (bean != null) {
                // The key comes from the loop value, since a bean without categories has no platform set.
                localVersions.put(String.valueOf(ALL_TYPES[i]), bean.version);
            } else {
                localVersions.put(String.valueOf(ALL_TYPES[i]), "0");
            }
        }
        saveLocalVersionJson();
    }

    /**
     * Skips the map write and the reserialization when the stored version is non-empty and equal
     * to the new one. For example, stored "12" with new "12" changes nothing, while an empty
     * stored version is always replaced.
     */
    private void updateLocalVersion(String platform, String version) {
        String lastVerion = localVersions.get(platform);
        if (!TextUtils.isEmpty(lastVerion) && TextUtils.equals(lastVerion, version)) {
            return;
        }
        localVersions.put(platform, version);
        saveLocalVersionJson();
    }

    /**
     * Produces {"local_version_list":[{"platform":"1","version":"0"},...]}. ConcurrentHashMap
     * gives no iteration order, so the array order can vary between calls. On a JSONException the
     * previous localVersionJson is kept.
     */
    private void saveLocalVersionJson() {
        Iterator it = localVersions.entrySet().iterator();
        try {
            JSONObject json = new JSONObject();
            JSONArray arry = new JSONArray();
            if (it != null) {
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    JSONObject obj = new JSONObject();
                    obj.put("platform", entry.getKey());
                    obj.put("version", entry.getValue());
                    arry.put(obj);
                }
                json.put("local_version_list", arry);
                localVersionJson = json.toString();
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns true on the first call ever (stored time 0) or when strictly more than an hour has
     * passed, and both true paths restamp the time. For example, stored 1,000,000 and now
     * 4,600,001 gives 3,600,001 > 3,600,000, so the result is true and the stamp becomes
     * 4,600,001. A gap of exactly 3,600,000 returns false.
     */
    protected boolean needsInitRefresh() {
        long currentTime = System.currentTimeMillis();
        long lastForeground = PreferenceManager.getLong(INIT_TIME_KEY, 0L);

        if (lastForeground == 0) {
            // first call , mark time and return true
            saveInitTime(currentTime);
            return true;
        }

        if (currentTime - lastForeground > CACHE_INTERVAL_MS) {
            // over 1 hour, mark time and return true
            saveInitTime(currentTime);
            return true;
        } else {
            return false;
        }
    }

    protected void saveInitTime(long time) {
        PreferenceManager.setLong(INIT_TIME_KEY, time);
    }


    /**
     * 通过giftList接口拿到的整个全部礼物数据，解析出来后保存在内存中
     */
    private synchronized void parseGifts(String giftString) {
        // Returns without touching models when the string is empty or has no "gift" object.
        // Otherwise models is cleared first, entries whose model lacks a giftid are skipped, and
        // an exception partway through leaves whatever was added before it.
        if (TextUtils.isEmpty(giftString)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(giftString);
            JSONObject gifts = json.optJSONObject("gift");
            if (gifts == null) {
                return;
            }
            models.clear();
            String key = "";
            String giftJson = "";
            GiftModel model = null;
            Iterator<String> keysIterator = gifts.keys();
            while (keysIterator.hasNext()) {
                key = keysIterator.next();
                giftJson = gifts.optString(key);
                if (!TextUtils.isEmpty(giftJson)) {
                    model = JSONUtils.fromJson(GiftModel.class, giftJson);
                    if (model != null && !TextUtils.isEmpty(model.giftid)) {
                        modelsById.put(key, model);
                        models.add(model);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns null for ids that no parse has put into modelsById.
     */
    protected synchronized GiftModel getModel(String gifeId) {
        return modelsById.get(gifeId);
    }

    /**
     * @param giftListBeanJson      通过giftList调用返回的json串
     * @return GiftListBean
     */
    private synchronized GiftListBean parseListBean(String giftListBeanJson, String giftMySelfJson, int platform) {
        // parseGifts runs first so that getModel can resolve the category ids below. A bean with
        // no categories is returned without a platform and without preloading. Otherwise the
        // stored MySelfData category is inserted at the front only when the server list lacks one.
        // Each category gets the platform and a giftModels list rebuilt in id order.
        if (TextUtils.isEmpty(giftListBeanJson)) {
            return null;
        }
        parseGifts(giftListBeanJson);
        GiftListBean bean = null;
        try {
            bean = JSONUtils.fromJson(GiftListBean.class, giftListBeanJson);
            if (bean == null || bean.category == null || bean.category.size() == 0) {
                if (bean != null) {
                    bean.processPortList(10);
                }
                return bean;
            }
            bean.platform = platform;
            if (!TextUtils.isEmpty(giftMySelfJson)) {
                Category c = JSONUtils.fromJson(Category.class, giftMySelfJson);
                if (c != null) {
                    Category origin = getMySelfCategory(bean);
                    if (origin == null) {
                        bean.category.add(0, c);
                    }
                }
            }

            ArrayList<String> needRemoveList = new ArrayList<>();

            for (int i = 0; i < bean.category.size(); i++) {
                Category category = bean.category.get(i);
                if(category != null){
                    category.platform = platform;

                    if (category.gift == null || category.gift.size() == 0) {
                        continue;
                    }

                            // Reset for each category so that collected ids are removed only from
                            // the category they were found in.
                            needRemoveList.clear();
                    // Rebuilt from scratch so giftModels matches this parse's id list order rather
                    // than accumulating across parses.
                    if (category.giftModels == null) {
                        category.giftModels = new ArrayList<GiftModel>();
                    } else {
                        category.giftModels.clear();
                    }

                    for (String id : category.gift) {
                        // Empty ids are logged together with the MySelfData JSON and skipped
                        // without a model.
                        if(TextUtils.isEmpty(id)){
                            LogManagerLite.getInstance().e("giftdev,组合礼物出现致命错误出错的我的列表数据\n" + giftMySelfJson);
                            continue;
                        }
                        GiftModel model = getModel(id);
                        if (model == null) {
                            // 找不到对应礼物的id，从我的列表中移除
                            if (category.categoryName.equals("MySelfData")) {
                                needRemoveList.add(id);
                            }
                            continue;
                        } else {
                            category.giftModels.add(model);
                        }

                        // PK免费礼物
                        if (isPkType(platform)) {
                            if (model.isPKFreeGift()) {
                                if (bean.pkFreeGiftModel == null) {
                                    bean.pkFreeGiftModel = new HashSet<GiftModel>();
                                }
                                model.resetPKFreeProgress();
                                bean.pkFreeGiftModel.add(model);
                            }
                        }
                    }

                    // Removal is deferred until after the for-each over category.gift, because
                    // removing inside that loop would break its iterator.
                    category.gift.removeAll(needRemoveList);
                }

            }
            bean.processPortList(10);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // 找到需要预加载的礼物，开始预加载动画资源
        preloadResources(models, bean.repeat);
        return bean;
    }

    /**
     * Removes MySelfData from the in-memory bean (loading it first if needed) and deletes its
     * stored JSON. The break stops the for-each right after the removal. When no bean loads, the
     * stored key is left in place.
     */
    protected synchronized void removeMySelfCategory(int platform) {
        GiftListBean bean = loadListBean(platform);
        if (bean == null) {
            return;
        }
        for (Category category : bean.category) {
            if (category.categoryName.equals("MySelfData")) {
                bean.category.remove(category);
                break;
            }
        }
        PreferenceCacheManager.remove(getPreferenceKeyFor(platform, true));
    }

    /***
     * 保存自定义的MySelfData列表
     *
     ***/
    protected synchronized void saveMySelfCategory(int platform, GiftListBean bean) {
        // The bean argument is only checked for null; the category actually saved comes from
        // loadListBean(platform). An empty or missing MySelfData list writes nothing, so any
        // earlier stored list stays.
        if (null == bean) {
            return;
        }
        try {
            Category mySelf = getMySelfCategoryByType(platform);
            if (mySelf != null && mySelf.gift != null && mySelf.gift.size() > 0) {
                String mySelfListJson = JSONUtils.toJson(mySelf);
                String mySelfKey = getPreferenceKeyFor(platform, true);
                PreferenceCacheManager.putString(mySelfKey, mySelfListJson);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * @param listJsonString 要保存项的Json串
     * @description: 保存当前json串
     */
    private synchronized void saveListJson(int platform, String listJsonString) {
        // Parses and caches before persisting, so an exception while parsing means the raw JSON is
        // not stored.
        if (TextUtils.isEmpty(listJsonString)) {
            return;
        }
        try {
            cacheParsedList(platform, listJsonString);

            String key = getPreferenceKey(platform);
            PreferenceCacheManager.putString(key, listJsonString);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 加载本地礼物数据
     */
    protected synchronized GiftListBean loadListBean(int platform) {
        // The memory copy is used only if it has at least one category; otherwise the list is
        // reparsed from preferences and cached. Returns null when nothing is stored for the
        // platform, since cacheBean ignores null.
        GiftListBean bean = getCachedBean(platform);
        if (bean != null && bean.category != null && bean.category.size() > 0) {
            return bean;
        }

        // from preference
        String key = getPreferenceKey(platform);
        String json = PreferenceCacheManager.getString(key);
        String jsonMySelf = "";
        if (hasMySelfData(platform)) {
            String mySelfKey = getPreferenceKeyFor(platform, true);
            jsonMySelf = PreferenceCacheManager.getString(mySelfKey);
            if (!TextUtils.isEmpty(jsonMySelf))
                LogManager.getInstance().e("gift mygift mySelf =" + jsonMySelf);
        }

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            bean = parseListBean(json, jsonMySelf, platform);

            cacheBean(platform, bean);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return bean;
    }


    /**
     * Repeat beans come only from the live platform's list; null when that list or its repeat
     * field is absent.
     */
    public List<GiftCustomRepeatBean> getRepeatBeans() {
        GiftListBean bean = loadListBean(TYPE_LIVE);
        if (bean != null && bean.repeat != null) {
            return bean.repeat;
        }
        return null;
    }

    /**
     * Returns false for PK, special, extra and proom, and true for every other code, including
     * welfare, lottery and p2p video.
     */
    private boolean hasMySelfData(int platform) {
        if (isPkType(platform) || isSpecialType(platform) || isExtraType(platform) || isProomType(platform))
            return false;
        return true;
    }

    /**
     * 通知管理类开始预加载资源
     */
    private void preloadResources(List<GiftModel> modelList, final List<GiftCustomRepeatBean> repeatList) {
        // The copy decouples preloading from later parseGifts calls that clear models; if copying
        // fails the copy stays empty and nothing is preloaded.
        final List<GiftModel> copied = new ArrayList<GiftModel>();
        try {
            copied.addAll(modelList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (copied.size() <= 0)
            return;

        // Only preload upon WiFi connection
        if (NetworkUtils.isWifiConnected(BaseApplication.getContext())) {
            // The preload starts in onComplete of a task submitted through
            // JobWorker.submitOnUiThread; it runs only when Wi-Fi was connected at submit time.
            JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                @Override
                public void onComplete(Object output) {
                    GiftResManager.getInstance().preloadGifts(copied, repeatList);
                }
            });
        }
    }

    /**
     * Sends the code as a decimal string under "reason" and the current time formatted in GMT.
     */
    public static void reportDownloadFailure(String ver, String url, int code, String md5) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ver", ver);
        params.put("url", url);
        params.put("reason", code + "");
        params.put("time", TimeUtils.formatGmtTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        params.put("md5", md5);
        EventAgentWrapper.onEvent(BaseApplication.getContext(), "gift_download_failure", params);
    }

    public static void reportDownloadStart(String ver, String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ver", ver);
        params.put("url", url);
        params.put("time", TimeUtils.formatGmtTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

        EventAgentWrapper.onEvent(BaseApplication.getContext(), "gift_download_start", params);
    }

    /**
     * 删除内存和硬盘上的缓存
     *
     * @param type 要删除的type
     */
    protected synchronized void resetType(int type) {
        // Drops the memory and stored list for the type; the separate MySelfData key is kept.
        clearBeans(type);
        PreferenceCacheManager.remove(getPreferenceKey(type));
    }

    /**
     * 新开一条线程更新所有平台的礼物列表
     */
    public void updateAllGifts(final String reqPos) {

        // Runs on a new thread: it fills the local versions, then requests server versions. For
        // each ALL_TYPES platform, a missing local list is reset and downloaded, and a list whose
        // version differs is downloaded. Each download is followed by a one-second sleep on the
        // thread that delivers the version response. The callback does nothing, so results are
        // only persisted through saveListJson, and a failed version request leads to nothing.
        new Thread("GiftBaseCache-updateAll") {
            @Override
            public void run() {
                initLocalVersions();

                GiftUpdateCallBack cb = new GiftUpdateCallBack() {
                    @Override
                    public void onGiftUpdated(int platform, GiftListBean bean) {

                    }

                    @Override
                    public void onGiftFailed(int platform) {
                    }
                };
                requestVersions(reqPos, new GetVersionCallBack() {

                    @Override
                    public void onVersionLoaded(List<GiftVersionList> list) {
                        if (list == null)
                            return;

                        GiftListBean bean = null;
                        for (int i : ALL_TYPES) {
                            bean = loadListBean(i);
                            if (bean == null) {
                                resetType(i);
                                downloadType(reqPos, i, cb);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                continue;
                            }

                            for (GiftVersionList ver : list) {
                                if (i == ver.platform && !ver.version.equals(bean.version)) {
                                    downloadType(reqPos, i, cb);
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onVersionFailed() {

                    }
                });
            }
        }.start();
    }

    /**
     * 更新指定其中一个平台礼物列表
     *
     * @param platform 平台ID
     */
    protected void updateType(final String reqPos, final int platform, final GiftUpdateCallBack callback) {
        // With nothing local, the list is downloaded directly without asking for versions first.
        GiftListBean bean = loadListBean(platform);
        if (bean == null) {
            downloadType(reqPos, platform, callback);
            return;
        }

        requestVersions(reqPos, new GetVersionCallBack() {

            @Override
            public void onVersionLoaded(List<GiftVersionList> list) {
                if (list == null)
                    return;

                // Reloaded because the list may have been reset between the request and the
                // response.
                GiftListBean bean = loadListBean(platform);
                if (bean == null) {
                    resetType(platform);
                    downloadType(reqPos, platform, callback);
                    return;
                }
                // Downloads on a version mismatch and otherwise reports the cached bean. When the
                // server list has no entry for this platform, the callback is never called.
                for (GiftVersionList ver : list) {
                    if (platform == ver.platform) {

                        if (!ver.version.equals(bean.version))
                            downloadType(reqPos, platform, callback);
                        else {
                            if (null != callback)
                                callback.onGiftUpdated(platform, bean);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onVersionFailed() {
                // On version failure the caller still gets the current local bean, which may be
                // null.
                if (null != callback)
                    callback.onGiftUpdated(platform, loadListBean(platform));
            }
        });
    }

    /**
     * 更新指定某一个平台的礼物列表
     */
    protected void downloadType(final String reqPos, final int platform, final GiftUpdateCallBack callback) {
        // Platform 0 is ignored. An empty response body ends the flow with no callback. On success
        // the list is saved first, so loadListBean then returns the bean that cacheParsedList just
        // stored.
        if (platform == 0) {
            return;
        }

        requestGiftList(reqPos, platform, new GetListCallBack() {

            @Override
            public void onListLoaded(String listJsonString) {
                if (TextUtils.isEmpty(listJsonString)) {
                    return;
                }
                // save
                saveListJson(platform, listJsonString);
                // notifie
                if (null != callback)
                    callback.onGiftUpdated(platform, loadListBean(platform));
            }

            @Override
            public void onListFailed() {
                if (callback != null) {
                    callback.onGiftFailed(platform);
                }
            }
        });
    }

    public void updateWelfare(final GiftUpdateCallBack callback) {
        // request list
        requestWelfareList(new GetListCallBack() {
            @Override
            public void onListLoaded(String listJsonString) {
                // saveListJson ignores an empty string, so in that case the callback receives
                // whatever welfare list was already stored.
                saveListJson(TYPE_WELFARE, listJsonString);
                if (null != callback)
                    callback.onGiftUpdated(TYPE_WELFARE, loadListBean(TYPE_WELFARE));
            }

            @Override
            public void onListFailed() {
                if (callback != null) {
                    callback.onGiftFailed(TYPE_WELFARE);
                }
            }
        });
    }

    /**
     * Returns the first category named MySelfData, or null.
     */
    protected synchronized Category getMySelfCategory(GiftListBean bean) {
        if (bean == null) {
            return null;
        }
        for (Category category : bean.category) {
            if (category.categoryName.equals("MySelfData")) {
                return category;
            }
        }
        return null;
    }

    /**
     * Same search as getMySelfCategory, but on the bean that loadListBean returns for the
     * platform.
     */
    protected synchronized Category getMySelfCategoryByType(int platform) {
        GiftListBean bean = loadListBean(platform);
        if (bean == null) {
            return null;
        }
        for (Category category : bean.category) {
            if (category.categoryName.equals("MySelfData")) {
                return category;
            }
        }
        return null;
    }

    /**
     * Removes the first matching id and the model at the same index, which assumes gift and
     * giftModels are index-aligned. Nothing is persisted here; saveMySelfCategory writes the list.
     */
    protected synchronized void removeGiftFromCategory(String giftId, Category category) {
        if (category == null || TextUtils.isEmpty(giftId)) {
            return;
        }
        for (int i = 0; i < category.gift.size(); i++) {
            if (category.gift.get(i).equals(giftId)) {
                category.gift.remove(i);
                category.giftModels.remove(i);
                break;
            }
        }
    }


    /**
     * A null response calls neither callback method. f, req_pos and lastLaunchTime go in the URL,
     * with lastLaunchTime sent as "0" when it was never stored, while gzip, platform,
     * support_vote_gift and device_platform go in the body. The task handle is not kept, so
     * cancelRequests cannot stop this request.
     */
    private void requestGiftList(String reqPos, final int platform, final GetListCallBack callback) {
        JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {

            @Override
            public void onAsyncJsonResponse(JSONObject response) {
                if (response == null) {
                    return;
                }

                JSONObject giftListJson = response.optJSONObject("data");
                // An errno reply carries no "data": the list failed.
                if (giftListJson == null) {
                    if (callback != null) {
                        callback.onListFailed();
                    }
                    return;
                }

                if (null != callback)
                    callback.onListLoaded(giftListJson.toString());
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String message, JSONObject response) {
                if (callback != null) {
                    callback.onListFailed();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
            }

        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("f", "android_new");

        //请求来源，主页，主播列表
        params.put("req_pos", reqPos);
        // for cache timestamp
        long lastLaunchTime = PreferenceManager.getLong("lastLaunchTime", 0L);
        params.put("lastLaunchTime",String.valueOf(lastLaunchTime));

        String url1 = HttpUtils.buildUrl(HttpConstant.WALLET.walletGiftListUrl, params);

        SecurityPostJsonRequest request = new SecurityPostJsonRequest(url1, listener);
        request.addParameter("gzip", (Object) "1");
        request.addParameter("platform", Integer.valueOf(platform));
        request.addParameter("support_vote_gift", Integer.valueOf(1));
        request.addParameter("device_platform", (Object) "android");

        HttpClient.execute(request);
    }

    /**
     * Same response handling as requestGiftList, but there is no req_pos or lastLaunchTime, the
     * platform is fixed to welfare, and the body sends version "2".
     */
    private void requestWelfareList(final GetListCallBack callback) {
        JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {

            @Override
            public void onAsyncJsonResponse(JSONObject response) {
                if (response == null) {
                    return;
                }

                JSONObject giftListJson = response.optJSONObject("data");
                if (giftListJson == null) {
                    if (callback != null) {
                        callback.onListFailed();
                    }
                    return;
                }

                if (null != callback)
                    callback.onListLoaded(giftListJson.toString());
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String message, JSONObject response) {
                if (callback != null) {
                    callback.onListFailed();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
            }

        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("f", "android_new");
        String url1 = HttpUtils.buildUrl(HttpConstant.WALLET.walletWelfareListUrl, params);

        SecurityPostJsonRequest request = new SecurityPostJsonRequest(url1, listener);
        request.addParameter("gzip", (Object) "1");
        request.addParameter("platform", Integer.valueOf(TYPE_WELFARE));
        request.addParameter("device_platform", (Object) "android");
        request.addParameter("version", (Object) "2");
        HttpClient.execute(request);
    }

    /**
     * The "data" field is read as a string and parsed into GiftVersionBean. If parsing yields
     * null, neither callback fires. localVersionJson is null when no path has filled it, as with
     * updateType's first call.
     */
    private void requestVersions(String reqPos, final GetVersionCallBack callback) {
        JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {

            @Override
            public void onAsyncJsonResponse(JSONObject response) {
                if (response == null) {
                    return;
                }

                String versionJsonString = response.optString("data");
                GiftVersionBean bean = JSONUtils.fromJson(GiftVersionBean.class, versionJsonString);
                if (null != callback && bean != null)
                    callback.onVersionLoaded(bean.list);
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String message, JSONObject response) {
                if (callback != null) {
                    callback.onVersionFailed();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
            }

        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("f", "android_new");
        // 请求来源，主页，主播列表
        params.put("req_pos", reqPos);
        // for cache timestamp
        long lastLaunchTime = PreferenceManager.getLong("lastLaunchTime", 0L);
        params.put("lastLaunchTime",String.valueOf(lastLaunchTime) );

        String url = HttpUtils.buildUrl(HttpConstant.WALLET.walletGiftVersionUrl, params);
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(url, listener);
        request.addParameter("localVersion", (Object) localVersionJson);
        versionTask = HttpClient.execute(request);
    }

    /**
     * Platform 0 and null beans are ignored.
     */
    public synchronized void cacheBean(int platform, GiftListBean bean) {
        if (platform == 0 || null == bean) {
            return;
        }
        beansByType.put(platform, bean);
    }

    /**
     * 将原始Json格式的bean缓存到beansByType
     */
    private synchronized void cacheParsedList(int platform, String listJsonString) {
        // Parses with the stored MySelfData merged in and records the parsed version in
        // localVersions, so the next version request reports it.
        if (platform == 0 || TextUtils.isEmpty(listJsonString)) {
            return;
        }

        String jsonMySelf = "";
        if (hasMySelfData(platform)) {
            String mySelfKey = getPreferenceKeyFor(platform, true);
            jsonMySelf = PreferenceCacheManager.getString(mySelfKey);
            if (!TextUtils.isEmpty(jsonMySelf))
                LogManager.getInstance().e("gift mygift mySelf =" + jsonMySelf);
        }
        GiftListBean bean = parseListBean(listJsonString, jsonMySelf, platform);
        if (bean != null) {
            updateLocalVersion(String.valueOf(platform), bean.version);
        }
        beansByType.put(platform, bean);
    }

    /**
     * 删除cache beans
     */
    private synchronized void clearBeans(int platform) {
        // Platform 0 means all platforms.
        if (platform == 0) {
            beansByType = new Hashtable<Integer, GiftListBean>();
            return;
        }
        beansByType.remove(platform);
    }

    /**
     * 获取cache beans中的bean
     */
    private synchronized GiftListBean getCachedBean(int platform) {
        // Platform 0 never has a cached bean.
        if (platform == 0) {
            return null;
        }
        return beansByType.get(platform);
    }

    protected synchronized String getPreferenceKey(int type) {
        return getPreferenceKeyFor(type, false);
    }

    /**
     * For example, (15, true) gives "gift_game_type_mySelf". Platform 0 gives null, and any other
     * code missing from the switch gives an empty string.
     */
    private synchronized String getPreferenceKeyFor(int platform, boolean isMySeft) {
        if (platform == 0) {
            return null;
        }
        String subfix = "";
        if (isMySeft)
            subfix = "_mySelf";
        String key = "";
        switch (platform) {
            case TYPE_LIVE:
                key = "gift_live_type" + subfix;
                break;
            case TYPE_MESSAGE:
                key = "gift_message_type" + subfix;
                break;
            case TYPE_GAME:
                key = "gift_game_type" + subfix;
                break;
            case TYPE_PK:
                key = "gift_pk_type" + subfix;
                break;
            case TYPE_WELFARE:
                key = "gift_welfare_type" + subfix;
                break;
            case TYPE_SPECIAL:
                key = "gift_special_type" + subfix;
                break;
            case TYPE_EXTRA:
                key = "gift_extra_type" + subfix;
                break;
            case TYPE_LOTTERY:
                key = "gift_lottery_type" + subfix;
                break;
            case TYPE_PROOM:
                key = "gift_proom_type" + subfix;
                break;
            case TYPE_P2P_VIDEO:
                key = "gift_p2p_video_type" + subfix;
                break;
        }
        return key;
    }

    public static boolean isLiveType(int type) {
        return type == TYPE_LIVE;
    }

    public static boolean isGameType(int type) {
        return type == TYPE_GAME;
    }

    public static boolean isPkType(int type) {
        return type == TYPE_PK;
    }

    public static boolean isExtraType(int type) {
        return type == TYPE_EXTRA;
    }

    public static boolean isSpecialType(int type) {
        return type == TYPE_SPECIAL;
    }

    public static boolean isProomType(int type) {
        return type == TYPE_PROOM;
    }

    public static boolean isLotteryType(int type) {
        return type == TYPE_LOTTERY;
    }

    public static boolean isP2pVideoType(int type) {
        return type == TYPE_P2P_VIDEO;
    }

    /**
     * 取得指定礼物分类在礼物面板顶端列表中的index， 用于在列表中默认显示该tab之后的内容
     */
    public int getCategoryIndex(int livePortId) {
        // Reads only the in-memory live bean and does not load from preferences. It compares
        // category_id with the decimal string of the id, so 7 matches "7". Not finding a match
        // returns 0, the same result as matching the first category.
        if (beansByType == null) {
            return 0;
        }

        // 取直播间列表缓存到内存的GiftLIstBean
        GiftListBean bean = beansByType.get(TYPE_LIVE);
        if (bean == null) {
            return 0;
        }
        List<Category> categorys = bean.category;
        if (categorys.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < categorys.size(); i++) {
            Category category = categorys.get(i);
            if (category == null) {
                continue;
            }
            if (TextUtils.equals(category.category_id, +livePortId + "")) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Both handles are nulled after cancelling, so a repeat call does nothing.
     */
    public void cancelRequests() {
        if (versionTask != null) {
            versionTask.cancel();
            versionTask = null;
        }
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }
    }

    /**
     * onVersionLoaded receives the parsed bean's list, which may be null; the handlers in this
     * class return early on null.
     */
    interface GetVersionCallBack {
        void onVersionLoaded(List<GiftVersionList> list);

        void onVersionFailed();
    }

    interface GetListCallBack {
        void onListLoaded(String json);

        void onListFailed();
    }

    /**
     * Public result hook for updateType, downloadType and updateWelfare; onGiftUpdated may receive
     * a null bean.
     */
    public interface GiftUpdateCallBack {
        void onGiftUpdated(int platform, GiftListBean bean);

        void onGiftFailed(int platform);
    }

    interface UpdateAllGiftWithCheckCallBack {
        void onDone();
    }

}
