package com.bralefen.h5plugin.sonic;

import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * Connects a Sonic session to the page's WebView: the session's loads go to the WebView once it
 * is bound and ready.
 */
public class SonicSessionClientImpl extends SonicSessionClient {

    private WebView webView;
    private boolean ready;
    private String pendingUrl;

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    /** The WebView is set up: a load asked for before now runs. */
    public void clientReady() {
        ready = true;
        if (pendingUrl != null && webView != null) {
            webView.loadUrl(pendingUrl);
            pendingUrl = null;
        }
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        if (ready && webView != null) {
            webView.loadUrl(url);
        } else {
            pendingUrl = url;
        }
    }
}
