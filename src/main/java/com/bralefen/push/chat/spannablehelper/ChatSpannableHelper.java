/*
 * Builds the colored text of chat lines in a room. buildChatLine picks a helper by message kind,
 * and those helpers pass text segments and color arrays to the buildSpannable methods, which join
 * the non-empty segments and put one ForegroundColorSpan on each. Space for a room role icon is
 * made in one of two ways: on API 21 and up, a one-line leading margin span; below that, indent
 * text put before the first segment. The static state is shared by every caller. applyTextMode
 * sets the indent and the measuring text size, textBuffer is reused by each build, and the chat
 * and gift helpers rewrite some color arrays in place.
 */
package com.bralefen.push.chat.spannablehelper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.DisplayUtils;

public class ChatSpannableHelper {
    public static final String       DEFAULT_INDENT      = "   \u3000  ";
    public static final String       SPACE_SEPARATOR     = " ";
    public static String             prefixIndent;
    public static String             badgeIndent;
    public static String             labelIndent;
    public static String             extraIndent;
    /**
     * Put before a tourist's nickname in a join line; tourists have no role icon, so it is empty.
     */
    public static String             namePrefix          = "";
    /**
     * Indent text put before the first segment below API 21 when the author has a valid room role
     * icon. applyTextMode sets it to ideographIndentMedium in large mode and to levelIndent
     * otherwise.
     */
    public static String             currentIndent;
    public static final String       PLAIN_SPACE         = " ";
    public static int                levelIconWidth;
    public static int                nobleIconWidth;
    public static int                fansGroupIconWidth;
    public static int                titleCardIconWidth;
    /**
     * Width in pixels of the leading margin kept for a room role icon on API 21 and up. It is set
     * by applyTextMode and read by getRoleIconOffset.
     */
    public static int                roleIconWidth;
    public static final String       NAME_FORMAT         = "%s %s";
    public static final String       levelIndent         = "   \u3000  ";
    public static final String       ideographIndentShort = "\u3000\u3000 ";
    public static final String       ideographIndentWide  = "\u3000        ";
    public static final String       ideographIndentMedium = "\u3000\u3000    ";
    public static final String       ideographIndentMediumAlt = "\u3000\u3000    ";
    public static final String       ideographIndentLong  = "   \u3000\u3000  ";
    public static final String       ideographIndentExtra = "\u3000\u3000      ";
    public static final String       ideographIndentMax   = "\u3000\u3000\u3000\u3000   ";
    /**
     * Paint whose text size follows the chat text mode. It is declared before the static block, so
     * it already exists when that block calls applyTextMode.
     */
    private static TextPaint         measurePaint        = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds color resource ids, not color values, so readers pass its entries through getColor;
     * buildJoinQuitSpannable does this with index 1.
     */
    public static final int[]        yellowPair          = new int[] {R.color.chat_msg_yellow, R.color.chat_msg_yellow};
    public static final int[]        nobleColors         = new int[] {R.color.chat_msg_noble_color};
    public static final int[]        yellowWhiteYellowColors = new int[] {R.color.chat_yellow, R.color.alpha80_white,
                                                                          R.color.chat_yellow};
    public static final int[]        whiteRedColors      = new int[] {R.color.alpha80_white, R.color.chat_red};
    public static final int[]        noticeColors        = new int[] {R.color.chat_msg_notice_color};
    public static final int[]        yellowColor         = new int[] {R.color.chat_yellow};
    public static final int[]        blueYellowColors    = new int[] {R.color.chat_blue, R.color.chat_yellow};
    public static final int[]        yellowSingleColor   = new int[] {R.color.chat_msg_yellow};
    /**
     * Unlike the arrays above, these hold color values resolved through getColor once, at class
     * load, so they suit the builders that take color ints.
     */
    public static final int[]        resolvedWhiteYellowColors = new int[] { AppEnvLite.getContext().getResources().getColor(R.color.alpha80_white),
        AppEnvLite.getContext().getResources().getColor(R.color.chat_yellow) };
    public static final int[]        yellowPairFirst     = new int[] { AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow),
        AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow) };
    public static final int[]        yellowPairSecond    = new int[] { AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow),
        AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow) };
    public static final int[]        yellowQuad          = new int[] { AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow),
        AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow),
        AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow),
        AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow) };
    public static final int[]        yellowPairThird     = new int[] { AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow),
        AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow) };
    public static final int[]        yellowPairFourth    = new int[] { AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow),
        AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow) };
    /**
     * The array reference is final but its contents are not. TypeGiftHelper overwrites both
     * entries on every gift line, so after the first gift this array holds chat_msg_yellow or the
     * noble color instead of its starting white and yellow.
     */
    public static final int[]        resolvedWhiteYellowPair = new int[] { AppEnvLite.getContext().getResources().getColor(R.color.alpha80_white),
        AppEnvLite.getContext().getResources().getColor(R.color.chat_yellow) };
    public static final int[]        noticeColorRes      = new int[] { R.color.chat_msg_notice_color };
    /**
     * Screen density decides the trailing space. At density 3.0 or less the value ends with an
     * ASCII space; above 3.0 it is three ideographic spaces only.
     */
    public static final String       ideographSpacing    = (DisplayUtils.getDensity() <= 3.0F) ? "\u3000\u3000\u3000 " : "\u3000\u3000\u3000";
    /**
     * At density 3.0 or more this is two plain spaces, below it one. At exactly 3.0, both this and
     * ideographSpacing take their longer form.
     */
    public static final String       asciiSpacing        = (DisplayUtils.getDensity() >= 3.0F) ? (ChatSpannableHelper.PLAIN_SPACE + ChatSpannableHelper.PLAIN_SPACE)
                                                                                                : ChatSpannableHelper.PLAIN_SPACE;
    /**
     * getDimension returns pixels as a float. Width and margin are each truncated to int before
     * adding, so 30.6 and 4.7 pixels give 30 + 4 = 34.
     */
    public static final int          largeUserLevelSpace = (int)BaseApplication.getContext().getResources().getDimension(R.dimen.large_chat_user_level_width)
                              + (int)BaseApplication.getContext().getResources().getDimension(R.dimen.large_chat_user_level_margin);
    public static final int          largeNobleSpace = (int)BaseApplication.getContext().getResources().getDimension(R.dimen.large_chat_noble_width)
                          + (int)BaseApplication.getContext().getResources().getDimension(R.dimen.large_chat_noble_margin);
    public static final int          largeFansGroupLevelSpace = (int)BaseApplication.getContext().getResources().getDimension(R.dimen.large_chat_fansgroup_level_width)
                                   + (int)BaseApplication.getContext().getResources().getDimension(R.dimen.large_chat_fansgroup_level_margin);
    public static final int          largeTitleCardWidth = (int)BaseApplication.getContext().getResources().getDimension(R.dimen.large_chat_title_card_view_width);
    /**
     * Pairs the normal-size level width with the large-size level margin.
     */
    public static final int          normalUserLevelSpace = (int)BaseApplication.getContext().getResources().getDimension(R.dimen.normal_chat_user_level_width)
                               + (int)BaseApplication.getContext().getResources().getDimension(R.dimen.large_chat_user_level_margin);
    /**
     * Here only the width is truncated before the float margin is added, and the sum is truncated
     * once, so 30.6 and 4.7 pixels give (int)(30 + 4.7) = 34.
     */
    public static final int          normalNobleSpace = (int)((int)BaseApplication.getContext().getResources().getDimension(R.dimen.normal_chat_noble_width)
                           + BaseApplication.getContext().getResources().getDimension(R.dimen.normal_chat_noble_margin));
    public static final int          normalFansGroupLevelWidth = (int)BaseApplication.getContext().getResources().getDimension(R.dimen.normal_chat_fansgroup_level_width);
    public static final int          normalTitleCardSpace = (int)BaseApplication.getContext().getResources().getDimension(R.dimen.normal_chat_title_card_view_width)
                               + (int)BaseApplication.getContext().getResources().getDimension(R.dimen.normal_chat_title_card_margin);
    public static final int          normalProomRoleIconWidth = (int)BaseApplication.getContext().getResources().getDimension(R.dimen.normal_proom_role_icon_width);
    /**
     * Four color values shared across calls. TypeChatHelper refills them for each chat message,
     * one per text segment, before passing them to the builders.
     */
    public static int[]              segmentColors;
    /**
     * Scratch buffer shared by the buildSpannable methods. Each call clears it first and copies
     * its text into a new SpannableStringBuilder, so no result keeps a reference to it.
     */
    public static StringBuffer       textBuffer;

    static {
        // Static initializers run in textual order, so each field above, measurePaint included, is
        // already set when this call picks the normal text mode.
        applyTextMode(false);
        segmentColors = new int[4];
        textBuffer = new StringBuffer();
    }

    /**
     * Switches the static layout state between large and normal chat text. It picks the indent
     * string used below API 21 and sets measurePaint's text size from the matching dimension
     * resource.
     */
    public static void applyTextMode(final boolean useLargeSize) {
        currentIndent = (useLargeSize ? ChatSpannableHelper.ideographIndentMedium : ChatSpannableHelper.levelIndent);
        // Both branches give normalProomRoleIconWidth, so the API 21 margin does not change with
        // the mode.
        roleIconWidth = (useLargeSize ? ChatSpannableHelper.normalProomRoleIconWidth
                                      : ChatSpannableHelper.normalProomRoleIconWidth);
        if (useLargeSize) {
            ChatSpannableHelper.measurePaint.setTextSize(
                BaseApplication.getContext().getResources()
                               .getDimensionPixelSize(R.dimen.chat_comment_textsize_large));
        }
        else {
            ChatSpannableHelper.measurePaint.setTextSize(
                BaseApplication.getContext().getResources()
                               .getDimensionPixelSize(R.dimen.chat_comment_textsize_normal));
        }
    }

    /**
     * The chat line of a room's message by its kind: a chat text, a gift, a member join (a
     * tourist's, type 193, by its label) or a local tip. Null for another kind, or where the
     * renderer makes no line.
     */
    public static SpannableStringBuilder buildChatLine(final BaseChat chat) {
        if (chat instanceof ChatMsg) {
            return new TypeChatHelper().buildChatMessage((ChatMsg) chat);
        } else if (chat instanceof ChatGift) {
            return new TypeGiftHelper().buildGiftSpannable((ChatGift) chat);
        } else if (chat instanceof ChatJoinQuit) {
            final ChatJoinQuit join = (ChatJoinQuit) chat;
            return join.type == 193 ? new TypeMemberJoinHelper().buildTouristJoinSpannable(join)
                                    : new TypeMemberJoinHelper().buildJoinSpannable(join);
        } else if (chat instanceof ChatLocalTips) {
            return new TypeLocalHelper().buildLocalTipText((ChatLocalTips) chat);
        }
        return null;
    }

    /**
     * Joins the non-empty segments of array2 into one text and colors them in order with the color
     * values in array. array needs at least as many entries as there are non-empty segments, or
     * indexing it fails.
     */
    public static SpannableStringBuilder buildSpannable(final boolean b, final String currentIndent, final int[] array,
                                                        final String... array2) {
        int i = array2.length;
        final StringBuffer textBuffer = ChatSpannableHelper.textBuffer;
        // The buffer is static and shared, so it is emptied before use.
        textBuffer.delete(0, ChatSpannableHelper.textBuffer.length());
        // Empty segments are skipped and shorten the number of colored segments
        for (int j = 0; j < i; ++j) {
            if (TextUtils.isEmpty(array2[j])) {
                --i;
            }
            else {
                textBuffer.append(array2[j]);
            }
        }
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textBuffer.toString());
        int n = 0;
        int length2;
        // Spans are placed by position: the k-th color covers the length of the k-th segment. With
        // segments "Ann ", "hi" and a null last one, the text is "Ann hi" and i drops to 2; color
        // 0 covers 0..4 and color 1 covers 4..6.
        for (int k = 0; k < i; ++k, n = length2) {
            final int length = array2[k].length();
            length2 = n + length;
            // Flag 34 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE: text inserted later at a span's end
            // joins that span.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(array[k]), n, length2, 34);
        }
        return spannableStringBuilder;
    }

    /**
     * Joins and colors like buildSpannable, taking color values. It then adds a ChatLeadingMargin
     * of n pixels over the whole text, so the first line starts n pixels in.
     */
    public static SpannableStringBuilder buildSpannableWithMargin(final int n, final int[] array, final String... array2) {
        int i = array2.length;
        final StringBuffer textBuffer = ChatSpannableHelper.textBuffer;
        textBuffer.delete(0, ChatSpannableHelper.textBuffer.length());
        for (int j = 0; j < i; ++j) {
            if (TextUtils.isEmpty(array2[j])) {
                --i;
            }
            else {
                textBuffer.append(array2[j]);
            }
        }
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textBuffer.toString());
        int n2 = 0;
        int length2;
        for (int k = 0; k < i; ++k, n2 = length2) {
            final int length = array2[k].length();
            length2 = n2 + length;
            // Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE, so text inserted at either end of a
            // segment takes that segment's color.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(array[k]), n2, length2, 18);
        }
        // The margin span has a line count of 1, so only the first line is indented and wrapped
        // lines start at the edge. With n of 0, nothing is indented.
        spannableStringBuilder.setSpan(new ChatLeadingMargin(1, n), 0, spannableStringBuilder.length(), 18);
        return spannableStringBuilder;
    }

    /**
     * Like buildSpannableWithMargin, but array holds color resource ids, each resolved through
     * getColor as its span is made.
     */
    public static SpannableStringBuilder buildSpannableWithMarginRes(final int n, final int[] array, final String... array2) {
        int i = array2.length;
        final StringBuffer textBuffer = ChatSpannableHelper.textBuffer;
        textBuffer.delete(0, ChatSpannableHelper.textBuffer.length());
        for (int j = 0; j < i; ++j) {
            if (TextUtils.isEmpty(array2[j])) {
                --i;
            }
            else {
                textBuffer.append(array2[j]);
            }
        }
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textBuffer.toString());
        int n2 = 0;
        int length2;
        for (int k = 0; k < i; ++k, n2 = length2) {
            final int length = array2[k].length();
            length2 = n2 + length;
            spannableStringBuilder.setSpan(new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(array[k])), n2,
                                           length2, 18);
        }
        spannableStringBuilder.setSpan(new ChatLeadingMargin(1, n), 0, spannableStringBuilder.length(), 18);
        return spannableStringBuilder;
    }

    /**
     * Margin width for the author's role icon: roleIconWidth when the author is non-null and
     * isProomRoleIncoValid is true, else 0.
     */
    static int getRoleIconOffset(final AuchorBean auchorBean) {
        int n = 0;
        if (auchorBean != null && auchorBean.isProomRoleIncoValid()) {
            n = 0 + ChatSpannableHelper.roleIconWidth;
        }
        return n;
    }

    /**
     * Text counterpart of getRoleIconOffset for systems below API 21. It returns currentIndent
     * under the same condition, else the empty string.
     */
    public static String getRoleIndent(final AuchorBean auchorBean) {
        String s = "";
        if (auchorBean != null && auchorBean.isProomRoleIncoValid()) {
            s += ChatSpannableHelper.currentIndent;
        }
        return s;
    }

    /**
     * Leading margin span that keeps indentWidth pixels at the start of the first lineCount lines
     * of its paragraph and draws nothing in that space.
     */
    static class ChatLeadingMargin implements LeadingMarginSpan.LeadingMarginSpan2
    {
        private final int lineCount;
        private final int indentWidth;

        ChatLeadingMargin(final int lineCount, final int indentWidth) {
            this.lineCount = lineCount;
            this.indentWidth = indentWidth;
        }

        @Override
        public void drawLeadingMargin(final Canvas canvas, final Paint paint, final int n, final int n2, final int n3, final int n4,
                                      final int n5, final CharSequence charSequence, final int n6, final int n7, final boolean b,
                                      final Layout layout) {
        }

        @Override
        public int getLeadingMargin(final boolean b) {
            int indentWidth;
            if (b) {
                indentWidth = this.indentWidth;
            }
            else {
                indentWidth = 0;
            }
            return indentWidth;
        }

        @Override
        public int getLeadingMarginLineCount() {
            return this.lineCount;
        }
    }

    // Before API 21 the role icon space is made with indent text instead of a leading margin span
    static class ChatTextSpannableCompat
    {
        /**
         * Builds a join line from s with room for the author's role icon. On API 21 and up that
         * room is a margin span; below it, indent text goes before s. The whole line is colored
         * with the resolved second color of yellowPair.
         */
        @Nullable
        static SpannableStringBuilder buildJoinQuitSpannable(final ChatJoinQuit chatJoinQuit, final AuchorBean auchorBean, final String s,
                                                             final int n) {
            final String roleIndent = getRoleIndent(auchorBean);
            final int roleIconOffset = getRoleIconOffset(auchorBean);
            // True below API 21, where the indent text path is used.
            final boolean b = Build.VERSION.SDK_INT < 21;
            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            final int[] yellowPair = ChatSpannableHelper.yellowPair;
            if (!b) {
                spannableStringBuilder.append(s);
                spannableStringBuilder.setSpan(new ChatLeadingMargin(1, roleIconOffset), 0, spannableStringBuilder.length(),
                                               34);
            }
            else {
                // Below API 21 the indent text is part of the line, so the color span set next
                // covers it too.
                spannableStringBuilder.append(roleIndent + s);
            }
            spannableStringBuilder.setSpan(
                new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(yellowPair[1])), 0,
                spannableStringBuilder.length(), 34);
            return spannableStringBuilder;
        }

        /**
         * Chat text builder that picks the role icon spacing by API level. On API 21 and up it
         * uses a margin span through buildSpannableWithMargin; below it, an indent prefixed to the
         * first segment. In both paths array holds color values.
         */
        static SpannableStringBuilder buildTextSpannable(final AuchorBean auchorBean, final int[] array, final String... array2) {
            if (Build.VERSION.SDK_INT >= 21) {
                return buildSpannableWithMargin(getRoleIconOffset(auchorBean), array, array2);
            }
            final String roleIndent = getRoleIndent(auchorBean);
            SpannableStringBuilder spannableStringBuilder;
            // A null segment list gives an empty line with no spans.
            if (array2 == null) {
                spannableStringBuilder = new SpannableStringBuilder();
            }
            else {
                if (array2.length > 0) {
                    // This writes into the caller's array. Because the first segment grows by the
                    // indent, color 0 covers the indent as well.
                    array2[0] = roleIndent + array2[0];
                }
                spannableStringBuilder = buildSpannable(false, "", array, array2);
            }
            return spannableStringBuilder;
        }
    }
}
