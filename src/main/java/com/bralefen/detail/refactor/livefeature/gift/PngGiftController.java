package com.bralefen.detail.refactor.livefeature.gift;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.IGiftLoadListener;

/**
 * Plays gifts whose animation is a set of PNG frames: fetches the frames, then hands the gift to
 * the render view. Only the latest gift counts; a load finishing after clear() or a newer gift is
 * dropped.
 */
public class PngGiftController {
    private static final String TAG = "PngGiftController";

    public interface PngGiftListener {
        /** The frames are on disk at framePath: play them. */
        void showGiftInfo(IGiftInfo bean, String framePath);

        /** As showGiftInfo, at a given place of the render view. */
        void showGiftInfoAt(IGiftInfo bean, String framePath, int index);

        /** A gift was handed to the render view; the banner should follow. */
        void onPngGiftUpdated();

        void onGiftDownloadFailed(IGiftInfo bean);

        /** The gift under way was dropped before it could be shown. */
        void skipCurrentGift();
    }

    private PngGiftListener listener;
    private RenderGiftInfo pending;

    public PngGiftController(PngGiftListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a PNG gift; false when the gift is not one, so the caller shows it another way.
     */
    public boolean showPngGift(ChatGift gift) {
        if (listener == null || gift == null) {
            return false;
        }
        final RenderGiftInfo info = new RenderGiftInfo(gift);
        if (!info.isPngGift()) {
            return false;
        }
        pending = info;
        info.loadPng(new IGiftLoadListener() {
            @Override
            public void success(IGiftInfo giftInfo, String path) {
                if (pending != info || listener == null) {
                    LivingLog.error(TAG, "frames ready for a dropped gift: " + giftInfo);
                    return;
                }
                pending = null;
                listener.showGiftInfo(giftInfo, path);
                listener.onPngGiftUpdated();
            }

            @Override
            public void fail(IGiftInfo giftInfo) {
                if (pending != info || listener == null) {
                    return;
                }
                pending = null;
                listener.onGiftDownloadFailed(giftInfo);
            }
        });
        return true;
    }

    /** Drops the gift being fetched; the queue moves on. */
    public void clear() {
        if (pending != null) {
            pending = null;
            if (listener != null) {
                listener.skipCurrentGift();
            }
        }
    }

    public void release() {
        pending = null;
        listener = null;
    }
}
