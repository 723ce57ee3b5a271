package com.bralefen.h5plugin.sonic;

import android.webkit.JavascriptInterface;

/**
 * The page-side "sonic" object: tells the page whether this load came through a Sonic session.
 */
public class SonicJavaScriptInterface {

    private final SonicSessionClientImpl client;

    public SonicJavaScriptInterface(SonicSessionClientImpl client) {
        this.client = client;
    }

    @JavascriptInterface
    public boolean isSonicSession() {
        return client != null && client.getSession() != null && !client.getSession().isDestroyed();
    }
}
