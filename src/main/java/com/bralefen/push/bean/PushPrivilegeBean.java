/*
 * Parses a privilege-granted push: the sender object is kept as senderJson, the stored column, and
 * convert rebuilds the transient sender from it.
 */
package com.bralefen.push.bean;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The user got a privilege (type 60): who gave it.
 */
public class PushPrivilegeBean extends BasePushMessage {

    public transient AuchorBean sender;
    public String senderJson;
    public String creatime;

    @Override
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject senderObject = json.optJSONObject("sender");
        if (senderObject != null) {
            senderJson = senderObject.toString();
        }
        creatime = json.optString("creatime");
        convert();
        // The sender's uid, when non-empty, replaces the sendUserId that PushBean.parse copied
        // from the header.
        if (sender != null && !TextUtils.isEmpty(sender.getUid())) {
            sendUserId = sender.getUid();
        }
    }

    /**
     * Rebuilds sender from the stored senderJson.
     */
    public void convert() {
        // An empty senderJson leaves sender unchanged.
        if (!TextUtils.isEmpty(senderJson)) {
            sender = new Gson().fromJson(senderJson, AuchorBean.class);
        }
    }
}
