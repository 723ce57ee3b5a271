package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * A push message as it is shown and stored: the common header (type, title, text, time, traceid,
 * notification id, batch id, sender and receiver) and, in each subclass, the fields of its type
 * read from the push's "extends" object by parse. Each subclass is stored in its own table.
 */
public class BasePushMessage {

    public int _id;
    public int mType;
    public String mTitle;
    public String mText;
    public long mTime;
    public String mTraceid;
    /** Notification id: a later message with the same id replaces the shown one. */
    public int mnID;
    public String batchid;
    /** The user the push is about or from. */
    public String sendUserId;
    /** The user who received it (the current user). */
    public String selfId;

    /**
     * Reads this type's own fields. The base has none; json may be null.
     */
    public void parse(JSONObject json) {
    }
}
