/*
 * Stands in for the Sonic SDK's page-side client (com.tencent.sonic.sdk.SonicSessionClient): the link
 * between a session and the WebView showing it. The app subclass loads the URL into its WebView.
 */
package com.tencent.sonic.sdk;

public abstract class SonicSessionClient {
    private SonicSession session;

    void bind(SonicSession session) {
        this.session = session;
    }

    public SonicSession getSession() {
        return session;
    }

    /** No pages are cached here: nothing is served locally, the WebView loads from the network. */
    public Object requestResource(String url) {
        return null;
    }

    public void pageFinish(String url) {
        if (session != null) {
            session.onPageFinished(url);
        }
    }

    public abstract void loadUrl(String url, android.os.Bundle extraData);
}
