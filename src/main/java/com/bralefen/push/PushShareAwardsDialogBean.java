package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * A share-award prompt (type 201): its kind, the page it opens and until when it is valid.
 * mPushJson keeps the push's "extends" object so it can be saved and shown later.
 */
public class PushShareAwardsDialogBean extends BasePushMessage {

    public JSONObject mPushJson;
    public String url;
    public String type;
    public long endtime;

    @Override
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        mPushJson = json;
        url = json.optString("url");
        type = json.optString("type");
        endtime = json.optLong("endtime");
    }
}
