/*
 * Stands in for the co-host (RTC) SDK's cloud-control settings
 * (com.qihoo.livecloud.hostin.utils.SDKHostinCloudControl), read from the cloud config JSON.
 */
package com.qihoo.livecloud.hostin.utils;

import org.json.JSONObject;

public class SDKHostinCloudControl {
    private int streamStatusInterval;
    private int combinedTask;

    /** Null for a null, empty or malformed json. */
    public static SDKHostinCloudControl fromJsonString(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            SDKHostinCloudControl control = new SDKHostinCloudControl();
            control.streamStatusInterval = obj.optInt("stream_status_interval", 0);
            control.combinedTask = obj.optInt("combined_task", 0);
            return control;
        } catch (Exception e) {
            return null;
        }
    }

    public int getStreamStatusInterval() {
        return streamStatusInterval;
    }

    public int getCombinedTask() {
        return combinedTask;
    }
}
