/*
 * Stands in for the streaming SDK's file upload client (com.qihoo.livecloud.upload), which no
 * registry serves. No upload server is reachable from here: an upload is accepted and then
 * reported failed (UploadError.ERROR_NOT_CONNECTED) through the listener, on a worker thread.
 */
package com.qihoo.livecloud.upload.config;

import org.json.JSONObject;

/** Upload settings from the cloud config JSON; the defaults when it is missing or malformed. */
public class SDKUploadControl {
    private long fileSizeThreshhold = 5000;
    private int queueNum = 0;
    private String candidateNames;

    /** Never null: a null or malformed json gives the defaults. */
    public static SDKUploadControl fromJsonString(String json) {
        SDKUploadControl control = new SDKUploadControl();
        if (json == null || json.length() == 0) {
            return control;
        }
        try {
            JSONObject obj = new JSONObject(json);
            control.fileSizeThreshhold = obj.optLong("file_size_threshhold", control.fileSizeThreshhold);
            control.queueNum = obj.optInt("queue_num", control.queueNum);
        } catch (Exception e) {
            // defaults stay
        }
        return control;
    }

    /** In kilobytes. */
    public long getFileSizeThreshhold() {
        return fileSizeThreshhold;
    }

    public int getQueueNum() {
        return queueNum;
    }

    public void setCandidateNames(String candidateNames) {
        this.candidateNames = candidateNames;
    }
}
