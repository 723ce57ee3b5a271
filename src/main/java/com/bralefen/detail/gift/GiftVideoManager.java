package com.bralefen.detail.gift;

import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.preload.LoadNextListener;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.LivingLog;

import java.io.File;

/**
 * Fetches the frame-sequence (png and 3D) gift effects: each zip is unpacked under the preload
 * folder into a folder named by its version, the folder the player reads. FaceAnimManager does the
 * same for the effects under another folder.
 */
public class GiftVideoManager {
    private static final String TAG = "GiftVideoManager";
    private static GiftVideoManager instance;
    private LoadNextListener loadNextListener;

    protected GiftVideoManager() {
    }

    public static synchronized GiftVideoManager getInstance() {
        if (instance == null) {
            instance = new GiftVideoManager();
        }
        return instance;
    }

    public void setLoadNextListener(LoadNextListener listener) {
        loadNextListener = listener;
    }

    protected String getEffectDir() {
        return FileUtils.getPreloadResDir();
    }

    /**
     * Ready when the version's folder holds at least one file.
     */
    public boolean isEffectReady(String ver) {
        File dir = new File(getEffectDir() + ver);
        String[] files = dir.isDirectory() ? dir.list() : null;
        return files != null && files.length > 0;
    }

    /**
     * Makes the effect ready, downloading it when it is not, then tells the listener where it is.
     * With loadNext the preload queue is told when this effect is done, whether it worked or not.
     */
    public void playEffect(final GiftEffectModel effect, final OnEffectListener listener, final boolean loadNext) {
        if (effect == null || !effect.isValidZip()) {
            if (listener != null) {
                listener.onEffectFailed(effect);
            }
            next(loadNext);
            return;
        }
        final String dir = getEffectDir();
        if (isEffectReady(effect.ver)) {
            if (listener != null) {
                listener.onEffectReady(effect, dir + effect.ver);
            }
            next(loadNext);
            return;
        }
        final File zip = new File(dir + effect.ver + ".zip");
        DownloadFileRequest request = new DownloadFileRequest(effect.url, new HttpListener<File>() {
            @Override
            public void onSuccess(File file) {
                boolean unzipped = FileUtils.unzip(file.getAbsolutePath(), dir, "");
                FileUtils.deleteFile(file);
                if (unzipped && isEffectReady(effect.ver)) {
                    if (listener != null) {
                        listener.onEffectReady(effect, dir + effect.ver);
                    }
                } else {
                    FileUtils.deleteFile(dir + effect.ver);
                    LivingLog.error(TAG, "unzip failed: " + effect.ver);
                    if (listener != null) {
                        listener.onEffectFailed(effect);
                    }
                }
                next(loadNext);
            }

            @Override
            public void onError(HttpError error) {
                FileUtils.deleteFile(zip);
                GiftBaseCache.reportDownloadFailure(effect.ver, effect.url, error.type, effect.md5);
                if (listener != null) {
                    listener.onEffectFailed(effect);
                }
                next(loadNext);
            }
        }) {
            @Override
            public File getDownloadFile() {
                return zip;
            }

            @Override
            public void onProgress(long transferred, long total, boolean done) {
            }
        };
        request.setForceDownload(true);
        GiftBaseCache.reportDownloadStart(effect.ver, effect.url);
        HttpClient.executeWithParams(request, false);
    }

    private void next(boolean loadNext) {
        if (loadNext && loadNextListener != null) {
            loadNextListener.loadNext();
        }
    }

    public interface OnEffectListener {
        void onEffectReady(GiftEffectModel effect, String dir);

        void onEffectFailed(GiftEffectModel effect);
    }
}
