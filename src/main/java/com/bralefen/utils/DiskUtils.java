package com.bralefen.utils;

import com.bralefen.GlobalFunctions;
import com.bralefen.env.AppEnvLite;

import java.io.File;

/**
 * The app's working directories under GlobalFunctions' storage directory. Each path ends with a
 * separator and exists.
 */
public class DiskUtils {

    private static String getDir(String name) {
        String dir = GlobalFunctions.getStorageDir(AppEnvLite.getContext()) + name + File.separator;
        GlobalFunctions.ensureDirectory(dir);
        return dir;
    }

    /**
     * Where downloads (e.g. the upgrade's apk) are saved.
     */
    public static String getDownloadPath() {
        return getDir("download");
    }

    public static String getVideoDir() {
        return getDir("video");
    }

    public static String getTempDir() {
        return getDir("temp");
    }

    public static String getTempImageDir() {
        return getDir("temp" + File.separator + "image");
    }

    public static String getChatImageDir() {
        return getDir("chat" + File.separator + "image");
    }
}
