/*
 * Computes a file's MD5 by streaming its bytes through a digest, giving the same lower-case hex as
 * MD5Util.
 */
package com.bralefen.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of files.
 */
public class SecurityUtils {

    /**
     * The MD5 of the file's bytes in lower-case hex; null when the file can't be read.
     */
    public static String getFileMd5(File file) {
        // Missing files and directories give null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reading in 8 KB blocks keeps memory flat for files of any size; only the bytes
            // actually read each time go into the digest.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return MD5Util.toHex(digest.digest());
        } catch (IOException e) {
            LivingLog.error("SecurityUtils", "getFileMd5 failed: " + e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            // in stays null when opening failed, so only an opened stream is closed; a close
            // failure doesn't change the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
