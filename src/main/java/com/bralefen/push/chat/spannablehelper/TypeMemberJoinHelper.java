/*
 * Builds coloured welcome lines for chat members who join. A join with an author bean becomes a
 * welcome sentence, which ChatSpannableHelper's compat builder styles using the bean's level. A
 * tourist's label becomes the name prefix, the nickname and the label, tinted with the two colours
 * of yellowPair. Both public entry points return null when there is nothing to show, so callers
 * must check the result.
 */
package com.bralefen.push.chat.spannablehelper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TypeMemberJoinHelper {

    /**
     * 成员加入
     */
    protected SpannableStringBuilder buildJoinSpannable(ChatJoinQuit data) {
        SpannableStringBuilder contents = null;
        // The null check only passes the result through, so the result is the same as calling
        // buildAuthorJoinSpannable directly.
        contents = buildAuthorJoinSpannable(data);
        if (contents != null) {
            return contents;
        }
        return null;
    }

    /**
     * 游客成员加入
     */
    public SpannableStringBuilder buildTouristJoinSpannable(ChatJoinQuit data) {
        SpannableStringBuilder contents = null;
        contents = buildTouristLabelSpannable(data.mTouristUserLabel);
        if (contents != null) {
            return contents;
        }
        return null;
    }

    /**
     * 主播加入
     */
    private SpannableStringBuilder buildAuthorJoinSpannable(ChatJoinQuit data) {
        // A null event or an event with no author bean yields null rather than an empty welcome
        // line.
        if (data == null || data.mAuthorBean == null) return null;

        AuchorBean bean = data.mAuthorBean;
        String content = "欢迎" + bean.getVerifiedName() + "进入房间";
        int level = bean.level;

        if (content == null) return null;

        // The welcome sentence holds the verified name, and the bean's level goes to the shared
        // compat builder, which does all of the styling.
        SpannableStringBuilder res = ChatSpannableHelper.ChatTextSpannableCompat.buildJoinQuitSpannable(data, bean,
                content, level);

        return res;
    }

    /**
     * 游客标签
     */
    private SpannableStringBuilder buildTouristLabelSpannable(ChatJoinQuit.TouristUserLabel data) {
        if (data == null) return null;

        final String name = data.nickname;
        if (TextUtils.isEmpty(name)) return null;
        final String prefix = ChatSpannableHelper.namePrefix;

        final String rawLabel;
        // ChatJsonUtils.isAuchorUid is given the tourist's user id and the current user's id, and
        // its answer decides whether authorLabel or userLabel is shown.
        if (ChatJsonUtils.isAuchorUid(data.userid, UserUtils.getUserId())) {
            rawLabel = data.authorLabel;
        } else {
            rawLabel = data.userLabel;
        }
        if (!TextUtils.isEmpty(rawLabel)) {
            // Each '#' in the label becomes a space, so "VIP#new" is shown as "VIP new".
            final String label = rawLabel.replace("#", " ");

            List<String> texts = new ArrayList<String>();
            texts.add(StringUtils.format("%s%s%s", prefix, name, " "));
            texts.add(label);

            StringBuilder builder = new StringBuilder();
            for (int i = 0, n = texts.size(); i < n; i++) {
                builder.append(texts.get(i));
            }

            final SpannableStringBuilder newContent = new SpannableStringBuilder(builder.toString());
            final int[] colorIndexs = ChatSpannableHelper.yellowPair;
            // indexOf finds the first match, so the second colour lands on the nickname only if
            // the prefix does not itself contain the nickname. For example, with nickname "Tom",
            // the text is prefix + "Tom VIP new" and startAuthor equals the prefix length.
            final int startAuthor = builder.indexOf(name);
            ForegroundColorSpan span = new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(colorIndexs[0]));
            // The first colour covers the whole text. The second span is set later over the name
            // alone and sits on top of it there, so the name shows colour [1] and everything else
            // shows colour [0].
            newContent.setSpan(span, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            span = new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(colorIndexs[1]));
            int end = startAuthor + name.length();
            newContent.setSpan(span, startAuthor, end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            return newContent;
        }

        return null;
    }
}
