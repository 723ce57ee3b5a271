/*
 * Stands in for the streaming SDK's file upload client (com.qihoo.livecloud.upload), which no
 * registry serves. No upload server is reachable from here: an upload is accepted and then
 * reported failed (UploadError.ERROR_NOT_CONNECTED) through the listener, on a worker thread.
 */
package com.qihoo.livecloud.upload;

/** Keeps the progress of resumable uploads (none here). */
public interface QHVCRecorder {
}
