package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * A wake-up push (types 83, 85): a headline, a logo and the scheme it opens. It is parsed from
 * the whole push; the fields are read from its "extends" object when there is one.
 */
public class PushWeakUpBean extends BasePushMessage {

    public String headline;
    public String logo;
    public String scheme;

    @Override
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject ext = json.optJSONObject("extends");
        JSONObject src = ext != null ? ext : json;
        headline = src.optString("headline");
        logo = src.optString("logo");
        scheme = src.optString("scheme");
    }
}
