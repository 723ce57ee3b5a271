/*
 * Stands in for the streaming SDK's cloud-control client
 * (com.qihoo.livecloud.tools.CloudControlManager). No vendor cloud-control server is reachable
 * here, so no config has been fetched: the config JSON is null and readers use their defaults.
 */
package com.qihoo.livecloud.tools;

public class CloudControlManager {
    private static final CloudControlManager INSTANCE = new CloudControlManager();
    private volatile String configJson;

    public static CloudControlManager getInstance() {
        return INSTANCE;
    }

    public String getConfigJson() {
        return configJson;
    }
}
