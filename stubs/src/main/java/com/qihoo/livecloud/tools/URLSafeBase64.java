/*
 * Stands in for the streaming SDK's URL-safe Base64 helper
 * (com.qihoo.livecloud.tools.URLSafeBase64): android.util.Base64 with the URL_SAFE flag.
 */
package com.qihoo.livecloud.tools;

import android.util.Base64;

public class URLSafeBase64 {
    /** Null for null or undecodable input. */
    public static byte[] decode(String data, int flags) {
        if (data == null) {
            return null;
        }
        try {
            return Base64.decode(data, flags | Base64.URL_SAFE);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
