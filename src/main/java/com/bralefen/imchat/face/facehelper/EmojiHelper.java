package com.bralefen.imchat.face.facehelper;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the emoji codes of chat texts ("[微笑]", ...) into the emoji characters they stand for.
 * The code table is built once by loadCache (the app does it at start); texts converted before
 * that keep their codes.
 */
public class EmojiHelper {

    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");
    private static EmojiHelper instance;

    private final Map<String, String> emojis = new LinkedHashMap<>();

    private EmojiHelper() {
    }

    public static synchronized EmojiHelper getInstance() {
        if (instance == null) {
            instance = new EmojiHelper();
        }
        return instance;
    }

    /** Builds the code table. */
    public synchronized void loadCache() {
        if (!emojis.isEmpty()) {
            return;
        }
        String[][] table = {
                {"[微笑]", "\uD83D\uDE42"}, {"[大笑]", "\uD83D\uDE04"}, {"[偷笑]", "\uD83E\uDD2D"},
                {"[害羞]", "\uD83D\uDE0A"}, {"[哭]", "\uD83D\uDE22"}, {"[大哭]", "\uD83D\uDE2D"},
                {"[生气]", "\uD83D\uDE20"}, {"[惊讶]", "\uD83D\uDE2E"}, {"[酷]", "\uD83D\uDE0E"},
                {"[亲亲]", "\uD83D\uDE18"}, {"[色]", "\uD83D\uDE0D"}, {"[睡]", "\uD83D\uDE34"},
                {"[爱心]", "\u2764\uFE0F"}, {"[心碎]", "\uD83D\uDC94"}, {"[赞]", "\uD83D\uDC4D"},
                {"[鼓掌]", "\uD83D\uDC4F"}, {"[玫瑰]", "\uD83C\uDF39"}, {"[礼物]", "\uD83C\uDF81"},
        };
        for (String[] row : table) {
            emojis.put(row[0], row[1]);
        }
    }

    /** The codes of the table, in its order (none before loadCache). */
    public synchronized List<String> getCodes() {
        return new ArrayList<>(emojis.keySet());
    }

    /**
     * The text with every known code replaced by its emoji.
     */
    public synchronized EmojiSpan parseEmoji(CharSequence text) {
        EmojiSpan span = new EmojiSpan();
        SpannableStringBuilder out = new SpannableStringBuilder(text);
        Matcher m = CODE.matcher(text);
        int shift = 0;
        int count = 0;
        while (m.find()) {
            String emoji = emojis.get(m.group());
            if (emoji != null) {
                out.replace(m.start() - shift, m.end() - shift, emoji);
                shift += (m.end() - m.start()) - emoji.length();
                count++;
            }
        }
        span.text = out;
        span.spanData[0] = count;
        span.spanData[1] = out.length();
        return span;
    }
}
