/*
 * Parses a chat message carrying one user. parseExtends builds the user bean from the extension
 * JSON but reports success only from whether the inherited text is non-empty, whatever the user
 * parse gave. getTitle returns that user's verified name, or an empty string when none was parsed.
 */
package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGongmu extends BaseChat {

    public AuchorBean mAuchorBean;

    @Override
    public boolean parseExtends(int index, JSONObject jsonExtends) {

        try {
            mAuchorBean = ChatJsonUtils.parseAuchorBean(jsonExtends);
            return !TextUtils.isEmpty(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public String getTitle() {
        if (mAuchorBean != null) {
            return mAuchorBean.getVerifiedName();
        }
        return "";
    }
}
