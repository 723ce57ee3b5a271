package com.bralefen.push.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * An official message (types 25, 26, 28, 118).
 */
public class PushOfficialBean extends BasePushMessage {

    public String contents;
    public String scheme;
    public int innertype;
    public String cover;
    public String title;
    public int status;
    /** 1 once the user has seen it. */
    public int read;
    /** A silent message is stored without a notification. */
    public boolean silence;
    public String receiverId;

    @Override
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        contents = json.optString("contents", mText);
        scheme = json.optString("scheme");
        innertype = json.optInt("innertype");
        cover = json.optString("cover");
        title = json.optString("title");
        status = json.optInt("status");
        silence = json.optBoolean("silence");
        receiverId = selfId;
    }

    /**
     * Fills what a stored row leaves empty: contents falls back to the text.
     */
    public void convert() {
        if (TextUtils.isEmpty(contents)) {
            contents = mText;
        }
    }
}
