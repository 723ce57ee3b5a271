/*
 * Holds one shared instance that starts notice list updates, saves the latest notice map as JSON
 * in preferences, and serves notice images from PNG files in the notice directory through a memory
 * cache bounded by byte size. fetchNotice hands the source tag to a NoticeDownloader that is
 * created once and reused. That downloader calls back into saveNoticeCache, getBitmap and
 * removeNotice. Image paths are built as directory + key + ".png" and are rejected unless their
 * canonical form stays under the directory's base. removeNotice drops both the cached bitmap and
 * the file for a key.
 */
package com.bralefen.lashou.warmup;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.BitmapUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 拉手公告资源管理
 */
public class LaShouNoticeManager {
    /**
     * volatile makes the fully built instance visible to threads that read it without taking the
     * lock in getInstance.
     */
    private static volatile LaShouNoticeManager instance;

    private NoticeDownloader downloader;

    static final String cacheKey = "key_local_notice_cache";

    //图片资源的缓存
    @NonNull
    private final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(400 * 1024) {
        // The 400 * 1024 capacity counts bytes, because each entry is weighed by getByteCount; a
        // 100x100 ARGB_8888 bitmap weighs 40,000 bytes, so about ten of them fit before the least
        // recently used one is evicted.
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return bitmapSize(key, value);
        }

        protected int bitmapSize(String key, Bitmap bitmap) {
            return bitmap == null ? 0 : bitmap.getByteCount();
        }

    };

    public interface From {
        String START = "start", BACKEND = "backend", LIVE = "live";
    }

    public static LaShouNoticeManager getInstance() {
        if (instance == null) {
            synchronized (LaShouNoticeManager.class) {
                if (instance == null) {
                    instance = new LaShouNoticeManager();
                }
            }
        }
        return instance;
    }

    private LaShouNoticeManager() {

    }

    public void fetchNotice(String from) {
        // The downloader is created on the first call and then kept, so every later request goes
        // to the same download thread.
        downloader = downloader == null ? new NoticeDownloader(this) : downloader;
        downloader.requestNotice(from);
    }

    void saveNoticeCache(Map<String, String> noticesMap) {
        if (noticesMap == null) return;
        Gson gson = new GsonBuilder().create();
        // An empty map is stored as "", which NoticeDownloader reads back as a new empty map; a
        // null map returns early and leaves the stored value unchanged.
        String json = noticesMap.isEmpty() ? "" : gson.toJson(noticesMap);
        LivingLog.verbose("liuwei-lashou", "saveNoticeCache-json=" + json);
        PreferenceManager.setString(cacheKey, json);
    }

    public Bitmap getBitmap(String url) {
        return loadBitmap(url, FileUtilsLite.getNoticeDir(), bitmapCache);
    }

    /**
     * The file's existence is checked before the cache, so a bitmap whose file has been deleted is
     * not returned even if it is still cached; if decoding fails it returns null and caches
     * nothing.
     */
    private Bitmap loadBitmap(String url, String filePath, LruCache<String, Bitmap> cache) {
        if (TextUtils.isEmpty(url)) return null;
        String storeFilePath = buildFilePath(url, filePath);
        if (TextUtils.isEmpty(storeFilePath) || !FileUtilsLite.fileExists(storeFilePath)) return null;
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = BitmapUtils.decodeFile(storeFilePath);
        if (bitmap == null) return null;
        cache.put(url, bitmap);
        return bitmap;
    }


    void removeNotice(String key) {
        bitmapCache.remove(key);
        String storeFilePath = buildFilePath(key, FileUtilsLite.getNoticeDir());
        if (storeFilePath != null) {
            FileUtilsLite.deleteFile(storeFilePath);
        }
    }

    public void clearCache() {
        bitmapCache.evictAll();
    }

    /**
     * With postfix "/d/notice/" and key "a" this gives "/d/notice/a.png"; a key such as "../x"
     * resolves outside the directory, so the method returns null.
     */
    private static String buildFilePath(String url, String postfix) {
        String path = postfix + url + ".png";
        return isInsideBaseDir(path, postfix) ? path : null;
    }

    private static boolean isInsideBaseDir(String path, String base) {
        try {
            // Appending "x" and taking the parent gives "/d/notice" for "/d/notice/", but "/d" for
            // "/d/notice", so the check compares against that parent; an IOException from
            // canonicalizing returns false.
            File baseDir = new File(base + "x").getAbsoluteFile().getParentFile();
            if (baseDir == null) return false;
            String basePath = baseDir.getCanonicalPath();
            // The trailing separator stops "/d/notice2/a.png" from matching the base "/d/notice".
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            String filePath = new File(path).getCanonicalPath();
            return filePath.startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    interface GetListCallBack {
        void onSuccess(String json);

        void onFailure();
    }
}
