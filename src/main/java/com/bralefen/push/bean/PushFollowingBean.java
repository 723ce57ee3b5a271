/*
 * Parses a push about a followed user: the user object is kept as userJson and rebuilt into the
 * transient user by convert.
 */
package com.bralefen.push.bean;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * A user the current user follows did something (type 27): that user.
 */
public class PushFollowingBean extends BasePushMessage {

    public transient AuchorBean user;
    public String userJson;
    public String creatime;

    @Override
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject userObject = json.optJSONObject("user");
        if (userObject != null) {
            userJson = userObject.toString();
        }
        creatime = json.optString("creatime");
        // The user's uid is not copied into sendUserId here, so it keeps the value PushBean.parse
        // set.
        convert();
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
