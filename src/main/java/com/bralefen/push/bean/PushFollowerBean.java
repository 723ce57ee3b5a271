/*
 * Parses a new-follower push: the follower object is kept as the column userJson and rebuilt into
 * the transient user by convert, which PushFollowerManager.getLatest calls on the row it loads.
 * fromin comes from the follower's "from" key.
 */
package com.bralefen.push.bean;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Someone followed the user (type 1): the follower.
 */
public class PushFollowerBean extends BasePushMessage {

    public transient AuchorBean user;
    public String userJson;
    public String fromin;
    public String creatime;

    @Override
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject userObject = json.optJSONObject("user");
        if (userObject != null) {
            userJson = userObject.toString();
            fromin = userObject.optString("from");
        }
        creatime = json.optString("creatime");
        convert();
        // The follower's uid becomes sendUserId, the key PushFollowerManager.addFollower uses to
        // replace an earlier message about the same follower.
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            sendUserId = user.getUid();
        }
    }

    /**
     * Rebuilds user from the stored userJson.
     */
    public void convert() {
        if (!TextUtils.isEmpty(userJson)) {
            user = new Gson().fromJson(userJson, AuchorBean.class);
        }
    }
}
