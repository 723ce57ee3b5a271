/*
 * Keeps per-id equipment properties for mounts, borders and medals in three in-memory maps, each
 * backed by a JSON copy in preferences, and serves drawables and bitmaps decoded from files under
 * each kind's directory. updateAllWithCheck starts a thread that requests the list, parses the
 * "data" object, prefetches title-card images and compares the server version with the one stored
 * under versionKey. If the version changed, or some listed ver has no local file, applyListBean
 * rewrites the caches, starts the predownload and stores the new version. Lookups fall back from
 * the memory map to the stored JSON. When a mount's entry image is missing on disk, a fetch of it
 * is requested.
 */
package com.bralefen.lashou;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.manager.LaShouMedalManager;
import com.bralefen.lashou.manager.LaShouMountManager;
import com.bralefen.lashou.model.list.EquipmentPackBean;
import com.bralefen.lashou.model.list.EquipmentPackList;
import com.bralefen.lashou.model.list.EquipmentProperty;
import com.bralefen.lashou.model.list.LaShouListBean;
import com.bralefen.lashou.preload.LaShouResManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.ninepatch.NinePatchChunk;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class LaShouBaseManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built instance.
     */
    private static volatile LaShouBaseManager instance;

    /**
     * All three property maps are created here, and each save and lookup method also recreates its
     * map if it is null, so callers never meet a null map.
     */
    private LaShouBaseManager() {
        mountCache = new ConcurrentHashMap<String, EquipmentProperty>();
        borderCache = new ConcurrentHashMap<String, EquipmentProperty>();
        medalCache = new ConcurrentHashMap<String, EquipmentProperty>();
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both passed the outer check from each building an instance.
     */
    public static LaShouBaseManager getInstance() {
        if (instance == null) {
            synchronized (LaShouBaseManager.class) {
                if (instance == null) {
                    instance = new LaShouBaseManager();
                }
            }
        }
        return instance;
    }


    /***
     * 坐骑相关
     *
     */
    private ConcurrentHashMap<String, EquipmentProperty> mountCache;
    private final static String mountsCacheKey = "key_local_mounts_cache";

    /**
     * Replaces the whole mount map with the entries of list and then writes the full map as JSON
     * under mountsCacheKey, so the memory copy and the stored copy match. Beans with a null id or
     * property are skipped, and with a duplicate id the later bean wins. Example: [A, null, B with
     * no property] leaves only {A}.
     */
    private void saveMountCache(List<EquipmentPackBean> list) {
        if (mountCache == null) {
            mountCache = new ConcurrentHashMap<String, EquipmentProperty>();
        }
        // Clearing first drops ids that are no longer in the server list, so they stop resolving
        // from memory and, after the write below, from preferences too.
        mountCache.clear();
        for (EquipmentPackBean bean : list) {
            if (bean == null || bean.id == null || bean.property == null || mountCache == null) {
                continue;
            }
            mountCache.put(bean.id, bean.property);
        }

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(mountCache);
        LivingLog.verbose("jdoe-lashou", "saveMountCache-json=" + json);
        PreferenceManagerLite.putString(mountsCacheKey, json);
    }

    /**
     * Clears both copies, so lookups return null until a later save refills them.
     */
    public void clearMountCache() {
        if (mountCache != null) {
            mountCache.clear();
        }
        PreferenceManagerLite.remove(mountsCacheKey);
    }

    /**
     * Resolves an id from the memory map first, then by parsing the whole stored JSON, and returns
     * null for an empty id or when neither source has it. A hit in the stored JSON is copied into
     * memory. A miss is not remembered, so each later miss parses the JSON again.
     */
    private EquipmentProperty getMountById(final String id) {
        if (TextUtils.isEmpty(id)) {
            LogManagerLite.getLashouLog().e("lashou-getMountById--local mount is not valid by id=" + id);
            return null;
        }
        if (mountCache == null) {
            mountCache = new ConcurrentHashMap<String, EquipmentProperty>();
        }

        EquipmentProperty property = mountCache.get(id);
        if (property != null) {
            LogManagerLite.getLashouLog().e("lashou-getMountById-- from memory cache by id=" + id);
            return property;
        } else {
            String json = PreferenceManagerLite.getString(mountsCacheKey);
            LivingLog.verbose("getMountById", "json===" + json);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new GsonBuilder().create();
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                // EquipmentProperty values and not plain maps.
                ConcurrentHashMap<String, EquipmentProperty> map = gson.fromJson(json, new TypeToken<ConcurrentHashMap<String, EquipmentProperty>>() {
                }.getType());
                if (map != null) {
                    LogManagerLite.getLashouLog().e("lashou-getMountById-- from disk cache by id=" + id);
                    property = map.get(id);
                    if (property != null) {
                        mountCache.put(id, property);
                    }

                    return property;
                }
            }
        }
        LogManagerLite.getLashouLog().e("lashou-getMountById-- return null by  mountId:" + id);
        return null;
    }

    public EquipmentProperty getMount(String mountId) {
        return getMountById(mountId);
    }

    /**
     * Returns an empty string, not null, when the id is unknown or has no property.
     */
    public String getMountDesc(String mountId) {
        EquipmentProperty property = getMountById(mountId);
        if (property != null) {
            return property.desc;
        }
        return "";
    }

    /**
     * Builds the entry image path from the effect's ver, trying mountsDir + ver + "/gold/bg.png"
     * and then "bg.9.png". Example: ver "12" gives mountsDir + "12/gold/bg.png". If neither file
     * exists, it asks LaShouMountManager to fetch the effect and returns "", so the caller gets
     * nothing this time.
     */
    private String getMountEnterFilePath(String id) {
        EquipmentProperty property = getMountById(id);
        if (property == null || property.effect == null) {
            LogManagerLite.getLashouLog().e("lashou-getMountEnterDrawableById--bean?null:" + (property == null) + "");
            return "";
        }

        String bgPath = FileUtilsLite.getMountsDir() + property.effect.ver + File.separator + "gold" + File.separator + "bg.png";
        if (FileUtilsLite.fileExists(bgPath)) {
            return bgPath;
        }

        bgPath = FileUtilsLite.getMountsDir() + property.effect.ver + File.separator + "gold" + File.separator + "bg.9.png";
        LogManagerLite.getLashouLog().e("lashou-getMountEnterDrawableById--bgPath=" + bgPath);
        if (FileUtilsLite.fileExists(bgPath)) {
            return bgPath;
        }

        LogManagerLite.getLashouLog().e("lashou-getMountEnterDrawableById--bgPath not exist");
        LivingLog.verbose("jdoe-lashou", "getMountEnterFilePathById--id:" + id + ",ver:" + property.effect.ver + ",url:" + property.effect.url);
        LogManagerLite.getLashouLog().e("lashou-getMountEnterDrawableById--forceDownload-id:" + id + ",ver:" + property.effect.ver + ",url:" + property.effect.url);
        LaShouMountManager.getInstance().fetchMount(property.effect, null, false, true);
        return "";
    }

    /**
     * The decode treats the file as DENSITY_XXHIGH (480 dpi) and scales it to the screen's
     * densityDpi. Example: on a 240 dpi screen, a 300x120 image decodes as 150x60. A failed decode
     * or a recycled bitmap returns null. Otherwise the bitmap is wrapped into a Drawable through
     * NinePatchChunk.
     */
    public Drawable getMountEnterDrawable(String id) {
        String filePath = getMountEnterFilePath(id);
        LivingLog.verbose("lashou", "filePath==" + filePath);
        LogManagerLite.getLashouLog().e("lashou-getMountEnterDrawableById--filePath=" + filePath);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = DisplayMetrics.DENSITY_XXHIGH;
        options.inTargetDensity = AppEnvLite.getContext().getResources().getDisplayMetrics().densityDpi;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return NinePatchChunk.create(AppEnvLite.getContext(), bitmap, null);
    }

    /***
     * 边框相关
     *
     */

    private ConcurrentHashMap<String, EquipmentProperty> borderCache;
    private final static String bordersCacheKey = "key_local_borders_cache";

    /**
     * Same replace-then-persist step as saveMountCache, for borders under bordersCacheKey.
     */
    private void saveBorderCache(List<EquipmentPackBean> list) {
        if (borderCache == null) {
            borderCache = new ConcurrentHashMap<String, EquipmentProperty>();
        }
        borderCache.clear();
        for (EquipmentPackBean bean : list) {
            if (bean == null || bean.id == null || bean.property == null || borderCache == null) {
                continue;
            }
            borderCache.put(bean.id, bean.property);
        }

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(borderCache);
        LivingLog.verbose("jdoe-lashou", "saveBorderCache-json=" + json);
        PreferenceManagerLite.putString(bordersCacheKey, json);
    }

    public void clearBorderCache() {
        if (borderCache != null) {
            borderCache.clear();
        }
        PreferenceManagerLite.remove(bordersCacheKey);
    }

    /**
     * One Gson instance is shared by the border and medal lookups. The mount lookup and the save
     * methods build their own.
     */
    private final Gson gson = new GsonBuilder().create();

    /**
     * Same memory, then stored JSON, then null order as getMountById. An entry found only in
     * preferences is copied into borderCache.
     */
    public EquipmentProperty getBorderById(String id) {
        if (TextUtils.isEmpty(id)) {
            LogManagerLite.getLashouLog().e("lashou-getBorderById--local border is empty ");
            return null;
        }

        if (borderCache == null) {
            borderCache = new ConcurrentHashMap<String, EquipmentProperty>();
        }

        EquipmentProperty property = borderCache.get(id);
        if (property != null) {
            return property;
        } else {
            String json = PreferenceManagerLite.getString(bordersCacheKey);
            if (!TextUtils.isEmpty(json)) {

                ConcurrentHashMap<String, EquipmentProperty> map = gson.fromJson(json, new TypeToken<ConcurrentHashMap<String, EquipmentProperty>>() {
                }.getType());
                if (map != null) {
                    LogManagerLite.getLashouLog().e("lashou-getBorderById-- from PreferenceManagerLite cache by id=" + id);
                    property = map.get(id);
                    if (property != null) {
                        borderCache.put(id, property);
                    }
                    return property;
                }
            }
        }
        LogManagerLite.getLashouLog().e("lashou-getBorderById-- return null by  borderId:" + id);
        return null;
    }

    /**
     * Resolves the border property and then returns its bitmap through borderBitmapCache, or null
     * if there is no property, no effect or no decodable file.
     */
    public Bitmap getBorderBitmap(String id) {
        return loadBorderBitmap(id, getBorderById(id), borderBitmapCache);
    }

    /***
     * 勋章相关
     *
     */

    private ConcurrentHashMap<String, EquipmentProperty> medalCache;
    private final static String medalsCacheKey = "key_local_madels_cache";

    /**
     * Same replace-then-persist step as saveMountCache, for medals under medalsCacheKey.
     */
    private void saveMedalCache(List<EquipmentPackBean> list) {
        if (medalCache == null) {
            medalCache = new ConcurrentHashMap<String, EquipmentProperty>();
        }
        medalCache.clear();
        for (EquipmentPackBean bean : list) {
            if (bean == null || bean.id == null || bean.property == null || medalCache == null) {
                continue;
            }
            medalCache.put(bean.id, bean.property);
        }

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(medalCache);
        LivingLog.verbose("jdoe-lashou", "saveMedalCache-json=" + json);
        PreferenceManagerLite.putString(medalsCacheKey, json);
    }

    public void clearMedalCache() {
        if (medalCache != null) {
            medalCache.clear();
        }
        PreferenceManagerLite.remove(medalsCacheKey);
    }

    /**
     * Same memory, then stored JSON, then null lookup order as the mount and border lookups, with
     * the map read wrapped in a catch that falls through to the final null.
     */
    private EquipmentProperty getMedalById(String id) {
        if (TextUtils.isEmpty(id)) {
            LogManagerLite.getLashouLog().e("lashou-getMedalById medal id is empty");
            return null;
        }
        if (medalCache == null) {
            medalCache = new ConcurrentHashMap<String, EquipmentProperty>();
        }
        EquipmentProperty property = medalCache.get(id);
        if (property != null) {
            return property;
        } else {
            String json = PreferenceManagerLite.getString(medalsCacheKey);
            if (!TextUtils.isEmpty(json)) {
                ConcurrentHashMap<String, EquipmentProperty> map = gson.fromJson(json, new TypeToken<ConcurrentHashMap<String, EquipmentProperty>>() {
                }.getType());
                if (map != null) {
                    LogManagerLite.getLashouLog().e("lashou-getMedalById-- from PreferenceManagerLite cache by id=" + id);
                    try {
                        property = map.get(id);
                        if (property != null) {
                            medalCache.put(id, property);
                        }

                        return property;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        LogManagerLite.getLashouLog().e("lashou-getMedalById-- return null by  medalId:" + id);
        return null;
    }

    /**
     * Resolves the medal property and then returns its bitmap through medalBitmapCache.
     */
    public Bitmap getMedalBitmap(String id) {
        return loadMedalBitmap(id, getMedalById(id), medalBitmapCache);
    }

    /**
     * The limit of 600 is in the units sizeOf returns, here kilobytes, so about 600 KB of border
     * bitmaps are kept. Example: a 100x100 ARGB_8888 bitmap is 40000 bytes and counts as 39 units.
     * Bitmaps under 1024 bytes count as 0 because of the integer division.
     */
    @NonNull
    private final LruCache<String, Bitmap> borderBitmapCache = new LruCache<String, Bitmap>(600) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return bitmapSize(key, value);
        }

        protected int bitmapSize(String key, Bitmap value) {
            if (value == null) {
                return 0;
            }
            return value.getByteCount() / 1024;
        }
    };

    /**
     * Separate 600 KB budget for medal bitmaps, sized the same way as the border cache.
     */
    @NonNull
    private final LruCache<String, Bitmap> medalBitmapCache = new LruCache<String, Bitmap>(600) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return bitmapSize(key, value);
        }

        protected int bitmapSize(String key, Bitmap value) {
            if (value == null) {
                return 0;
            }
            return value.getByteCount() / 1024;
        }
    };

    /**
     * Decodes medalsDir + ver + ".png" on a cache miss. Example: id "7" with ver "3" uses key
     * "7_3" and file "3.png". A decode exception counts as a missing file. Misses are not cached,
     * so a file that arrives later is picked up on the next call.
     */
    private Bitmap loadMedalBitmap(String id, final EquipmentProperty property, LruCache<String, Bitmap> bitmapLruCache) {
        if (property == null || property.effect == null) {
            return null;
        }
        // The bitmap cache is keyed by id and ver, so a new ver of an id decodes its own file.
        final String cacheKey = id + "_" + property.effect.ver;
        Bitmap bitmap = bitmapLruCache.get(cacheKey);
        if (bitmap != null) {
            return bitmap;
        }
        final String path = FileUtilsLite.getMedalsDir() + property.effect.ver + ".png";
        Bitmap medalBitmap = null;
        try {
            medalBitmap = BitmapUtilsLite.decodeFile(path);
        } catch (Exception e) {
        }
        if (medalBitmap == null) {
            LogManagerLite.getLashouLog().e(" asmith 未找到拉收勋章Bitmap资源" + path);
            return null;
        }
        bitmapLruCache.put(cacheKey, medalBitmap);
        return medalBitmap;
    }

    /**
     * Same as loadMedalBitmap but reads from bordersDir. Example: ver "5" gives bordersDir +
     * "5.png" under key id + "_5".
     */
    private Bitmap loadBorderBitmap(String id, final EquipmentProperty property, LruCache<String, Bitmap> bitmapLruCache) {
        if (property == null || property.effect == null) {
            return null;
        }
        final String cacheKey = id + "_" + property.effect.ver;
        Bitmap bitmap = bitmapLruCache.get(cacheKey);
        if (bitmap != null) {
            return bitmap;
        }
        final String path = FileUtilsLite.getBordersDir() + property.effect.ver + ".png";
        Bitmap borderBitmap = null;
        try {
            borderBitmap = BitmapUtilsLite.decodeFile(path);
        } catch (Exception e) {

        }
        if (borderBitmap == null) {
            LogManagerLite.getLashouLog().e(" asmith 未找到拉收边框Bitmap资源" + path);
            return null;
        }
        bitmapLruCache.put(cacheKey, borderBitmap);
        return borderBitmap;
    }

    /**
     * Empties only the decoded-bitmap caches, including LaShouMedalManager's. The property maps
     * and their stored JSON stay, so bitmaps are decoded again from disk on the next request.
     */
    public void clearBitmapCaches() {
        borderBitmapCache.evictAll();
        medalBitmapCache.evictAll();
        LaShouMedalManager.getInstance().clearCache();
    }

    /************************************************** 缓存称号卡Start*****************************************************************************************/
    private void cacheTitleCards(List<EquipmentPackBean> list) {
        // Starts a Fresco prefetch for each title-card bean with a non-empty effect url and logs
        // whether Fresco reports it cached. Beans without a property, effect or url are skipped.
        List<String> cachedTitleUrls = new ArrayList<>();
        Context context = AppEnvLite.getContext();
        if (Utils.isNotEmpty(list)) {
            for (EquipmentPackBean bean : list) {
                if (bean != null && bean.property != null && bean.property.effect != null && !TextUtils.isEmpty(bean.property.effect.url)) {
                    cachedTitleUrls.add(bean.property.effect.url);
                    FrescoImageLoader.getInstance().prefetch(bean.property.effect.url, context);
                    LivingLog.debug("saveTitleCardCache", "cacheUrl=" + bean.property.effect.url + ", is cache successful=" + FrescoImageLoader.isCached(bean.property.effect.url));
                }
            }
        }
    }

    /************************************************** 缓存称号卡End*****************************************************************************************/
    private void applyListBean(final LaShouListBean listBean, final boolean saveCaches) {
        // A null bean returns at once. The rest is handed to JobWorker.submitOnUiThread and runs
        // in its onComplete.
        if (listBean == null) {
            return;
        }

        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
            @Override
            public void onComplete(Object o) {
                EquipmentPackList equipment_pack_list = listBean.equipment_pack_list;
                // saveCaches is false when isListValid has already rewritten all three caches from
                // the same bean.
                if (saveCaches) {
                    if (equipment_pack_list != null && equipment_pack_list.mounts_list != null) {
                        saveMountCache(equipment_pack_list.mounts_list);
                    }
                    if (equipment_pack_list != null && equipment_pack_list.border_list != null) {
                        saveBorderCache(equipment_pack_list.border_list);
                    }
                    if (equipment_pack_list != null && equipment_pack_list.medal_list != null) {
                        saveMedalCache(equipment_pack_list.medal_list);
                    }
                }

                LaShouResManager.getInstance().preDownload(listBean);
                // The version is stored after the caches are rewritten and the predownload is
                // started. A later check that gets the same server version then goes straight to
                // the file validity check.
                PreferenceManagerLite.putString(versionKey, listBean.version);
            }
        });
    }


    /**
     * True when the mounts directory exists and has at least one entry of any kind, file or
     * subdirectory.
     */
    private boolean hasMountResources() {
        String mounts_dir = FileUtilsLite.getMountsDir();
        File mounts_dir_file = new File(mounts_dir);
        if (mounts_dir_file.exists() && mounts_dir_file.isDirectory()) {
            File[] img_dir_list = mounts_dir_file.listFiles();
            if (img_dir_list != null && img_dir_list.length > 0) {
                return true;
            }
        }
        return false;
    }

    private boolean hasBorderResources() {
        String border_dir = FileUtilsLite.getBordersDir();
        File border_dir_file = new File(border_dir);
        if (border_dir_file.exists() && border_dir_file.isDirectory()) {
            File[] border_img_list = border_dir_file.listFiles();
            if (border_img_list != null && border_img_list.length > 0) {
                return true;
            }
        }

        return false;
    }

    private boolean hasMedalResources() {
        String medal_dir = FileUtilsLite.getMedalsDir();
        File medal_dir_file = new File(medal_dir);
        if (medal_dir_file.exists() && medal_dir_file.isDirectory()) {
            File[] medal_img_list = medal_dir_file.listFiles();
            if (medal_img_list != null && medal_img_list.length > 0) {
                return true;
            }
        }

        return false;
    }


    /**
     * Written by the update thread just before the request and read in its callback to compare
     * with the server version.
     */
    private static String localVersion;
    private final static String versionKey = "key_local_version_for_active";

    /**
     * Source labels passed to updateAllWithCheck as fromKey, which it writes to the log.
     */
    public static interface From {
        String START = "start";
        String BACKEND = "backend";
        String LIVE = "live";
    }

    /**
     * Runs the whole check on a new named thread. It reads the stored version, requests the list,
     * and on a parsed response chooses one of three branches: version changed gives a full apply,
     * same version with missing files gives an apply without resaving caches, and otherwise
     * nothing happens. A request failure is only logged.
     */
    public void updateAllWithCheck(final String fromKey) {
        new Thread("LashouBaseManager-updateAll") {
            @Override
            public void run() {
                // With no stored version the default is "", which differs from any non-empty
                // server version, so the first run takes the full-apply branch.
                localVersion = PreferenceManagerLite.getStringOrDefault(versionKey, "");
                LivingLog.verbose("jdoe-lashou", "localVersion=" + localVersion);
                LogManagerLite.getLashouLog().e("lashou, updateAllLaShouWithCheck-start from :" + fromKey);
                requestLaShouList(fromKey, new GetListCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        if (TextUtils.isEmpty(json)) {
                            return;
                        }
                        LaShouListBean listBean = null;
                        try {
                            // A parse exception is logged and leaves listBean null, so the
                            // callback returns below without touching any cache.
                            listBean = JSONUtils.fromJson(LaShouListBean.class, json);
                        } catch (Exception e) {
                            LivingLog.verbose("lashou", e.getMessage());
                            LogManagerLite.getLashouLog().e("lashou, updateAllLaShouWithCheck-getListSuccess-json format error =" + e.getMessage());

                        }
                        if (listBean == null) {
                            return;
                        }


                        LivingLog.verbose("jdoe-lashou", "serverVersion=" + listBean.version);

                        // Title cards are prefetched on every successful response, before and
                        // regardless of the version comparison.
                        if (listBean.equipment_pack_list != null && listBean.equipment_pack_list.title_list != null) {
                            cacheTitleCards(listBean.equipment_pack_list.title_list);
                        }


                        if (!TextUtils.equals(listBean.version, localVersion)) {
                            LogManagerLite.getLashouLog().e("lashou,version is not same,need download");
                            applyListBean(listBean, true);
                        } else if (!isListValid(listBean)) {
                            LivingLog.verbose("jdoe-lashou", "checkValid------false");
                            LogManagerLite.getLashouLog().e("lashou,check valid false,need download");
                            // false is passed because isListValid has just saved all three caches
                            // from this bean.
                            applyListBean(listBean, false);
                        } else {
                            LogManagerLite.getLashouLog().e("lashou,check valid true,not need download");
                        }
                    }

                    @Override
                    public void onFailure() {
                        LogManagerLite.getLashouLog().e("lashou,updateAllLaShouWithCheck-getListFailure");
                    }
                });
            }
        }.start();
    }

    /**
     * Returns false for a missing pack list without saving anything. Otherwise it runs all three
     * completeness checks first and then saves every non-null list into its cache, whatever the
     * result. A null list counts as complete because it contributes no required vers.
     */
    private boolean isListValid(LaShouListBean listBean) {
        EquipmentPackList equipment_pack_list = listBean.equipment_pack_list;
        if (equipment_pack_list == null) {
            return false;
        }
        boolean mountCheck = false;
        boolean borderCheck = false;
        boolean medalCheck = false;

        List<EquipmentPackBean> mount_list = equipment_pack_list.mounts_list;
        List<EquipmentPackBean> border_list = equipment_pack_list.border_list;
        List<EquipmentPackBean> medal_list = equipment_pack_list.medal_list;

        mountCheck = areResourcesComplete(mount_list, 1);
        borderCheck = areResourcesComplete(border_list, 2);
        medalCheck = areResourcesComplete(medal_list, 3);

        //顺便将bean转成缓存数据。
        if (mount_list != null) {
            saveMountCache(mount_list);
        }
        if (border_list != null) {
            saveBorderCache(border_list);
        }
        if (medal_list != null) {
            saveMedalCache(medal_list);
        }

        return (mountCheck && borderCheck && medalCheck);

    }

    //mountType = 类型   1 坐骑，2边框，3勋章
    private boolean areResourcesComplete(List<EquipmentPackBean> list, int mountType) {
        // kind selects the directory: 1 for mounts, 2 for borders, 3 for medals. Each local entry
        // name is cut at its first ".png", so "12.png" becomes "12", while a mount folder named
        // "12" stays "12". Beans with no property, effect or ver are skipped. The result is true
        // only when every remaining server ver is among the local names.
        String filePath = "";

        if (mountType == 1) {
            filePath = FileUtilsLite.getMountsDir();//坐骑
        } else if (mountType == 2) {
            filePath = FileUtilsLite.getBordersDir();//边框
        } else if (mountType == 3) {
            filePath = FileUtilsLite.getMedalsDir();//勋章
        }

        List<String> serverVerList = new ArrayList<String>();
        List<String> localVerLit = new ArrayList<String>();

        File locadDir = new File(filePath);
        if (locadDir.isDirectory()) {
            File[] localFiles = locadDir.listFiles();

            if (localFiles != null && localFiles.length > 0) {
                for (File file : localFiles) {
                    String name = file.getName();
                    int index = name.indexOf(".png");
                    if (index != -1) {
                        name = name.substring(0, index);
                    }
                    localVerLit.add(name);
                }
            }
        }


        if (list != null) {
            for (EquipmentPackBean bean : list) {
                if (bean.property == null || bean.property.effect == null || bean.property.effect.ver == null) {
                    continue;
                }

                serverVerList.add(bean.property.effect.ver);
            }
        }

        // An empty server list gives true even when the directory is missing, and repeated vers
        // need only one matching local entry.
        return localVerLit.containsAll(serverVerList);

    }

    /**
     * 获取坐骑，勋章列表接口
     */
    interface GetListCallBack {
        /**
         * Receives the response's "data" object serialized back to a JSON string.
         */
        public void onSuccess(String json);

        public void onFailure();
    }

    /**
     * Sends a secured POST to the equipment pack list URL, with f=android_new in the query and
     * version, gzip and platform set to "1". The result is delivered through onAsyncJsonResponse
     * or onFailure.
     */
    private void requestLaShouList(final String fromKey, final GetListCallBack callBack) {
        JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {

            @Override
            public void onResponse(JSONObject json) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject rawData) {
                // HTTP errors are logged with their errno and message and then reported through
                // callBack.onFailure.
                LogManagerLite.getLashouLog().e("lashou,getLaShouList onFailure- errno=" + errno + ",msg=" + errmsg);
                if (callBack != null) {
                    callBack.onFailure();
                }
            }

            @Override
            public void onAsyncJsonResponse(JSONObject json) {
                if (json != null) {
                    // A response without a "data" object calls neither callback, so the caller
                    // receives no answer for that request.
                    JSONObject data = json.optJSONObject("data");
                    if (data == null) {
                        return;
                    }

                    if (callBack != null) {
                        callBack.onSuccess(data.toString());
                    }

                }
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("f", "android_new");
        String url = HttpUtils.buildUrl(HttpConstant.LASHOU.lashouEquipmentPackListUrl, params);
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(url, listener);
        request.addParameter("version", (Object) "1");
        request.addParameter("gzip", (Object) "1");
        request.addParameter("platform", (Object) "1");

        HttpClient.execute(request);
    }

}
