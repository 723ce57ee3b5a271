package com.bralefen.h5plugin.utils;

import com.bralefen.bean.AuchorBean;

import org.json.JSONObject;

/**
 * Builds the answers native code sends back to H5 pages.
 */
public class JSBridgeUtil {

    /**
     * {errno: code, errmsg: msg, data: data}; data is an empty object when null.
     */
    public static JSONObject buildResult(int code, String msg, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("errno", code);
            result.put("errmsg", msg == null ? "" : msg);
            result.put("data", data == null ? new JSONObject() : data);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * A user as pages read one: {uid, nickname, avatar, level}; an empty object for null.
     */
    public static JSONObject authorToJson(AuchorBean author) {
        JSONObject json = new JSONObject();
        if (author == null) {
            return json;
        }
        try {
            json.put("uid", author.uid == null ? "" : author.uid);
            json.put("nickname", author.nickname == null ? "" : author.nickname);
            json.put("avatar", author.avatar == null ? "" : author.avatar);
            json.put("level", author.level);
        } catch (Exception ignored) {
        }
        return json;
    }
}
