package com.bralefen.h5plugin.utils;

import org.json.JSONObject;

/**
 * Builds the answers native code sends back to H5 pages.
 */
public class JSBridgeUtil {

    /**
     * {errno: code, errmsg: msg, data: data}; data is an empty object when null.
     */
    public static JSONObject buildResult(int code, String msg, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("errno", code);
            result.put("errmsg", msg == null ? "" : msg);
            result.put("data", data == null ? new JSONObject() : data);
        } catch (Exception ignored) {
        }
        return result;
    }
}
