/*
 * Stands in for the streaming SDK's RC4 helper (com.qihoo.livecloud.tools.RC4): the RC4 stream
 * cipher keyed with the key string's UTF-8 bytes.
 */
package com.qihoo.livecloud.tools;

import java.nio.charset.Charset;

public class RC4 {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String decry_RC4(byte[] data, String key) {
        byte[] out = decry_RC4_toByte(data, key);
        return out == null ? null : new String(out, UTF8);
    }

    public static byte[] decry_RC4_toByte(byte[] data, String key) {
        if (data == null || key == null || key.length() == 0) {
            return null;
        }
        byte[] k = key.getBytes(UTF8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
