/*
 * Stands in for the streaming SDK's file upload client (com.qihoo.livecloud.upload), which no
 * registry serves. No upload server is reachable from here: an upload is accepted and then
 * reported failed (UploadError.ERROR_NOT_CONNECTED) through the listener, on a worker thread.
 */
package com.qihoo.livecloud.upload;

import com.qihoo.livecloud.upload.utils.UploadError;

public interface OnUploadListener {
    void onSuccess(String result);

    void onFailed(UploadError error);

    void onProgress(long total, long current);

    void onBlockProgress(int total, int current);
}
