package com.bralefen.lashou.preload;

/**
 * Told by a downloader when its item is done (or failed), so the queue can start the next one.
 */
public interface LoadNextListener {
    void loadNext();
}
