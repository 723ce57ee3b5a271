/*
 * Stands in for the streaming SDK's file upload client (com.qihoo.livecloud.upload), which no
 * registry serves. No upload server is reachable from here: an upload is accepted and then
 * reported failed (UploadError.ERROR_NOT_CONNECTED) through the listener, on a worker thread.
 */
package com.qihoo.livecloud.upload;

import com.qihoo.livecloud.upload.core.LiveCloudUploadManager;

import java.io.File;

public class QHVCUpload {
    public static QHVCUploadEvent uploadFile(File file, String token, QHVCUploadConfig config, OnUploadListener listener) {
        LiveCloudUploadManager upload = new LiveCloudUploadManager(null);
        upload.uploadFile(file, token, config, listener, null, null);
        return upload;
    }
}
