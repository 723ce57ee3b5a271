package com.bralefen.cloudcontrol;

import com.bralefen.cloudcontrol.info.ControlDBInfo;

/**
 * Receives the value of one control key. ControlManager calls parse with the key's JSON from the
 * server ({"value":…,"expire":…}), stores the result, then hands it to onControlInfo; a cached value
 * goes straight to onControlInfo.
 */
public abstract class ControlProcessor {

    /**
     * Turns the server's JSON for key into the entry to store; null when it can't be read.
     */
    public ControlDBInfo parse(String key, String value) {
        return ControlManager.parseControlInfo(key, value);
    }

    /**
     * info may be null when parse gave nothing.
     */
    public abstract void onControlInfo(ControlDBInfo info);
}
