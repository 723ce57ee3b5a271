/*
 * Reads a user-level push (uid, type, level, rank, url and the privilege names) from its JSON, and
 * leaves every field untouched when the JSON is null.
 */
package com.bralefen.push.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's level changed (type 36): new level, rank and the privileges it brings.
 */
public class PushUserLevelBean extends BasePushMessage {

    public String uid;
    /**
     * Marked transient, so Java serialization skips the list.
     */
    public transient List<String> privilege;
    public int type;
    public int level;
    public int rank;
    public String url;

    @Override
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        uid = json.optString("uid");
        type = json.optInt("type");
        level = json.optInt("level");
        rank = json.optInt("rank");
        url = json.optString("url");
        JSONArray array = json.optJSONArray("privilege");
        // Each parse builds a new list. It is empty when "privilege" is absent or not an array, so
        // privilege is never null after parsing non-null JSON.
        privilege = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            privilege.add(array.optString(i));
        }
    }
}
