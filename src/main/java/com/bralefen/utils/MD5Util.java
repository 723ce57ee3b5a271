/*
 * Turns strings into MD5 digests written as lower-case hex; toHex is package-visible, so other
 * helpers here that compute their own digests share the same encoding.
 */
package com.bralefen.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of strings, as lower-case hex.
 */
public class MD5Util {

    /**
     * The MD5 of the string's UTF-8 bytes in lower-case hex; "" for null.
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // UTF-8 is fixed so the same text gives the same digest on every device; the checked
            // exceptions become unchecked since standard Java platforms must provide both MD5 and
            // UTF-8.
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first; the masks keep a negative byte's sign
            // bits out, so 0xA5 gives 'a' then '5'.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
