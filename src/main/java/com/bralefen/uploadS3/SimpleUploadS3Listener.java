/*
 * No-op implementation of the upload callbacks that stores a task id and key for subclasses, so
 * they override only the callbacks they need.
 */
package com.bralefen.uploadS3;

public class SimpleUploadS3Listener implements UploadS3Manager.UploadS3Listener {
    protected long taskId;
    protected String key;

    public SimpleUploadS3Listener(long taskId, String key) {
        this.taskId = taskId;
        this.key = key;
    }

    @Override
    public void onError(int errno) {
    }

    @Override
    public void onProgress2(long uploadedBytes, long totalBytes) {
    }

    @Override
    public void onTaskDone(UploadS3Manager.UploadS3Task task) {
    }
}
