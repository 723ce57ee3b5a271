/*
 * Stands in for the streaming SDK's file upload client (com.qihoo.livecloud.upload), which no
 * registry serves. No upload server is reachable from here: an upload is accepted and then
 * reported failed (UploadError.ERROR_NOT_CONNECTED) through the listener, on a worker thread.
 */
package com.qihoo.livecloud.upload.net;

import com.qihoo.livecloud.upload.QHVCUploadConfig;

/** Speed test against the upload nodes: none is reachable, so nothing is measured. */
public class NetworkSpeedTest {
    private static final NetworkSpeedTest INSTANCE = new NetworkSpeedTest();

    public static NetworkSpeedTest getInstance() {
        return INSTANCE;
    }

    public void firstSpeedTest(QHVCUploadConfig config) {
    }
}
