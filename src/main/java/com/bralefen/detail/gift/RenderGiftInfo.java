/*
 * Adapts a chat gift message to the render view's IGiftInfo. The type checks and the screenshot
 * time read the gift's Android property, taken from its relative info when that has one. loadPng
 * hands the player a folder of effect frames: straight from disk when the folder's check file is
 * present, otherwise after downloading the effect zip beside the folder, unpacking it on an IO job
 * and reporting success or failure to the listener. Folders are keyed by effect version, so gifts
 * with the same version share one folder.
 */
package com.bralefen.detail.gift;

import android.text.TextUtils;

import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftPropertyEffect;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.png.CheckPngManager;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.IGiftLoadListener;

import java.io.File;

/**
 * A gift message as the render view plays it. Its effect frames live unpacked in
 * appData/faceeff/&lt;effect version&gt;/, fetched from the effect's address the first time.
 */
public class RenderGiftInfo implements IGiftInfo {
    private static final String TAG = "RenderGiftInfo";
    private static final String EFFECT_DIR = "faceeff";
    private static final String TEMP_PREFIX = "efftemp_";

    /**
     * May be null; every getter then reports no property, no effect and no path.
     */
    private final ChatGift chatGift;

    public RenderGiftInfo(ChatGift chatGift) {
        this.chatGift = chatGift;
    }

    public ChatGift getChatGift() {
        return chatGift;
    }

    private GiftPropertyAndroid getProperty() {
        if (chatGift == null || chatGift.mGiftBean == null) {
            return null;
        }
        // The relative info's property wins over the gift's own, as in GiftBean.
        GiftPropertyBean bean = chatGift.mGiftBean.relativeInfo != null && chatGift.mGiftBean.relativeInfo.property != null
                ? chatGift.mGiftBean.relativeInfo.property : chatGift.mGiftBean.property;
        // Also null when the chosen property has no Android part, so the checks below fall back to
        // false, 0 or null.
        return bean == null ? null : bean.property_android;
    }

    private GiftPropertyEffect getEffect() {
        GiftPropertyAndroid property = getProperty();
        return property != null ? property.effect : null;
    }

    @Override
    public boolean isPngGift() {
        GiftPropertyAndroid property = getProperty();
        return property != null && property.effectPngGift == 1;
    }

    @Override
    public boolean isInteractiveGift() {
        GiftPropertyAndroid property = getProperty();
        return property != null && property.isInteractive();
    }

    @Override
    public boolean isDoodleGift() {
        GiftPropertyAndroid property = getProperty();
        return property != null && property.isTuyaGift();
    }

    /**
     * The property's screenshottime in seconds (fractions allowed), as milliseconds; 0 when absent
     * or unreadable.
     */
    @Override
    public long getScreenShottime() {
        GiftPropertyAndroid property = getProperty();
        if (property == null || TextUtils.isEmpty(property.screenshottime)) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed, and the scaled value is truncated toward zero: "1.5"
            // gives 1500 and "0.0004" gives 0.
            return (long) (Float.parseFloat(property.screenshottime.trim()) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** appData/faceeff/&lt;ver&gt;, or null when the gift names no effect version. */
    public String getEffectPath() {
        GiftPropertyEffect effect = getEffect();
        if (effect == null || TextUtils.isEmpty(effect.ver)) {
            return null;
        }
        // No separator is added after the version, so ver "v3" names the folder v3 directly under
        // the effect root; the same string plus ".zip" names the download.
        return getEffectRoot() + effect.ver;
    }

    private static String getEffectRoot() {
        return GlobalFunctions.getAppDataDir(BaseApplication.getContext()) + EFFECT_DIR + File.separator;
    }

    private static boolean isReady(String path) {
        // A folder counts as complete only when the check file that CheckPngManager names for it
        // exists as a regular file; a bare or partly filled folder does not count.
        return new File(path, CheckPngManager.getCheckFileName(path)).isFile();
    }

    /**
     * Answers with the unpacked frame folder: at once when it is complete on disk, else after
     * downloading and unpacking the effect's zip. Fails when the gift has no effect address.
     */
    @Override
    public void loadPng(final IGiftLoadListener listener) {
        final GiftPropertyEffect effect = getEffect();
        final String path = getEffectPath();
        // path is null whenever effect is null, so effect.url is read only once an effect with a
        // version exists.
        if (path == null || TextUtils.isEmpty(effect.url)) {
            listener.fail(this);
            return;
        }
        if (isReady(path)) {
            listener.success(this, path);
            return;
        }
        // Inside the anonymous listeners, this would be the listener, so the gift info is captured
        // here for the callbacks.
        final RenderGiftInfo self = this;
        HttpListener<File> fileListener = new HttpListener<File>() {
            @Override
            public void onSuccess(final File zipFile) {
                JobWorker.submit_IO(new JobWorker.Task<Boolean>() {
                    @Override
                    public Boolean doInBackground() {
                        // Unpacking runs as an IO job rather than in the download callback;
                        // onComplete then reports the result.
                        return unpack(zipFile, effect.ver, path);
                    }

                    @Override
                    public void onComplete(Boolean ok) {
                        // A null result counts as a failure.
                        if (ok != null && ok) {
                            listener.success(self, path);
                        } else {
                            listener.fail(self);
                        }
                    }
                });
            }

            @Override
            public void onError(HttpError error) {
                LivingLog.error(TAG, "effect download failed: " + effect.url + " " + error);
                // Removes a partly written zip so the next load starts over.
                FileUtils.deleteFile(new File(path + ".zip"));
                listener.fail(self);
            }
        };
        DownloadFileRequest request = new DownloadFileRequest(effect.url, fileListener) {
            @Override
            public File getDownloadFile() {
                // Creates the effect root on first use so the zip can be written beside the
                // version folder.
                new File(path).getParentFile().mkdirs();
                return new File(path + ".zip");
            }

            @Override
            public void onProgress(long transferred, long total, boolean done) {
            }
        };
        HttpClient.execute(request);
    }

    /**
     * Unpacks under a temporary name and renames it to the version folder, so a half-written folder
     * is never taken for a ready one. The zip is removed either way.
     */
    private static boolean unpack(File zipFile, String ver, String path) {
        if (zipFile == null || !zipFile.isFile()) {
            return false;
        }
        String root = getEffectRoot();
        // For a zip named v3.zip, the temporary folder is efftemp_v3 under the effect root; any
        // leftover from an earlier failed run is deleted first.
        File temp = new File(root, TEMP_PREFIX + zipFile.getName().replaceAll("\\.zip$", ""));
        FileUtils.deleteFile(temp);
        boolean ok = FileUtils.unzip(zipFile.getAbsolutePath(), root, TEMP_PREFIX);
        // The zip is deleted right after unzipping whether or not that worked, so a later load
        // downloads it again.
        FileUtils.deleteFile(zipFile);
        if (!ok) {
            FileUtils.deleteFile(temp);
            return false;
        }
        File target = new File(path);
        // An existing version folder, such as one lacking its check file, is removed so the rename
        // can take its place.
        FileUtils.deleteFile(target);
        // A rename that fails or leaves no check file removes both folders, so isReady stays false
        // and the next loadPng retries.
        if (!temp.renameTo(target) || !isReady(path)) {
            FileUtils.deleteFile(temp);
            FileUtils.deleteFile(target);
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "RenderGiftInfo{giftId=" + (chatGift != null && chatGift.mGiftBean != null ? chatGift.mGiftBean.giftid : null)
                + ", effect=" + getEffectPath() + "}";
    }
}
