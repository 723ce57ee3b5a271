/*
 * Downloads a mount zip for an EquipmentEffectBean, unpacks it into a directory named by the
 * bean's ver under the mounts directory, and reports that directory. A version counts as ready
 * when its directory lists more than one entry. loadMount answers ready versions and sends the
 * rest through downloadMount to fetchMount, without notify or reload. fetchMount saves the zip as
 * mounts directory plus ver plus ".zip". On success it unzips on a new thread, renames the
 * extracted folder into place and reports through OnDownloadPngListener, also calling the shared
 * LoadNextListener when notify is true.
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
import com.bralefen.utils.SecurityUtils;

import java.io.File;

public class LaShouMountManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile LaShouMountManager instance;

    /**
     * Read by the callbacks when they fire, including on the unzip thread, so replacing it affects
     * work already running.
     */
    private LoadNextListener loadNextListener;

    private LaShouMountManager() {

    }

    public static final LaShouMountManager getInstance() {
        if (instance == null) {
            synchronized (LaShouMountManager.class) {
                if (instance == null) {
                    instance = new LaShouMountManager();
                }
            }
        }
        return instance;
    }

    public void setLoadNextListener(LoadNextListener loadNextListener) {
        this.loadNextListener = loadNextListener;
    }

    /**
     * Creates the directory as a side effect, so even a ready report leaves it on disk. With
     * mounts directory "M" and ver "v3", the result is "M/v3/" where File.separator is "/".
     */
    private String getVersionDir(String ver) {
        String path = (FileUtilsLite.getMountsDir()) + File.separator + ver + File.separator;
        FileUtilsLite.makeDirs(path);
        return path;
    }

    /**
     * Takes the text after the last "/" and cuts it at the last ".zip". A name "pack.zip" gives
     * "pack". A name starting with ".zip" gives "" because index 0 is not above 0. A name without
     * ".zip" also gives "".
     */
    private static String extractZipName(String url) {
        String name = url.substring(url.lastIndexOf("/") + 1);
        name = name.lastIndexOf(".zip") > 0 ? name.substring(0, name.lastIndexOf(".zip")) : "";
        return name;
    }

    /**
     * Unlike fetchMount, an invalid bean here gets onMountFailed without any preload notification.
     */
    public void loadMount(final EquipmentEffectBean bean, final OnDownloadPngListener listener) {
        if (bean != null && bean.isValidZip()) {
            if (isMountReady(bean.ver)) {
                if (listener != null) {
                    listener.onMountReady(bean, getVersionDir(bean.ver));
                }
            } else {
                downloadMount(bean, listener);
            }
        } else {
            if (listener != null) {
                listener.onMountFailed(bean);
            }
        }
    }


    /**
     * Builds the path without a separator, unlike getVersionDir. A directory with two or more
     * entries is ready; otherwise it is deleted. File.delete removes only an empty directory, so a
     * folder holding exactly one entry stays on disk and is checked again next time.
     */
    public boolean isMountReady(String ver) {
        File folder = new File(FileUtilsLite.getMountsDir() + ver);
        if (folder != null && folder.exists() && folder.isDirectory()) {
            String[] fileNames = folder.list();
            if (fileNames != null && fileNames.length > 1) {
                return true;
            }
            folder.delete();
        }
        return false;
    }

    public void downloadMount(final EquipmentEffectBean bean, final OnDownloadPngListener listener) {
        fetchMount(bean, listener, false, false);
    }


    /**
     * 下载坐骑
     *
     * @param notify   是否通知预加载
     * @param reload   是否忽略缓存并重新下载
     */
    public void fetchMount(final EquipmentEffectBean bean, final OnDownloadPngListener listener, final boolean notify, final boolean reload) {
        if (bean != null && bean.isValidZip()) {
            final String id = bean.ver;
            // reload skips the ready shortcut and deletes the old version directory before
            // downloading.
            if (isMountReady(id) && !reload) {
                if (listener != null) {
                    listener.onMountReady(bean, getVersionDir(bean.ver));
                }
                if (notify && loadNextListener != null) {
                    loadNextListener.loadNext();
                }
                return;
            }
            if (reload) {
                FileUtilsLite.deleteFile(FileUtilsLite.getMountsDir() + id);
            }
            // This zip path is also the request's target file, and onError deletes it.
            final String zipPath = FileUtilsLite.getMountsDir() + bean.ver + ".zip";

            LivingLog.error("lashou-dev", "[png] ver:" + bean.ver + ", url:" + bean.url);
            HttpListener<File> httpListener = new HttpListener<File>() {
                @Override
                public void onSuccess(File response) {
                    LogManagerLite.getInstance().e("lashou,mount download onResponse");
                    if (response != null && response.exists() && response.isFile()) {
                        // Unzipping runs on its own thread, so onMountReady, onError and loadNext
                        // on this path are called from that thread.
                        new Thread("LashouMountManager-download") {
                            @Override
                            public void run() {
                                try {
                                    File file = response;
                                    // The md5 is computed before unzipping so that failure reports
                                    // can carry it.
                                    String md5 = SecurityUtils.getFileMd5(file);
                                    String zipName = "pngtemp_";
                                    // unzip receives the mounts directory and "pngtemp_". The code
                                    // below then expects the unpacked folder at mounts directory,
                                    // separator, "pngtemp_" plus ver.
                                    boolean rst = FileUtilsLite.unzip(file.getAbsolutePath(), FileUtilsLite.getMountsDir(), zipName);
                                    String ver = bean.ver;
                                    // This local zipPath names the extracted temporary folder and
                                    // shadows the zip file path of the enclosing method.
                                    String zipPath = FileUtilsLite.getMountsDir() + File.separator + zipName + ver;
                                    if (rst) {
                                        String dirPath = FileUtilsLite.getMountsDir() + File.separator + ver;
                                        File folder = new File(dirPath);
                                        // The old version directory is removed first so that
                                        // renameTo can move the temporary folder onto its name.
                                        if (folder != null && folder.exists()) {
                                            FileUtilsLite.deleteFile(folder);
                                        }
                                        File srcFolder = new File(zipPath);
                                        if (srcFolder.renameTo(folder)) {
                                            if (listener != null) {
                                                listener.onMountReady(bean, getVersionDir(bean.ver));
                                            }

                                            if (notify && loadNextListener != null) {
                                                loadNextListener.loadNext();
                                            }

                                            // The downloaded zip is deleted only after the
                                            // listeners have been told.
                                            FileUtilsLite.deleteFile(file);
                                            LivingLog.verbose("lashou-dev", "下载压缩包并解压重命名成功");
                                            LogManagerLite.getInstance().e("lashou,mount download and unzip success");
                                        } else {
                                            // Both the temporary and the target folders are
                                            // cleared before the failure goes through onError with
                                            // type 5 and the md5.
                                            FileUtilsLite.deleteFile(new File(zipPath));
                                            FileUtilsLite.deleteFile(folder);
                                            onError(new DownloadError("重命名失败", 5, md5));
                                            LivingLog.verbose("lashou-dev", "重命名失败");
                                        }

                                    } else {
                                        FileUtilsLite.deleteFile(new File(zipPath));
                                        onError(new DownloadError("解压失败", 4, md5));
                                        LivingLog.verbose("lashou-dev", "解压失败");
                                    }
                                } catch (Exception e) {
                                    // Any exception becomes an HttpError of type 4, which carries
                                    // no md5.
                                    onError(new HttpError("解压失败", 4));
                                    LivingLog.verbose("lashou-dev", "解压失败");
                                }
                            }
                        }.start();

                    } else {
                        // A missing or non-file response is passed to onError as type 3.
                        onError(new HttpError("下载失败", 3));
                        LivingLog.verbose("lashou-dev", "下载失败");
                    }

                }

                @Override
                public void onError(HttpError error) {
                    // The zip is removed. A version directory that still passes isMountReady is
                    // then reported ready instead of failed.
                    FileUtilsLite.deleteFile(new File(zipPath));
                    if (isMountReady(bean.ver)) {
                        if (listener != null) {
                            listener.onMountReady(bean, getVersionDir(bean.ver));
                        }
                    } else {
                        if (listener != null) {
                            listener.onMountFailed(bean);
                        }
                        String md5 = "";
                        if (error instanceof DownloadError) {
                            md5 = ((DownloadError) error).md5;
                        }
                        LogManagerLite.getInstance().e("lashou,mount download failed! url:" + bean.url + ", ver:" + bean.ver + ", md5:" + md5 + ", type:" + error.type);
                    }
                    // loadNext follows both outcomes, so preloading continues.
                    if (notify && loadNextListener != null) {
                        loadNextListener.loadNext();
                    }
                }
            };
            // The request writes the zip to zipPath and ignores progress reports.
            final DownloadFileRequest request = new DownloadFileRequest(bean.url, httpListener) {
                @Override
                public File getDownloadFile() {
                    return new File(zipPath);
                }

                @Override
                public void onProgress(long l, long l2, boolean b) {

                }
            };
            request.setVerify(true);
            HttpClient.executeWithParams(request, false);
            LogManagerLite.getInstance().e("lashou,mount download start" + ",bean.ver=" + bean.ver + "  ,bean.url=" + bean.url);
        } else {
            // Invalid beans fail at once, still advancing preloading when notify is set.
            if (listener != null) {
                listener.onMountFailed(bean);
            }
            if (notify && loadNextListener != null) {
                loadNextListener.loadNext();
            }
        }
    }


    public interface OnDownloadPngListener {
        void onMountReady(EquipmentEffectBean bean, String path);

        void onMountFailed(EquipmentEffectBean bean);
    }

}
