package com.bralefen.dispatch;

/**
 * The outcome of a share, posted on the default event bus: errorCode 0 for success.
 */
public class ShareResaultEventBusModel {
    public int errorCode;
    public String errorMsg;
    public String shareTo;
}
