/*
 * TextView that sends all of its text through EmojiHelper.parseEmoji before showing it. The
 * overridden setText displays the parsed text and keeps the first two span values, which
 * getSpanData returns. The constructors read size and layout attributes and then set the current
 * text again, so text given in XML also goes through the parser. The size and offset setters only
 * store their values.
 */
package com.bralefen.views.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.imchat.face.facehelper.EmojiHelper;
import com.bralefen.imchat.face.facehelper.EmojiSpan;

/**
 * Custom TextView with support for Smileys
 */
public class EmojiconTextView extends TextView {
    private int emojiconSize;
    private int[] spanData;
    private int emojiAlignment = 0;

    private int emojiGravity = -1;
    private int emojiconYOffset = 0;

    public EmojiconTextView(Context context) {
        super(context);
        applyAttributes(null);
        init();
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
        init();
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
        init();
    }

    private void init() {
    }

    private void applyAttributes(final AttributeSet attrs) {
        if (attrs == null) {
            emojiconSize = (int) getTextSize();
        } else {
            // Index 0 falls back to the text size, index 1 to -1 and index 2 to 0 when the
            // attribute is absent; the TypedArray is recycled once they are read.
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
            emojiconSize = (int) a.getDimension(0, getTextSize());
            emojiAlignment = a.getInteger(2, 0);
            emojiGravity = a.getInteger(1, -1);
            a.recycle();
        }
        // Setting the text again runs text that the TextView constructor already set through the
        // overridden, parsing setText.
        setText(getText());// force using Emojicon text
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null becomes empty text, so the parser always gets a non-null sequence.
        if (text == null)
            text = "";
        EmojiSpan span = EmojiHelper.getInstance().parseEmoji(text);
        // The TextView constructor can call setText before this class's fields are initialised, so
        // the array is created on first use rather than in a field initialiser.
        if (spanData == null) {
            spanData = new int[2];
        }
        spanData[0] = span.spanData[0];
        spanData[1] = span.spanData[1];
        super.setText(span.text, type);
    }


    public int[] getSpanData() {
        return spanData;
    }


    /**
     * Set the size of emojicon in pixels.
     */
    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
    }

    /**
     * Set the vertical offset of emojicons in pixels.
     */
    public void setEmojiconYOffset(int pixels) {
        emojiconYOffset = pixels;
    }
}
