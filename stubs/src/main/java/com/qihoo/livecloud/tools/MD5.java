/*
 * Stands in for the streaming SDK's MD5 helper (com.qihoo.livecloud.tools.MD5): lower-case hex
 * MD5 of the string's UTF-8 bytes.
 */
package com.qihoo.livecloud.tools;

import java.security.MessageDigest;

public class MD5 {
    public static String encryptMD5(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
