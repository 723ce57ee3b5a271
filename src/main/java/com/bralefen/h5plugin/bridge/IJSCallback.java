package com.bralefen.h5plugin.bridge;

import org.json.JSONObject;

/**
 * A web view that can call a page's JS function with a JSON argument.
 */
public interface IJSCallback {
    void callbackJS(String func, JSONObject para);
}
