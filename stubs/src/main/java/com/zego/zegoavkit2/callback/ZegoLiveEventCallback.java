/*
 * Stands in for the Zego RTC SDK (com.zego.zegoavkit2), which no registry serves. No media
 * engine or server is here: calls are accepted, and what would need the service is reported
 * as "not connected" through the SDK callbacks.
 */
package com.zego.zegoavkit2.callback;

import java.util.HashMap;

public interface ZegoLiveEventCallback {
    void onLiveEvent(int event, HashMap<String, String> info);
}
