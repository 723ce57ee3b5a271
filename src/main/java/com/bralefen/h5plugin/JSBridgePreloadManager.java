/*
 * Downloads a zipped resource package for the JS bridge into a per-folder cache and reports the
 * outcome to a PreloadListener as successCode, downloadFailCode or unzipFailCode. A single shared
 * instance is reached through getInstance. preload first checks whether the target directory
 * already holds files and, if so, reports success with no network work. Otherwise it deletes the
 * other entries beside the target, downloads the zip next to it and unzips it into the parent
 * folder from the download callbacks.
 */
package com.bralefen.h5plugin;

import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.GlobalFunctions;
import com.bralefen.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;

import java.io.File;

/**
 * JSBridge资源预加载管理器
 *
 */

public class JSBridgePreloadManager {

    /**
     * The result codes are plain instance fields read from the shared instance. Listeners compare
     * the reported value against 1, -1 and -2.
     */
    public int successCode = 1;//任务成功
    public int downloadFailCode = -1;//下载失败
    public int unzipFailCode = -2;//解压失败
    private static volatile JSBridgePreloadManager instance;


    private JSBridgePreloadManager(){

    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock ensures only one instance is created.
     */
    public static JSBridgePreloadManager getInstance(){
        if (instance == null) {
            synchronized (JSBridgePreloadManager.class){
                if (instance == null) {
                    instance = new JSBridgePreloadManager();
                }
            }
        }
        return instance;
    }

    public void preload(String folderName,final String fileName, final String url, final PreloadListener listener){
        String dirPath = FileUtils.getPreloadResDir()+folderName;//文件存在的文件夹地址

        // For folderName "bridge" and fileName "v2", path ends in "bridge/v2", and the archive is
        // "v2.zip" in the same folder.
        final String path = dirPath + File.separator +fileName;//解压目录地址
        FileUtils.makeDirs(path);

        // Readiness means only that the directory exists and lists at least one entry; its
        // contents are not inspected.
        if (isResourceReady(path)){
            if(listener!=null){
                listener.onResult(successCode);
            }
            LogManager.getInstance().writeLog("jsbridge, preloadRes not need download");
            return;
        }
        //该版本有更新
        File dir = new File(dirPath);
        if (dir.isDirectory()){
            File[] files = dir.listFiles();
            if (files !=null && files.length > 0)
                for (File file : files) {//遍历原版本文件
                    // Keeps only the entry named fileName. Everything else in the folder,
                    // including a leftover "v2.zip" from an earlier attempt, is removed before the
                    // new download.
                    if (!TextUtils.equals(file.getName(),fileName)){//过滤相同文件
                        if (file.exists()) FileUtils.deleteFile(file);
                    }
                }
        }
        final String zipPath = path+".zip";



        HttpListener httpListener = new HttpListener<File>(){

            @Override
            public void onSuccess(File file) {//下载成功
                LogManager.getInstance().writeLog("jsbridge, preloadRes download onResponse");
                if (file !=null && file.exists() && file.isFile()){

                    // Extracts into dirPath, not path, so the directory checked by isResourceReady
                    // is filled only if the archive's entries sit under a top-level fileName
                    // folder. Success depends solely on the returned flag.
                    boolean suc = FileUtils.unzip(file.getAbsolutePath(), dirPath, "");
                    if (suc){//压缩包解压并重命名成功才算成功
                        if(listener!=null){
                            listener.onResult(successCode);
                        }
                        FileUtils.deleteFile(file);
                        LivingLog.verbose("dev-preloadRes", "下载压缩包并解压重命名成功");

                        LogManager.getInstance().writeLog("jsbridge,preloadRes download and unzip success--path:"+path);
                    }else{
                        // On unzip failure both the archive and any partly extracted path
                        // directory are removed, so the next call does not treat a half-extracted
                        // folder as ready.
                        FileUtils.deleteFile(file);//压缩包删除
                        FileUtils.deleteFile(new File(path));
                        if(listener!=null){
                            listener.onResult(unzipFailCode);
                        }

                        LogManager.getInstance().writeLog("jsbridge,preloadRes  unzip failure");
                    }


                }else{
                    // A missing or non-file download goes through onError, so it reports
                    // downloadFailCode and deletes zipPath just like a network failure.
                    onError(new HttpError(StringUtils.getString(R.string.h5plugin_download_fail),3));
                }
            }

            @Override
            public void onError(HttpError error) {//下载失败
                FileUtils.deleteFile(new File(zipPath));//删除压缩包
                if(listener!=null){
                    listener.onResult(downloadFailCode);
                }
                LogManager.getInstance().writeLog("jsbridge,preloadRes  download failure");
            }
        };
        DownloadFileRequest request = new DownloadFileRequest(url,httpListener){
            @Override
            public File getDownloadFile() {
                return new File(zipPath);
            }

            @Override
            public void onProgress(long transfer, long totalSize, boolean isCallInSubThread) {

            }
        };
        request.setForceDownload(true);
        HttpClient.executeWithParams(request, false);
        LogManager.getInstance().writeLog("jsbridge, preloadRes download start");
    }

    private boolean isResourceReady(String path){
        File dir = new File(path);
        if(dir!=null && dir.exists() && dir.isDirectory()){
            File[] files = dir.listFiles();
            if(files != null && files.length > 0){
                return true;
            }
        }
        return false;
    }

    public interface PreloadListener{
        void onResult(int code);
    }

}
