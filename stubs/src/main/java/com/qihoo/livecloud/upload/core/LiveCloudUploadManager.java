/*
 * Stands in for the streaming SDK's file upload client (com.qihoo.livecloud.upload), which no
 * registry serves. No upload server is reachable from here: an upload is accepted and then
 * reported failed (UploadError.ERROR_NOT_CONNECTED) through the listener, on a worker thread.
 */
package com.qihoo.livecloud.upload.core;

import com.qihoo.livecloud.upload.OnUploadListener;
import com.qihoo.livecloud.upload.QHVCKeyGenerator;
import com.qihoo.livecloud.upload.QHVCRecorder;
import com.qihoo.livecloud.upload.QHVCUploadConfig;
import com.qihoo.livecloud.upload.QHVCUploadEvent;
import com.qihoo.livecloud.upload.utils.UploadError;

import java.io.File;

public class LiveCloudUploadManager implements QHVCUploadEvent {
    private final String domainName;
    private volatile boolean cancelled;

    public LiveCloudUploadManager(String domainName) {
        this.domainName = domainName;
    }

    /** Fails on a worker thread, unless cancelled first: there is no upload server. */
    public void uploadFile(File file, String token, QHVCUploadConfig config, final OnUploadListener listener,
                           QHVCRecorder recorder, QHVCKeyGenerator keyGenerator) {
        if (listener == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    listener.onFailed(new UploadError(UploadError.ERROR_NOT_CONNECTED,
                            "upload server not connected: " + domainName));
                }
            }
        }, "upload-standin").start();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
