/*
 * Stands in for the player SDK's local caching proxy (net.qihoo.videocloud.LocalServer). No proxy runs
 * here: initialize prepares the cache folder, and getPlayUrl hands back the original URL, so players
 * fetch the media directly.
 */
package net.qihoo.videocloud;

import android.content.Context;

import java.io.File;

public final class LocalServer {
    private static volatile File cacheDir;
    private static volatile int cacheSizeMb;
    private static volatile int logLevel;

    private LocalServer() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static boolean initialize(Context context, String cachePath, String deviceId, String business, Object extra) {
        if (cachePath == null) {
            return false;
        }
        File dir = new File(cachePath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        cacheDir = dir;
        return true;
    }

    public static void setCacheSize(int megabytes) {
        cacheSizeMb = megabytes;
    }

    public static String getPlayUrl(String cacheKey, String url) {
        return url;
    }
}
