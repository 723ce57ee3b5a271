package com.bralefen.network.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The body encoding of the SecurityPost requests, shared with the server: AES/CBC/PKCS5Padding
 * under the key and IV both sides know, carried as Base64 text in a text/plain body, for the
 * request and the answer alike.
 */
public class HttpEncryptUtils {

    private static final byte[] KEY = "SecPostBodyKey16".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "SecPostBodyIv_16".getBytes(StandardCharsets.US_ASCII);

    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            byte[] out = cipher.doFinal((plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * Throws when the text is not in this encoding; the requests report that as a parse failure.
     */
    public static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        byte[] out = cipher.doFinal(Base64.decode(text.trim(), Base64.DEFAULT));
        return new String(out, StandardCharsets.UTF_8);
    }
}
