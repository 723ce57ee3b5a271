/*
 * Downloads gift repeat-send effects as zip archives, unpacks each one into a folder named after
 * the effect version under the repeat-effect directory, and turns the numbered image frames in
 * that folder into one-shot AnimationDrawables. downloadEffect skips the network when
 * isEffectReady already finds the folder. Otherwise it downloads to "<version>.zip", unzips on a
 * separate thread into a temporary folder, renames that folder into place, and deletes it again if
 * it holds too few frames. getEffectDrawable serves a drawable from a weak-reference cache keyed
 * by URL and index, or decodes the frames on a three-thread pool and reports through
 * OnLoadPngListener. When asked, the loadNext listener is called after each download attempt ends,
 * whether it succeeded or failed.
 */
package com.bralefen.detail.gift;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.preload.LoadNextListener;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.utils.BitmapUtils;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.FileUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GiftRepeatManager {
    /**
     * Created lazily by the synchronized getInstance, so all callers share one cache and one
     * thread pool.
     */
    private static GiftRepeatManager instance;
    private static final Object LOCK = new Object();
    /**
     * Set by setLoadNextListener; while it is null, finished downloads notify nobody.
     */
    private LoadNextListener loadNextListener;
    private long lastRequestTime;

    /**
     * Maps "url_index" to a weak reference, so a cached AnimationDrawable can be reclaimed once
     * nothing else holds it. Every access is synchronized on the map because loader threads write
     * to it.
     */
    private HashMap<String, WeakReference<AnimationDrawable>> drawableCache = null;

    private Executor executor = null;

    /**
     * Target decode bounds taken from the repeat-effect view dimensions; decodeScaledBitmap
     * subsamples frames down toward this size.
     */
    private ImageSize imageSize = null;
    /**
     * Milliseconds each frame is shown, which is roughly 24 frames per second (1000 / 42 ≈ 23.8).
     */
    public static final int FRAME_DURATION = 42;

    /**
     * An empty ".nomedia" file stops the Android media scanner from indexing the frame images in
     * this directory; a failure to create it is only logged.
     */
    private void createNoMediaFile() {
        String dir = FileUtils.getRepeatEffDir();
        File noMediaFile = new File(dir, ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private GiftRepeatManager() {
        createNoMediaFile();

        drawableCache = new HashMap<String, WeakReference<AnimationDrawable>>();
        // Three worker threads limit how many effects decode at the same time; loadFramesAsync
        // runs its AsyncTasks on this executor.
        executor = Executors.newFixedThreadPool(3);

        // getDimensionPixelOffset converts the dimension resource to whole pixels, truncating any
        // fraction.
        int mImageViewWidthInPixels = BaseApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.repeat_effect_image_width);
        int mImageViewHeightInPixels = BaseApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.repeat_effect_image_height);
        imageSize = new ImageSize(mImageViewWidthInPixels, mImageViewHeightInPixels);
    }

    public static synchronized GiftRepeatManager getInstance() {
        if (instance == null) {
            instance = new GiftRepeatManager();
        }

        return instance;
    }

    public void setLoadNextListener(LoadNextListener listener) {
        loadNextListener = listener;
    }

    /**
     *
     * @param model 特效对应的礼物
     * @param isLoadNext 是否需要loadNext
     */
    public void downloadEffect(final GiftEffectModel model, final boolean isLoadNext) {
        // The archive is saved as targetPath + ".zip" and the unpacked folder ends up at
        // targetPath itself, so version "v7" gives "<repeat dir>v7.zip" and "<repeat dir>v7".
        String cacheDir = FileUtils.getRepeatEffDir();
        String version = model.ver;
        final String targetPath = cacheDir + version;
        final String url = model.url;

        // 如果对应version的特效已下载好
        if (isEffectReady(version)) {
            // An effect that is already on disk still triggers the next load when asked, so a
            // caller walking through a list keeps moving.
            if (isLoadNext) {
                if (loadNextListener != null) {
                    loadNextListener.loadNext();
                }
            }
        }
        // 否则, 下载特效压缩包
        else {
            // The anonymous listener reads targetPath and version back through getTargetPath and
            // getVersion, which the base class stores in its constructor.
            DownloadFileListener fileListener = new DownloadFileListener(targetPath, version) {
                @Override
                public void onSuccess(final File zipFile) {
                    // 开启一个线程, 解压缩下载下来的zip文件
                    Thread t = new Thread("GiftRepeatManager-download") {
                        @Override
                        public void run() {
                            // 下载的文件不存在， 中途出错
                            if (zipFile == null
                                    || !zipFile.exists()
                                    || !zipFile.isFile()) {
                                // Each failure stage sets its own error type (3, 4 or 5) and goes
                                // through onError, which deletes the leftover zip and still calls
                                // loadNext.
                                HttpError error = new HttpError(
                                        "[download failed]");
                                error.type = 3;
                                onError(error);
                                return;
                            }
                            // 解压缩文件失败
                            boolean extractSuccess = FileUtils
                                    .unzip(zipFile.getAbsolutePath(),
                                            FileUtils.getRepeatEffDir(),
                                            "repeattemp_");
                            String extractPath = FileUtils.getRepeatEffDir()
                                    + "repeattemp_"
                                    + getVersion();
                            // Both the target folder and the temporary folder are removed, so
                            // isEffectReady cannot pick up partial output.
                            if (!extractSuccess) {
                                FileUtils.deleteFile(new File(getTargetPath()));
                                FileUtils.deleteFile(new File(extractPath));
                                HttpError error = new HttpError(
                                        "[unzip failed]");
                                error.type = 4;
                                onError(error);
                                return;
                            }
                            // 重命名文件夹
                            File tempDir = new File(extractPath);
                            // renameTo reports failure by returning false rather than throwing, so
                            // its result is checked explicitly.
                            boolean renameSuccess = tempDir
                                    .renameTo(new File(getTargetPath()));
                            // 重命名后再检查一次
                            if (!renameSuccess) {
                                FileUtils.deleteFile(new File(getTargetPath()));
                                FileUtils.deleteFile(new File(extractPath));
                                HttpError error = new HttpError(
                                        "[unzip rename failed]");
                                error.type = 5;
                                onError(error);
                                return;
                            }
                            // 最后检查解压下来的文件是否有效，   看里面是否有若干个png图片
                            if (!hasFrameFiles(getTargetPath())) {
                                FileUtils.deleteFile(new File(getTargetPath()));
                            }
                            // 文件没用了，   删除
                            FileUtils.deleteFile(zipFile);
                            if (isLoadNext) {
                                if (loadNextListener != null) {
                                    loadNextListener.loadNext();
                                }
                            }
                        }
                    };
                    t.start();
                }

                @Override
                public void onError(HttpError error) {
                    // Reached from the request's error callback and from the unzip thread's own
                    // failures; in both cases the downloaded archive, partial or whole, is
                    // deleted.
                    FileUtils.deleteFile(new File(getTargetPath() + ".zip"));
                    if (isLoadNext) {
                        if (loadNextListener != null) {
                            loadNextListener.loadNext();
                        }
                    }
                }
            };
            HttpClient.executeWithParams(new DownloadFaceRequest(targetPath, url, fileListener), false);
        }
    }

    /**
     * Counts only .png and .jpg entries and needs at least three, so two frames plus any number of
     * other files still fails.
     */
    private boolean hasFrameFiles(String targetPath) {
        File extractDir = new File(targetPath);
        if (extractDir.exists() && extractDir.isDirectory()) {
            String[] frameNames = extractDir.list(new FileNameFilter());
            if (frameNames != null && frameNames.length > 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Readiness only means a folder with more than one entry of any kind, a weaker test than
     * hasFrameFiles. For a folder with zero or one entry, delete() is called, which removes it
     * only if it is empty, and false is returned.
     */
    public boolean isEffectReady(String version) {
        String dir = FileUtils.getRepeatEffDir() + version;
        File extractDir = new File(dir);
        if (extractDir != null && extractDir.exists() && extractDir.isDirectory()) {
            String[] files = extractDir.list();
            if (files != null && files.length > 1) {
                return true;
            } else {
                extractDir.delete();
            }
        }
        return false;
    }

    /**
     * Takes the text between the last '/' and the last ".zip", e.g. "a/b/v7.zip" gives "v7".
     */
    private String extractVersionFromUrl(String url) {
        int pos = url.lastIndexOf("/");
        String fileName = url.substring(pos + 1);
        pos = fileName.lastIndexOf(".zip");
        return fileName.substring(0, pos);
    }

    /**
     * Reads the number between the last '/' and the last '.', e.g. "/x/v7/12.png" gives 12. Any
     * parse problem, such as a name without a dot or with non-digits, is logged and yields 0, so
     * those frames sort ahead of positively numbered ones.
     */
    private static int parseFrameNumber(String path) {
        try {
            int pos = path.lastIndexOf("/");
            String fileName = path.substring(pos + 1);
            pos = fileName.lastIndexOf(".");
            fileName = fileName.substring(0, pos);
            return Integer.parseInt(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private String getEffectDir(GiftEffectModel model) {
        return FileUtils.getRepeatEffDir() + model.ver;
    }

    /**
     * Fails at once through onLoadFailed, possibly with a null model, when the model is missing or
     * its folder is not ready. The index only separates cache entries, so the same effect
     * requested with two indexes is decoded twice and held as two drawables.
     */
    public void getEffectDrawable(final int index, final GiftEffectModel model, final OnLoadPngListener l) {
        if (model == null || !isEffectReady(model.ver)) {
            if (l != null) {
                l.onLoadFailed(model);
            }
            return;
        }

        AnimationDrawable drawable = null;
        final String key = model.url + "_" + index;
        // The weak reference may already be cleared, so a key that is present but has an empty
        // reference falls through to a reload.
        synchronized (drawableCache) {
            if (drawableCache.containsKey(key)) {
                WeakReference<AnimationDrawable> weak = drawableCache.get(key);
                if (weak != null && weak.get() != null) {
                    drawable = weak.get();
                }
            }
        }

        if (drawable != null) {
            if (l != null) {
                l.onLoaded(model, drawable);
            }
        } else {
            loadFramesAsync(key, model, l);
        }
    }

    /**
     * Lists the image frames on a pool thread, orders them by frame number, decodes each one
     * scaled down, and adds it for FRAME_DURATION. The result is cached weakly and handed to the
     * listener in onPostExecute on the main thread.
     */
    private void loadFramesAsync(final String key, final GiftEffectModel model, final OnLoadPngListener l) {
        final String effectDir = getEffectDir(model);
        new AsyncTask<Void, Void, AnimationDrawable>() {
            @Override
            protected AnimationDrawable doInBackground(Void... params) {
                File file = new File(effectDir);
                File[] files = null;
                if (file != null && file.exists()) {
                    files = file.listFiles(new FileNameFilter());
                }
                // 文件存在
                if (files != null && files.length > 0) {
                    // 存放文件绝对路径的list
                    List<String> fileNamesList = new ArrayList<String>(files.length);
                    for (File item : files) {
                        fileNamesList.add(item.getAbsolutePath());
                    }
                    // 排序
                    Collections.sort(fileNamesList, new FileComparator());
                    AnimationDrawable targetAnimation = new AnimationDrawable();
                    // One-shot means the animation stops on its last frame instead of looping.
                    targetAnimation.setOneShot(true);
                    // Any Throwable during decoding, including OutOfMemoryError, abandons the
                    // whole animation and reports failure.
                    try {
                        for (String path : fileNamesList) {
                            Bitmap bitmap = decodeScaledBitmap(path);
                            targetAnimation.addFrame(new BitmapDrawable(bitmap), FRAME_DURATION);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                        return null;
                    }
                    // Two concurrent loads of the same key can both reach this point; the later
                    // put replaces the earlier entry.
                    synchronized (drawableCache) {
                        drawableCache.put(key, new WeakReference<AnimationDrawable>(targetAnimation));
                    }
                    return targetAnimation;
                }
                // 没有图片
                else {
                    // An existing folder with no .png or .jpg frames also ends in onLoadFailed.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(AnimationDrawable result) {
                super.onPostExecute(result);
                if (l != null) {
                    if (result == null) {
                        l.onLoadFailed(model);
                    } else {
                        l.onLoaded(model, result);
                    }
                }
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Reads the image size first, then lets Universal Image Loader pick a power-of-two
     * inSampleSize for FIT_INSIDE against imageSize. For example, an 800×800 frame with a 200×200
     * target gets sample size 4 and decodes at 200×200.
     */
    private Bitmap decodeScaledBitmap(String pathName) {
        BitmapUtilsLite.BitmapWH bitmapSize = BitmapUtils.getBitmapSize(pathName);
        ImageSize localImageSize = new ImageSize(bitmapSize.width, bitmapSize.height);
        int inSampleSize = ImageSizeUtils.computeImageSampleSize(localImageSize,  imageSize, ViewScaleType.FIT_INSIDE, true);

        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(pathName, ops);
    }

    /**
     * Matches ".png" and ".jpg" endings case-sensitively, so a file ending in ".PNG" is not
     * counted as a frame.
     */
    static class FileNameFilter implements FilenameFilter {

        private FileNameFilter() {
        }

        @Override
        public boolean accept(File dir, String filename) {
            if (filename == null) {
                return false;
            }
            return filename.endsWith(".png") || filename.endsWith(".jpg");
        }
    }

    /**
     * Orders absolute paths by the number parsed from each file name; names that fail to parse all
     * compare equal as 0.
     */
    static class FileComparator implements Comparator<Object> {
        private FileComparator() {
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareFrameNumbers((String) lhs, (String) rhs);
        }
        public int compareFrameNumbers(String f1, String f2) {
            int frame1 = parseFrameNumber(f1);
            int frame2 = parseFrameNumber(f2);
            if (frame1 > frame2)
                return 1;
            else if (frame1 < frame2)
                return -1;
            else
                return 0;
        }
    }

    /**
     * Saves the download at filePath + ".zip" and always forces a fresh download; progress updates
     * are ignored.
     */
    static class DownloadFaceRequest extends DownloadFileRequest {
        private String filePath;
        public DownloadFaceRequest(String filepath, String url, DownloadFileListener listener) {
            super(url, listener);
            filePath = filepath;
            setForceDownload(true);
        }
        @Override
        public File getDownloadFile() {
            return new File(filePath + ".zip");
        }
        @Override
        public void onProgress(long size, long max, boolean progress) {
        }
    }

    /**
     * Carries the target path and version into the anonymous subclass in downloadEffect; its own
     * callbacks do nothing.
     */
    static class DownloadFileListener implements HttpListener<File> {
        public String targetPath;
        public String version;

        public DownloadFileListener(String targetPath, String version) {
            this.targetPath = targetPath;
            this.version = version;
        }

        public String getVersion() {
            return version;
        }

        public String getTargetPath() {
            return targetPath;
        }

        @Override
        public void onSuccess(File t) {
        }

        @Override
        public void onError(HttpError error) {
        }
    }

    /**
     * onLoaded receives the model along with the ready drawable; onLoadFailed may receive null
     * when getEffectDrawable was called without a model.
     */
    public interface OnLoadPngListener {
        void onLoaded(GiftEffectModel m, AnimationDrawable pngs);
        void onLoadFailed(GiftEffectModel m);
    }
}
