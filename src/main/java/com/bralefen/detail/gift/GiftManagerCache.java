/*
 * Keeps a single shared gift cache and hands gift lists to callers through callbacks. List
 * requests run as JobWorker background tasks. Each task reads the cached list for a type or
 * downloads it through the base cache's helpers, then posts the outcome through ThreadUtils to a
 * GetGiftListBeanCallBack or GetGiftWelfareBeanCallBack. addRecentGift records sent gifts per
 * platform, and displayGiftOnClose later moves them to the front of the "mine" category, taking
 * and clearing that record under the same monitor as the synchronized methods. parseGifts fills a
 * gift map lazily from a stored preference string for effect lookups, and repeat counts sit in a
 * list that is refilled on demand.
 */
package com.bralefen.detail.gift;

import android.text.TextUtils;
import android.util.SparseArray;

import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.manager.PreferenceCacheManager;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class GiftManagerCache extends GiftBaseCache {
    /**
     * Recently sent gift ids per platform, newest first; addRecentGift fills it and
     * displayGiftOnClose drains it.
     */
    private SparseArray<List<String>> recentGiftIds = new SparseArray();
    /**
     * Gift models keyed by the property names of the stored "gift" JSON object; parseGifts fills
     * it once and is its only reader.
     */
    private HashMap<String, GiftModel> giftModelMap = new HashMap();

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile GiftManagerCache instance;
    private byte[] lock = new byte[0];
    private GiftManagerCache() {

    }
    /**
     * The check outside the lock skips synchronization once the instance exists; the check inside
     * stops two threads that both saw null from each creating one.
     */
    public static GiftManagerCache getInstance() {
        if (instance == null) {
            synchronized (GiftManagerCache.class) {
                if (instance == null) {
                    instance = new GiftManagerCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first effect of the gift keyed by giftId, or null when that gift, its property,
     * or its effect list is missing or empty.
     */
    public GiftEffectModel parseGifts(String giftId) {
        // The map is filled only while it is empty, so if the stored string is absent or has no
        // "gift" object, the parse runs again on the next call.
        if(giftModelMap.size() == 0){
            String gift = PreferenceCacheManager.getString(getPreferenceKey(1));
            if(!TextUtils.isEmpty(gift)){
                try {
                    JSONObject jSONObject = new JSONObject(gift);
                    JSONObject giftObject = jSONObject.optJSONObject("gift");
                    if(giftObject == null){
                        // Returning here skips the lookup below, which would also give null
                        // because the map is still empty.
                        return null;
                    }
                    Iterator iterator = giftObject.keys();
                    while (iterator.hasNext()){
                        String key = (String) iterator.next();
                        String giftObjstr = giftObject.optString(key);
                        if(!TextUtils.isEmpty(giftObjstr)){
                            GiftModel model = JSONUtils.fromJson(GiftModel.class, giftObjstr);
                            // Entries without a giftid are dropped, so looking up such a key
                            // returns null below.
                            if(model != null && !TextUtils.isEmpty(model.giftid)){
                                giftModelMap.put(key, model);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A malformed string is only logged; models parsed before the failure stay in
                    // the map and stop later reparsing.
                    e.printStackTrace();
                }
            }
        }

        GiftEffectModel effectModel = null;
        if(giftModelMap != null && giftModelMap.size() > 0){
            GiftModel giftModel = giftModelMap.get(giftId);
            if(giftModel != null && giftModel.property != null && giftModel.property.effect != null && giftModel.property.effect.size() > 0){
                effectModel =  giftModel.property.effect.get(0);
            }
        }

        return effectModel;
    }
    /**
     * Reads the cached list for the type first and downloads only when it is missing or has no
     * categories. On success the callback gets onLoaded, then onRepeatLoaded with the bean's
     * repeat list; every other outcome gets onNoData. The task itself returns null, so results
     * reach the caller only through the callback.
     */
    public synchronized void getGiftList(final String id, final int type, final GetGiftListBeanCallBack callback) {
        // Type 0 is never looked up, and addRecentGift ignores platform 0 as well.
        if(type == 0){
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if(callback != null) {
                        callback.onNoData();
                        return;
                    }
                }
            });
            return;
        }
        JobWorker.submit(new JobWorker.Task<GiftListBean>() {
            @Override
            public GiftListBean doInBackground() {
                return loadBean();
            }

            public GiftListBean loadBean() {
                GiftListBean bean = loadListBean(type);
                if (bean == null || bean.category == null || bean.category.size() <= 0) {
                    // The download reports through GiftUpdateCallBack; an onGiftUpdated call with
                    // a null bean is handled the same as onGiftFailed.
                    downloadType(id, type, new GiftUpdateCallBack() {
                        @Override
                        public void onGiftUpdated(int platform, final GiftListBean b) {
                            if (b == null) {
                                ThreadUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(callback != null) {
                                            callback.onNoData();
                                        }
                                    }
                                });
                                return;
                            }
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(callback != null) {
                                        callback.onLoaded(b);
                                        callback.onRepeatLoaded(b.repeat);
                                    }

                                }
                            });
                        }

                        @Override
                        public void onGiftFailed(int platform) {
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(callback != null) {
                                        callback.onNoData();
                                    }
                                }
                            });
                        }
                    });
                    return null;
                }
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null) {
                            callback.onLoaded(bean);
                            callback.onRepeatLoaded(bean.repeat);
                        }
                    }
                });
                return null;
            }
        });
    }


    /**
     * Gives the same outcomes as getGiftList but always downloads and never reads the cached list
     * first.
     */
    public synchronized void fetchGiftList(final String id, final int type, final GetGiftListBeanCallBack callback) {
        if(type == 0){
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if(callback != null) {
                        callback.onNoData();
                    }
                }
            });
            return;
        }
        JobWorker.submit(new JobWorker.Task<GiftListBean>() {
            @Override
            public GiftListBean doInBackground() {
                return loadBean();
            }

            public GiftListBean loadBean() {
                downloadType(id, type, new GiftUpdateCallBack() {
                    @Override
                    public void onGiftUpdated(int platform, final GiftListBean bean) {
                        if (bean == null) {
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(callback != null) {
                                        callback.onNoData();
                                    }
                                }
                            });
                            return;
                        }
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                if(callback != null) {
                                    callback.onLoaded(bean);
                                    callback.onRepeatLoaded(bean.repeat);
                                }

                            }
                        });
                    }

                    @Override
                    public void onGiftFailed(int platform) {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                if(callback != null) {
                                    callback.onNoData();
                                }
                            }
                        });
                    }
                });
                return null;
            }
        });
    }




    /**
     * Hands the caller the cached welfare list first when there is one, then refreshes it from the
     * network.
     */
    public synchronized void getGiftWelfare(final GetGiftWelfareBeanCallBack callback) {
        JobWorker.submit(new JobWorker.Task<GiftListBean>() {
            @Override
            public GiftListBean doInBackground() {
                return loadBean();
            }

            @Override
            public void onComplete(GiftListBean result) {
                // deliver runs in onComplete with the background result, not inside
                // doInBackground.
                deliver(result);
            }

            public GiftListBean loadBean() {
                return loadListBean(TYPE_WELFARE);
            }

            public void deliver(final GiftListBean bean) {
                if (bean == null ) {
                    // With nothing cached, the caller's callback is passed on so it still hears
                    // the network result, including onNoData.
                    fetchGiftWelfare(callback);
                } else {
                    if(callback != null){
                        callback.onLoaded(bean);
                    }
                    // The caller already has the cached bean, so the refresh runs with a null
                    // callback and the caller is not called a second time.
                    fetchGiftWelfare(null);
                }
            }
        });
    }

    /**
     * Runs updateWelfare on a background task. It posts onLoaded for a non-null list and onNoData
     * for a null list or a failure. With a null callback it only refreshes and sends no reply.
     */
    public synchronized void fetchGiftWelfare(final GetGiftWelfareBeanCallBack callback) {
        JobWorker.submit(new JobWorker.Task<GiftListBean>() {
            @Override
            public GiftListBean doInBackground() {
                return loadBean();
            }

            public GiftListBean loadBean() {
                updateWelfare(new GiftUpdateCallBack() {
                    @Override
                    public void onGiftUpdated(int platform, final GiftListBean b) {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                if (b != null) {
                                    if(callback != null){
                                        callback.onLoaded(b);
                                    }
                                } else if(callback != null){
                                    callback.onNoData();
                                }
                            }
                        });
                    }

                    @Override
                    public void onGiftFailed(int platform) {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                if(callback != null){
                                    callback.onNoData();
                                }
                            }
                        });
                    }
                });
                return null;
            }
        });
    }



    /**
     * Receives the platform type and the list to show once displayGiftOnClose finishes; the call
     * is delivered through JobWorker.submitOnUiThread.
     */
    interface OnCloseUpdateGiftPagerView {
        void onUpdated(int type, GiftListBean giftListBean);
    }

    // Moves the recently sent gifts to the front of the "mine" category, then clears the recent list.
    public synchronized void displayGiftOnClose(final int type, final OnCloseUpdateGiftPagerView listener) {
        JobWorker.submit(new JobWorker.Task<GiftListBean>() {
            @Override
            public GiftListBean doInBackground() {
                return loadBean();
            }

            public GiftListBean loadBean() {
                final GiftListBean bean = loadListBean(type);
                // For these types the recent ids are dropped before the check below, so the
                // listener gets the list as loaded and nothing is reordered.
                if ((GiftBaseCache.isPkType(type) || GiftBaseCache.isSpecialType(type) || GiftBaseCache.isExtraType(type) || GiftBaseCache.isProomType(type) || GiftBaseCache.isP2pVideoType(type)) && recentGiftIds != null) {
                    recentGiftIds.clear();
                }
                // Example: after addRecentGift("a", 3), closing type 5 finds no list for 5 and
                // hands the listener the loaded bean unchanged, while the entry for 3 is kept.
                if (recentGiftIds == null || recentGiftIds.size() <= 0 || recentGiftIds.get(type) == null) {
                    if (listener != null) {
                        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                            @Override
                            public void onComplete(Object result) {
                                listener.onUpdated(type, bean);
                            }
                        });
                    }
                    return null;
                }

                List<String> list;
                // Locks the same monitor as the synchronized methods, so an addRecentGift cannot
                // land between reading the list and clearing it. The clear drops the ids of every
                // platform, not only this type's.
                synchronized (GiftManagerCache.this) {
                    list = recentGiftIds.get(type);
                    recentGiftIds.clear();
                }
                List<GiftModel> models = new ArrayList<>();
                // If the loaded list has no categories, the ids just taken are discarded and the
                // listener is not called.
                if (bean != null && bean.category != null && bean.category.size() > 0) {
                    Category myself = getMySelfCategoryByType(type);
                    LivingLog.error("selnetor_gift","giftDisplayClose myself=" + myself);
                    if(myself == null){
                        myself = new Category();
                        myself.category_id = "wode";
                        myself.name = StringUtils.getString(R.string.mine,new Object[0]);
                        myself.platform = type;
                        myself.categoryName = "MySelfData";

                        // Index 1 puts the new "mine" category right after the first one; the size
                        // check above ensures index 1 exists.
                        bean.category.add(1,myself);
                    }
                    List<String> ids = new ArrayList<>();
                    for (String giftId : list) {
                        // Every taken id is removed from the category, including ids whose model
                        // turns out to be unknown and so are not added back.
                        removeGiftFromCategory(giftId,myself);
                        GiftModel model = getModel(giftId);
                        if (model != null) {
                            ids.add(giftId);
                            models.add(model);
                        }
                    }
                    // The ids and their models go in at the front together, so gift and giftModels
                    // stay aligned index by index. Each id was removed from the category just
                    // above, so a resent gift moves to the front instead of appearing twice. Ids
                    // whose model is unknown are left out of both.
                    myself.gift.addAll(0, ids);
                    myself.giftModels.addAll(0, models);
                    myself.initUpdateTime();
                    myself.checkList();

                    bean.processPortList(10);
                    if (listener != null) {
                        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                            @Override
                            public void onComplete(Object result) {
                                listener.onUpdated(type, bean);
                            }
                        });
                    }
                    // The reordered list and its "mine" category are written back after the
                    // listener task has been queued.
                    cacheBean(type, bean);
                    saveMySelfCategory(type,bean);
                }
                // The recent ids were taken and cleared above on every path that reaches here, so
                // each sent gift is moved to the front at most once.
                if (recentGiftIds == null) {
                    recentGiftIds = new SparseArray();
                }
                return null;
            }
        });
    }

    /**
     * Keeps each platform's list newest first and free of duplicates. Example: with [a, b], adding
     * b removes it and inserts it at the front, giving [b, a]; adding b again returns at once
     * because it is already first. Platform 0 and empty ids are ignored.
     */
    public synchronized void addRecentGift(String giftId, int platform) {
        if (platform == 0 || TextUtils.isEmpty(giftId)) {
            return;
        }
        List<String> list = recentGiftIds.get(platform);
        if (list == null) {
            List<String> newList = new ArrayList();
            newList.add(giftId);
            recentGiftIds.put(platform, newList);
        } else if (list.size() > 0) {
            if (TextUtils.equals(list.get(0), giftId)) {
                return;
            }
            recentGiftIds.get(platform).remove(giftId);
            recentGiftIds.get(platform).add(0, giftId);
        } else {
            // An existing but empty list needs only the insert.
            recentGiftIds.get(platform).add(0, giftId);
        }
    }

    /**
     * Loads the type 1 list, then passes the listener the model for giftId, or null when that id
     * is not known. The listener is called only while modelsById is non-null. onNoData reads
     * modelsById directly instead of going through getModel.
     */
    public void getGuardGift(final String id, final String giftId, final GiftListManager.GuardGiftListener listener) {
        getGiftList(id, 1, new GetGiftListBeanCallBack() {
            @Override
            public void onLoaded(GiftListBean bean) {
                if (modelsById != null) {
                    GiftModel model = getModel(giftId);
                    if (listener != null) {
                        listener.onGuardGift(model);
                    }
                }
            }

            @Override
            public void onRepeatLoaded(List<GiftCustomRepeatBean> repeat) {

            }

            @Override
            public void onNoData() {
                if (modelsById != null) {
                    GiftModel model = modelsById.get(giftId);
                    if (listener != null) {
                        listener.onGuardGift(model);
                    }
                }
            }
        });
    }

    /**
     * Repeat counts from the last setRepeatNumbers call; empty means not yet loaded or no repeat
     * beans were given.
     */
    private ArrayList<Long> repeatNumbers = new ArrayList<>();

    /**
     * Clears before the empty check, so a null or empty argument resets the counts to none.
     */
    public void setRepeatNumbers(List<GiftCustomRepeatBean> repeat) {
        repeatNumbers.clear();
        if ((repeat == null) || (repeat.size() == 0)) {
            return;
        }
        for (GiftCustomRepeatBean giftCustomRepeatBean : repeat) {
            repeatNumbers.add(Long.valueOf(giftCustomRepeatBean.number));
        }
    }

    /**
     * While the list is empty, each call reloads it from getRepeatBeans until that yields at least
     * one number. The list itself is returned, so callers share it and can change it.
     */
    public ArrayList<Long> getRepeatNumbers() {
        if (repeatNumbers.size() < 1) {
            setRepeatNumbers(getRepeatBeans());
        }
        return repeatNumbers;
    }


    /**
     * In every success path onLoaded is followed by onRepeatLoaded with the same bean's repeat
     * list; onNoData stands for type 0, a null download or a failed one.
     */
    public static interface GetGiftListBeanCallBack {
        public void onLoaded(GiftListBean bean);

        public void onRepeatLoaded(List<GiftCustomRepeatBean> repeat);

        public void onNoData();
    }
    /**
     * onLoaded always receives a non-null list; onNoData covers a null result or a failed update.
     */
    public static interface GetGiftWelfareBeanCallBack {
        public void onLoaded(GiftListBean bean);

        public void onNoData();
    }
}
