/*
 * Stands in for the streaming SDK's file upload client (com.qihoo.livecloud.upload), which no
 * registry serves. No upload server is reachable from here: an upload is accepted and then
 * reported failed (UploadError.ERROR_NOT_CONNECTED) through the listener, on a worker thread.
 */
package com.qihoo.livecloud.upload.utils;

public class UploadError {
    /** No upload server can be reached from here. */
    public static final int ERROR_NOT_CONNECTED = -1;

    private final int errCode;
    private final String errMsg;

    public UploadError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
