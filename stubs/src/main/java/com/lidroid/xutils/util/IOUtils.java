/*
 * Stands in for xUtils 2's IO helpers (com.lidroid.xutils.util.IOUtils): closing a database cursor
 * without letting a failure on close escape.
 */
package com.lidroid.xutils.util;

import android.database.Cursor;

public class IOUtils {

    private IOUtils() {
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (Throwable ignored) {
        }
    }
}
