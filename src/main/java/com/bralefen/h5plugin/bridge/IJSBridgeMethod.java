package com.bralefen.h5plugin.bridge;

import org.json.JSONObject;

/**
 * One native method a page may call through JSBridge; callbackId names the page's JS function to answer.
 */
public interface IJSBridgeMethod {
    void onCall(String method, String callbackId, JSONObject args);
}
