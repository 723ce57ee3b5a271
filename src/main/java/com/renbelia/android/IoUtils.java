package com.renbelia.android;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes any Closeable, printing an IOException's stack trace instead of throwing it.
 */
class IoUtils {
    /**
     * Closes quietly; null is ignored.
     */
    static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
