package com.bralefen.push.bean;

import android.text.TextUtils;

import com.bralefen.user.UserUtils;

import org.json.JSONObject;

/**
 * One received push as the channel delivered it (table PushBean): its type, traceid, text, time
 * and user id. The traceid is kept to drop repeated deliveries. mBasePushMessage is the typed
 * message built for it; it is not a column.
 */
public class PushBean {

    public int _id;
    public int mType;
    public String mTraceid;
    public String mText;
    public long mTime;
    public String mUserid;
    public transient BasePushMessage mBasePushMessage;

    /**
     * Copies the header into mBasePushMessage and lets it read its own fields from json (the
     * whole push or its "extends" object, which may be null). Nothing happens without a message.
     */
    public void parse(JSONObject json) {
        BasePushMessage message = mBasePushMessage;
        if (message == null) {
            return;
        }
        message.mType = mType;
        message.mTraceid = mTraceid;
        message.mText = mText;
        message.mTime = mTime;
        message.sendUserId = mUserid;
        message.selfId = UserUtils.getUserId();
        if (json != null) {
            String batchid = json.optString("batchid");
            if (!TextUtils.isEmpty(batchid)) {
                message.batchid = batchid;
            }
        }
        if (message.mnID == 0 && !TextUtils.isEmpty(mTraceid)) {
            message.mnID = mTraceid.hashCode();
        }
        message.parse(json);
    }
}
