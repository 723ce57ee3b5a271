/*
 * Reads task progress from flat keys into the type and the finish, limit and sun values; absent
 * keys give 0, and null json leaves every field unchanged.
 */
package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * Task progress (type 93).
 */
public class PushTaskProgressBean extends BasePushMessage {

    /** 2 daily task, 3 anchor task. */
    public int type;
    public int finish;
    public int limit;
    public int sun;

    @Override
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        type = json.optInt("type");
        finish = json.optInt("finish");
        limit = json.optInt("limit");
        sun = json.optInt("sun");
    }
}
