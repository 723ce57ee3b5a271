/*
 * Chat text event holding two profiles, one from the message object itself and one from its
 * operator key, exposed through the IJoinQuit getters.
 */
package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.i.IJoinQuit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatKickOut extends BaseChatText implements IJoinQuit {
    /**
     * Null until parse finds an operator object.
     */
    public AuchorBean mOperator;

    // ==================================IJoinQuit

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public AuchorBean getAuchorBean() {
        return mAuthorBean;
    }

    @Override
    public String getRelateid() {
        return mRelateId;
    }

    @Override
    public int getWatches() {
        // Larger of watches and memberCount: 120 and 150 give 150; without a profile, memberCount
        // alone.
        return (mAuthorBean != null) ? Math.max(mAuthorBean.watches, memberCount) : memberCount;
    }

    // ==================================BaseChatText

    @Override
    protected boolean parse(JSONObject json) {
        boolean result = false;

        try {
            mAuthorBean = ChatJsonUtils.parseAuchorBean(json);

            JSONObject operator = json.optJSONObject("operator");
            if (operator != null) {
                mOperator = ChatJsonUtils.parseAuchorBean(operator);
            }

            // True only when both profiles exist; a missing operator or any JSONException gives
            // false.
            result = mAuthorBean != null && mOperator != null;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }


}
