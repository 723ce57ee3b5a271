/*
 * Supplies a border PNG for an EquipmentEffectBean keyed by its ver. A file at the borders
 * directory plus ver plus ".png" counts as cached; otherwise bean.url is downloaded to that same
 * path. loadPng answers cache hits and passes misses to downloadPng, which runs fetchPng with
 * notify false. With notify true, fetchPng also calls the shared LoadNextListener so a preload
 * sequence can move on.
 */
package com.bralefen.lashou.manager;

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

public class LaShouBorderManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * threads that skip the lock.
     */
    private static volatile LaShouBorderManager instance;

    /**
     * Shared by every fetchPng call. The download callbacks read it when they fire, so replacing
     * it redirects notifications of downloads already in flight, and null turns them off.
     */
    private LoadNextListener loadNextListener;

    private LaShouBorderManager() {
    }

    public static final LaShouBorderManager getInstance() {
        if (instance == null) {
            synchronized (LaShouBorderManager.class) {
                if (instance == null) {
                    instance = new LaShouBorderManager();
                }
            }
        }
        return instance;
    }

    public void setLoadNextListener(LoadNextListener loadNextListener) {
        this.loadNextListener = loadNextListener;
    }

    /**
     * The id is appended straight to the directory string, so ver "b7" gives that directory
     * followed by "b7.png". isPngCached builds the same string.
     */
    private String getPngPath(String id) {
        return FileUtilsLite.getBordersDir() + id + ".png";
    }

    /**
     * A null or invalid bean gets onPngFailed with the bean as passed, even null. This path never
     * calls the preload listener.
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
            // The return on a cache hit keeps an existing file from being downloaded again.
            if (isPngCached(id)) {
                if (listener != null) {
                    listener.onPngReady(bean, getPngPath(id));
                }
                if (notify && loadNextListener != null) {
                    loadNextListener.loadNext();
                }
                return;
            }
            // The download target equals the cache path, so a finished file is found by
            // isPngCached on later calls.
            final String path = getPngPath(id);
            LivingLog.error("lashou-dl", path);
            HttpListener<File> httpListener = new HttpListener<File>() {
                @Override
                public void onSuccess(File response) {
                    LogManagerLite.getInstance().e("lashou,border download onResponse");
                    // Only an existing response file triggers onPngReady and loadNext; any other
                    // response reaches neither listener.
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
                    // The file at path is removed first, so the cache check below sees only what
                    // survived the deletion when choosing ready or failed.
                    FileUtilsLite.deleteFile(path);
                    if (isPngCached(bean.ver)) {
                        if (listener != null) {
                            listener.onPngReady(bean, path);
                        }
                    } else {
                        if (listener != null) {
                            listener.onPngFailed(bean);
                        }
                        // Only a DownloadError carries an md5; any other error logs it as empty.
                        String md5 = "";
                        if (error instanceof DownloadError) {
                            md5 = ((DownloadError) error).md5;
                        }
                        LogManagerLite.getInstance().e("lashou,border download failed! url:" + bean.url + ", ver:" + bean.ver + ", md5:" + md5 + ", type:" + error.type);
                    }
                    // loadNext runs after either outcome, so one failed item does not halt the
                    // preload sequence.
                    if (notify && loadNextListener != null) {
                        loadNextListener.loadNext();
                    }
                }
            };
            // The request writes the response body to path and ignores progress reports.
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
            LogManagerLite.getInstance().e("lashou,border download start" + ",bean.ver=" + bean.ver + "  ,bean.url=" + bean.url);
        } else {
            // An invalid bean is reported failed and, when notify is set, still advances
            // preloading.
            if (listener != null) {
                listener.onPngFailed(bean);
            }
            if (notify && loadNextListener != null) {
                loadNextListener.loadNext();
            }
        }
    }


    private boolean isPngCached(String key) {
        return FileUtilsLite.fileExists(FileUtilsLite.getBordersDir() + key + ".png");
    }

    public interface OnDownloadPngListener {
        void onPngReady(EquipmentEffectBean bean, String path);

        void onPngFailed(EquipmentEffectBean bean);
    }

}
