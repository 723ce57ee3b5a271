package com.bralefen.imchat.face.facehelper;

/**
 * A text with its emoji codes replaced: the text to show, and {emoji count, length of the text}.
 */
public class EmojiSpan {
    public CharSequence text;
    public int[] spanData = new int[2];
}
