package com.bralefen.network;

/**
 * A failed download that carries the md5 of what was downloaded, for the failure log.
 */
public class DownloadError extends HttpError {

    public String md5;

    public DownloadError(String message, int type, String md5) {
        super(message, type);
        this.md5 = md5;
    }
}
