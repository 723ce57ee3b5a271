/*
 * Parses a live-start push from flat keys into the live id, host, avatar, nickname, headline and
 * tjdot.
 */
package com.bralefen.push.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A followed user started a live (types 2, 6, 21): the live, its host and the headline.
 */
public class PushLiveBean extends BasePushMessage {

    public String mLiveid;
    public String mUserid;
    public String mTid;
    public String mAvatar;
    public String mNickname;
    public String headline;
    public String tjdot;

    @Override
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        mLiveid = json.optString("liveid");
        // Missing keys fall back: userid to the header's sendUserId and tid to the live id, so a
        // push with only liveid "x" gets mTid "x".
        mUserid = json.optString("userid", sendUserId);
        mTid = json.optString("tid", mLiveid);
        mAvatar = json.optString("avatar");
        mNickname = json.optString("nickname");
        headline = json.optString("headline");
        tjdot = json.optString("tjdot");
        if (!TextUtils.isEmpty(mUserid)) {
            sendUserId = mUserid;
        }
    }
}
