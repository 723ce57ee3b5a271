/*
 * Stands in for the streaming SDK's session config (com.qihoo.livecloud.tools.LiveCloudConfig):
 * the session id (made when the config is, or set by the caller) and the channel id.
 */
package com.qihoo.livecloud.tools;

import java.util.UUID;

public class LiveCloudConfig {
    private String sid = UUID.randomUUID().toString().replace("-", "");
    private String cid;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCid() {
        return cid;
    }
}
