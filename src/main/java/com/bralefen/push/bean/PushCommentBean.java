/*
 * Parses a comment push: the author object is stored as the string authorJson, with creatime and
 * content; convert turns that string into the transient author, so a bean holding only authorJson
 * can be rebuilt.
 */
package com.bralefen.push.bean;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Someone commented (type 24): the author and the comment.
 */
public class PushCommentBean extends BasePushMessage {

    public transient AuchorBean author;
    public String authorJson;
    public String creatime;
    public String content;

    @Override
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject authorObject = json.optJSONObject("author");
        if (authorObject != null) {
            authorJson = authorObject.toString();
        }
        creatime = json.optString("creatime");
        content = json.optString("content");
        convert();
        // A non-empty author uid overrides the sendUserId set by PushBean.parse; otherwise that
        // value stays.
        if (author != null && !TextUtils.isEmpty(author.getUid())) {
            sendUserId = author.getUid();
        }
    }

    /**
     * Rebuilds author from the stored authorJson.
     */
    public void convert() {
        if (!TextUtils.isEmpty(authorJson)) {
            author = new Gson().fromJson(authorJson, AuchorBean.class);
        }
    }
}
