package com.bralefen.h5plugin.bean;

import org.json.JSONObject;

/**
 * A page's pending share request: the callback to answer once the share result comes back, and
 * the parameters the page sent, returned to it with the result.
 */
public class CallShareData {
    public String callbackId;
    public JSONObject params;
}
