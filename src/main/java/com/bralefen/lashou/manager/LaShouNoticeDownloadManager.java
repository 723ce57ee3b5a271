/*
 * Downloads a notice image for a DownLoadNoticeBean to the notice directory plus the bean's id
 * plus ".png", and reports that path through OnDownloadPngListener. fetchNotice deletes any file
 * already stored under the id before requesting bean.url, so each call downloads afresh instead of
 * reusing a copy. With notify true, the shared LoadNextListener is also called after each reported
 * result. The bean is checked only for null.
 */
package com.bralefen.lashou.manager;

import com.engine.logfile.LogManagerLite;
import com.bralefen.lashou.preload.LoadNextListener;
import com.bralefen.lashou.warmup.DownLoadNoticeBean;
import com.bralefen.network.DownloadError;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;

import java.io.File;

public class LaShouNoticeDownloadManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * threads that skip the lock.
     */
    private static volatile LaShouNoticeDownloadManager instance;

    /**
     * Read by the callbacks when they fire, so replacing it affects downloads already in flight.
     */
    private LoadNextListener loadNextListener;

    private LaShouNoticeDownloadManager() {
    }

    public static final LaShouNoticeDownloadManager getInstance() {
        if (instance == null) {
            synchronized (LaShouNoticeDownloadManager.class) {
                if (instance == null) {
                    instance = new LaShouNoticeDownloadManager();
                }
            }
        }
        return instance;
    }

    public void setLoadNextListener(LoadNextListener loadNextListener) {
        this.loadNextListener = loadNextListener;
    }

    /**
     * Id "n1" gives the notice directory string followed by "n1.png". isNoticeCached and
     * deleteNoticeCache use this same path.
     */
    private String getNoticePath(String id) {
        return FileUtilsLite.getNoticeDir() + id + ".png";
    }

    public void fetchNotice(final DownLoadNoticeBean bean, final OnDownloadPngListener listener, final boolean notify) {
        // A null bean is reported failed with null, and with notify set preloading still advances.
        if (bean == null) {
            if (listener != null) {
                listener.onNoticeFailed(bean);
            }
            if (notify && loadNextListener != null) {
                loadNextListener.loadNext();
            }
            return;
        }
        final String id = bean.id;
        // Removing the old file forces a fresh download to the same path.
        if (isNoticeCached(id)) {
            deleteNoticeCache(id);
        }
        final String path = getNoticePath(id);
        LivingLog.error("lashou-dl", path);
        HttpListener<File> httpListener = new HttpListener<File>() {
            @Override
            public void onSuccess(File response) {
                LogManagerLite.getInstance().e("lashou,notice download onResponse");
                // A missing response file reaches neither onNoticeReady nor loadNext.
                if (response != null && response.exists()) {
                    if (listener != null) {
                        listener.onNoticeReady(bean, path);
                    }

                    if (notify && loadNextListener != null) {
                        loadNextListener.loadNext();
                    }
                    LogManagerLite.getInstance().e("lashou,notice download success");
                }

            }

            @Override
            public void onError(HttpError error) {
                // The file is deleted before the cache check, so that check sees only what
                // survived the deletion.
                FileUtilsLite.deleteFile(path);
                if (isNoticeCached(id)) {
                    if (listener != null) {
                        listener.onNoticeReady(bean, path);
                    }
                } else {
                    if (listener != null) {
                        listener.onNoticeFailed(bean);
                    }
                    // Only a DownloadError supplies an md5 for the log.
                    String md5 = "";
                    if (error instanceof DownloadError) {
                        md5 = ((DownloadError) error).md5;
                    }
                    LogManagerLite.getInstance().e("lashou, notice download failed! url:" + bean.url + ", id:" + bean.id + ", md5:" + md5 + ", type:" + error.type);
                }
                // loadNext follows both outcomes, so preloading continues past a failed notice.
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
        LogManagerLite.getInstance().e("lashou,notice download start");
    }


    private boolean isNoticeCached(String key) {
        return FileUtilsLite.fileExists(getNoticePath(key));
    }

    private void deleteNoticeCache(String key) {
        FileUtilsLite.deleteFile(getNoticePath(key));
    }


    public interface OnDownloadPngListener {
        void onNoticeReady(DownLoadNoticeBean bean, String path);

        void onNoticeFailed(DownLoadNoticeBean bean);
    }

}
