package com.bralefen;

import android.content.Context;

import java.io.File;

/**
 * The app's directories, on top of GlobalFunctionsLite. Every path returned ends with a
 * separator and exists.
 */
public class GlobalFunctions extends GlobalFunctionsLite {

    /**
     * The app's private data directory (files/ of the app's own dir).
     */
    public static String getAppDataDir(Context context) {
        String dir = context.getFilesDir().getAbsolutePath() + File.separator;
        ensureDirectory(dir);
        return dir;
    }

    /**
     * The app's directory for larger files: its own directory on external storage when there is
     * one, else the private data directory.
     */
    public static String getStorageDir(Context context) {
        File external = isExternalStorageMounted() ? context.getExternalFilesDir(null) : null;
        if (external == null) {
            return getAppDataDir(context);
        }
        String dir = external.getAbsolutePath() + File.separator;
        ensureDirectory(dir);
        return dir;
    }
}
