package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * The anchor's charm level went up (type 213).
 */
public class PushAnchorLevelUpBean extends BasePushMessage {

    public boolean charm_linked;
    public int charmlevel;
    /** The push as received, kept to show the dialog later. */
    public transient JSONObject mPushJson;

    @Override
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        parseField(json);
    }

    public void parseField(JSONObject json) {
        mPushJson = json;
        charm_linked = json.optBoolean("charm_linked");
        charmlevel = json.optInt("charmlevel");
    }
}
