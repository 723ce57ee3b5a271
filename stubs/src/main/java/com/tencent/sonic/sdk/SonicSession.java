/*
 * Stands in for the Sonic SDK's page session (com.tencent.sonic.sdk.SonicSession). There is no cache or
 * local server here: when a client is bound the session asks it to load the URL from the network.
 */
package com.tencent.sonic.sdk;

public class SonicSession {
    private final String url;
    private final SonicSessionConfig config;
    private SonicSessionClient client;
    private boolean destroyed;
    private String finishedUrl;

    SonicSession(String url, SonicSessionConfig config) {
        this.url = url;
        this.config = config;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || client == null) {
            return false;
        }
        this.client = client;
        client.bind(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    public String getUrl() {
        return url;
    }

    void onPageFinished(String url) {
        finishedUrl = url;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        client = null;
        SonicEngine.getInstance().remove(this);
    }
}
