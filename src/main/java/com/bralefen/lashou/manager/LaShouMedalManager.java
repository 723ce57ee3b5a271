/*
 * Supplies a medal PNG for an EquipmentEffectBean keyed by its ver, following the same flow as the
 * border manager but under the medals directory. A file at that directory plus ver plus ".png"
 * counts as cached. loadPng answers hits and sends misses through downloadPng to fetchPng with
 * notify false; notify true also calls the shared LoadNextListener. The instance also holds two
 * int-keyed bitmap maps, which clearCache empties.
 */
package com.bralefen.lashou.manager;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.engine.logfile.LogManagerLite;
import com.bralefen.lashou.model.list.EquipmentEffectBean;
import com.bralefen.lashou.preload.LoadNextListener;
import com.bralefen.network.DownloadError;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;

import java.io.File;

public class LaShouMedalManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * threads that skip the lock.
     */
    private static volatile LaShouMedalManager instance;

    /**
     * Int-keyed bitmap maps that only clearCache touches here. SparseArray has no internal
     * locking.
     */
    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();
    private final SparseArray<Bitmap> bitmapsBackup = new SparseArray<>();

    /**
     * Read by the download callbacks when they fire, so replacing it affects downloads already in
     * flight.
     */
    private LoadNextListener loadNextListener;

    private LaShouMedalManager() {
    }

    public static final LaShouMedalManager getInstance() {
        if (instance == null) {
            synchronized (LaShouMedalManager.class) {
                if (instance == null) {
                    instance = new LaShouMedalManager();
                }
            }
        }
        return instance;
    }

    public void setLoadNextListener(LoadNextListener loadNextListener) {
        this.loadNextListener = loadNextListener;
    }

    /**
     * Ver "m2" gives the medals directory string followed by "m2.png". isPngCached must build
     * exactly the same string.
     */
    private String getPngPath(String id) {
        return FileUtilsLite.getMedalsDir() + id + ".png";
    }

    /**
     * A null or invalid bean gets onPngFailed with the bean as passed, even null, and no preload
     * notification.
     */
    public void loadPng(final EquipmentEffectBean bean, final OnDownloadPngListener listener) {
        if (bean != null && bean.isValidPng()) {
            if (isPngCached(bean.ver)) {
                if (listener != null) {
                    listener.onPngReady(bean, getPngPath(bean.ver));
                }
            } else {
                downloadPng(bean, listener);
            }
        } else {
            if (listener != null) {
                listener.onPngFailed(bean);
            }
        }
    }

    public void downloadPng(final EquipmentEffectBean bean, final OnDownloadPngListener listener) {
        fetchPng(bean, listener, false);
    }

    /**
     * @param notify   是否通知预加载
     */
    public void fetchPng(final EquipmentEffectBean bean, final OnDownloadPngListener listener, final boolean notify) {
        if (bean != null && bean.isValidPng()) {
            final String id = bean.ver;
            // On a cache hit the method returns before any request is built.
            if (isPngCached(id)) {
                if (listener != null) {
                    listener.onPngReady(bean, getPngPath(id));
                }
                if (notify && loadNextListener != null) {
                    loadNextListener.loadNext();
                }
                return;
            }
            // Same path as the cache check, so the downloaded file becomes the cache entry for
            // later calls.
            final String path = getPngPath(id);
            LivingLog.error("lashou-dl", path);
            HttpListener<File> httpListener = new HttpListener<File>() {
                @Override
                public void onSuccess(File response) {
                    LogManagerLite.getInstance().e("lashou,border download onResponse");
                    // A null or missing response file reaches neither onPngReady nor loadNext.
                    if (response != null && response.exists()) {
                        if (listener != null) {
                            listener.onPngReady(bean, path);
                        }

                        if (notify && loadNextListener != null) {
                            loadNextListener.loadNext();
                        }
                        LogManagerLite.getInstance().e("lashou,border download success");
                    }

                }

                @Override
                public void onError(HttpError error) {
                    // Deleting first means the cache check below sees only what survived the
                    // deletion.
                    FileUtilsLite.deleteFile(path);
                    if (isPngCached(bean.ver)) {
                        if (listener != null) {
                            listener.onPngReady(bean, path);
                        }
                    } else {
                        if (listener != null) {
                            listener.onPngFailed(bean);
                        }
                        // The md5 is filled in only for a DownloadError.
                        String md5 = "";
                        if (error instanceof DownloadError) {
                            md5 = ((DownloadError) error).md5;
                        }
                        LogManagerLite.getInstance().e("lashou, medal download failed! url:" + bean.url + ", ver:" + bean.ver + ", md5:" + md5 + ", type:" + error.type);
                    }
                    // Runs after success and failure alike, so preloading continues past a bad
                    // item.
                    if (notify && loadNextListener != null) {
                        loadNextListener.loadNext();
                    }
                }
            };
            // Writes the response body to path; progress reports are ignored.
            final DownloadFileRequest request = new DownloadFileRequest(bean.url, httpListener) {
                @Override
                public File getDownloadFile() {
                    return new File(path);
                }

                @Override
                public void onProgress(long l, long l2, boolean b) {
                }
            };
            request.setVerify(true);
            HttpClient.executeWithParams(request, false);
            LogManagerLite.getInstance().e("lashou,border download start");
        } else {
            // An invalid bean is reported failed and, with notify set, still advances preloading.
            if (listener != null) {
                listener.onPngFailed(bean);
            }
            if (notify && loadNextListener != null) {
                loadNextListener.loadNext();
            }
        }
    }

    /**
     * Empties both in-memory maps without touching any downloaded file.
     */
    public void clearCache() {
        bitmaps.clear();
        bitmapsBackup.clear();
    }


    private boolean isPngCached(String key) {
        return FileUtilsLite.fileExists(FileUtilsLite.getMedalsDir() + key + ".png");
    }

    public interface OnDownloadPngListener {
        void onPngReady(EquipmentEffectBean bean, String path);

        void onPngFailed(EquipmentEffectBean bean);
    }

}
