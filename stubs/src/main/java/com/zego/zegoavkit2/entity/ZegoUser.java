/*
 * Stands in for the Zego RTC SDK (com.zego.zegoavkit2), which no registry serves. No media
 * engine or server is here: calls are accepted, and what would need the service is reported
 * as "not connected" through the SDK callbacks.
 */
package com.zego.zegoavkit2.entity;

public class ZegoUser {
    private String userId;
    private String userName;

    public ZegoUser(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
