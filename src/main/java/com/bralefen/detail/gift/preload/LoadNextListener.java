package com.bralefen.detail.gift.preload;

/**
 * Told by an effect downloader when its item is done (or failed), so the preload queue can start
 * the next one.
 */
public interface LoadNextListener {
    void loadNext();
}
