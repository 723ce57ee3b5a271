/*
 * Turns a local tip into notice-coloured text with zero margin, chosen by tips.type: 11 puts the
 * user-total string, a space and tips.peopleup; -102 formats tips.text into the live-theme string
 * resource; 102, -101 and every other type show tips.text unchanged.
 */
package com.bralefen.push.chat.spannablehelper;

import android.text.SpannableStringBuilder;

import com.bralefen.R;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.utils.StringUtils;

public class TypeLocalHelper {

    /**
     * 本地提示
     */
    protected SpannableStringBuilder buildLocalTipText(ChatLocalTips tips) {
        switch (tips.type) {
            case 102:
            case -101:
                return ChatSpannableHelper.buildSpannableWithMarginRes(0,
                        ChatSpannableHelper.noticeColorRes, tips.text);
            case 11:
                //聊天房间人数
                String str = StringUtils.getString(R.string.chat_local_tip_user_total) + " " + tips.peopleup;
                return ChatSpannableHelper.buildSpannableWithMarginRes(0,
                        ChatSpannableHelper.noticeColorRes, str);
            case -102:
                //直播加上话题前缀
                String liveText = StringUtils.getString(R.string.chat_local_tip_live_theme, tips.text);
                return ChatSpannableHelper.buildSpannableWithMarginRes(0,
                        ChatSpannableHelper.noticeColorRes, liveText);
            // Unknown types fall through to the same output as 102 and -101, so a new type shows
            // its raw text until it gets a case of its own.
            default:
                break;
        }

        return ChatSpannableHelper.buildSpannableWithMarginRes(0,
                ChatSpannableHelper.noticeColorRes, tips.text);
    }

}
