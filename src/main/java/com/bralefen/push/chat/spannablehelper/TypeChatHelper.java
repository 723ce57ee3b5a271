/*
 * Turns a chat text message into a colored line. It detects and strips a leading mention of the
 * current user, takes the author's verified name, and fills ChatSpannableHelper.segmentColors by
 * official status, noble id and the sing case. It then hands the segments to
 * ChatTextSpannableCompat.buildTextSpannable.
 */
package com.bralefen.push.chat.spannablehelper;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.StringUtils;

public class TypeChatHelper {

    /**
     * The segments are the name with a trailing space; for a mention, the say-to-you string; then
     * the message and the optional sing label. A null sing label is dropped by the builder.
     * segmentColors is shared, but each ForegroundColorSpan stores its color value when made, so
     * refilling the array for the next message leaves earlier lines unchanged.
     */
    public SpannableStringBuilder buildChatMessage(final ChatMsg chatMsg) {
        String singLabel = null;
        if (chatMsg == null) {
            return null;
        }
        else {
            // True only when the text starts with "@" followed by the user's own nickname and the
            // message was not sent by this user.
            final boolean mention = this.isMentionOfSelf(chatMsg.text, chatMsg.isSender);
            String strippedMessage = chatMsg.text;
            if (mention) {
                strippedMessage = this.stripSelfMention(chatMsg.text);
            }
            String s = strippedMessage;
            // stripSelfMention returns null for a text that is only the mention, and that null
            // becomes the empty string here.
            if (TextUtils.isEmpty(strippedMessage)) {
                s = "";
            }
            String verifiedName = "";
            if (chatMsg.mAuthorBean != null) {
                verifiedName = chatMsg.mAuthorBean.getVerifiedName();
                if (TextUtils.isEmpty(verifiedName)) {
                    verifiedName = "";
                }
            }
            int color = BaseApplication.getContext().getResources().getColor(R.color.chat_msg_yellow);
            final int color2 = BaseApplication.getContext().getResources().getColor(R.color.chat_msg_noble_color);
            final int color3 = BaseApplication.getContext().getResources().getColor(R.color.chat_yellow);
            final int color4 = BaseApplication.getContext().getResources().getColor(R.color.chat_msg_notice_color);
            // Official authors get the notice color on all four segments, and none of the noble or
            // sing rules below apply.
            if ((chatMsg.mAuthorBean != null && chatMsg.mAuthorBean.verifiedinfo != null && chatMsg.mAuthorBean.verifiedinfo.official) ? true : false) {
                ChatSpannableHelper.segmentColors[0] = (ChatSpannableHelper.segmentColors[1] = (ChatSpannableHelper.segmentColors[2] = (ChatSpannableHelper.segmentColors[3] = color4)));
            }
            else {
                ChatSpannableHelper.segmentColors[0] = color;
                // -1 is the color int for opaque white.
                ChatSpannableHelper.segmentColors[1] = (ChatSpannableHelper.segmentColors[2] = (ChatSpannableHelper.segmentColors[3] = -1));
                // Integer.parseInt throws NumberFormatException for a noble id that is not a
                // number, and that exception leaves this method.
                if (chatMsg.mAuthorBean != null && chatMsg.mAuthorBean.noble != null && (Integer.parseInt(chatMsg.mAuthorBean.noble.id) == 2 || Integer.parseInt(chatMsg.mAuthorBean.noble.id) == 3)) {
                    ChatSpannableHelper.segmentColors[0] = color2;
                }
                else {
                    ChatSpannableHelper.segmentColors[0] = color;
                }
                // Type 9 with a positive songid: segment 1 takes the noble color only for noble id
                // 3. Segment 2, or segment 3 after a mention, is the sing label.
                if (chatMsg.type == 9 && chatMsg.songid > 0) {
                    if (chatMsg.mAuthorBean != null && chatMsg.mAuthorBean.noble != null && Integer.parseInt(chatMsg.mAuthorBean.noble.id) == 3) {
                        ChatSpannableHelper.segmentColors[1] = color2;
                    }
                    else {
                        ChatSpannableHelper.segmentColors[1] = -1;
                    }
                    if (ChatJsonUtils.isAuchorUid(chatMsg.mRelateId, UserUtils.getUserId())) {
                        singLabel = StringUtils.getString(R.string.chat_msg_sing, new Object[0]);
                        // A mention adds the say-to-you segment, which moves the sing label from
                        // index 2 to 3. Without a mention the segments are name, text, sing label.
                        ChatSpannableHelper.segmentColors[mention ? 3 : 2] = color3;
                    }
                }
                else {
                    if (chatMsg.mAuthorBean != null) {
                        if (chatMsg.mAuthorBean.noble != null) {
                            if (Integer.parseInt(chatMsg.mAuthorBean.noble.id) == 3) {
                                // Outside the sing case, noble id 3 gives every segment after the
                                // name the noble color.
                                ChatSpannableHelper.segmentColors[3] = (ChatSpannableHelper.segmentColors[2] = (ChatSpannableHelper.segmentColors[1] = color2));
                            }
                        }
                    }
                }
            }
            if (mention) {
                return ChatSpannableHelper.ChatTextSpannableCompat.buildTextSpannable(chatMsg.mAuthorBean, ChatSpannableHelper.segmentColors, new String[] { verifiedName + " ", StringUtils.getString(R.string.chat_msg_say_to_you, new Object[0]), s, singLabel });
            }
            return ChatSpannableHelper.ChatTextSpannableCompat.buildTextSpannable(chatMsg.mAuthorBean, ChatSpannableHelper.segmentColors, new String[] { verifiedName + " ", s, singLabel });
        }
    }

    private boolean isMentionOfSelf(final String s, final boolean b) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        if (b) {
            return false;
        }
        // An indexOf result of 0 means the text starts with the mention.
        return s.indexOf("@" + UserUtils.getNickname()) == 0;
    }

    private String stripSelfMention(final String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        final String string = "@" + UserUtils.getNickname();
        if (s.indexOf(string) == 0) {
            // Example: with nickname Ann, "@Ann" gives null and "@Ann hi" gives " hi".
            if (s.length() == string.length()) {
                return null;
            }
            return s.substring(string.length(), s.length());
        }
        return s;
    }
}
