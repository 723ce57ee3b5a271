package com.welsatix.utils;

import java.io.File;

/**
 * File checks of the engine layer.
 */
public class MTFileUtils {
    /** True for an existing regular file. */
    public static boolean isFileExists(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return new File(path).isFile();
    }

    /** True for an existing file or folder. */
    public static boolean isPathExists(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return new File(path).exists();
    }
}
