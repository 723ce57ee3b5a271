package com.bralefen.imchat.face.facehelper;

/**
 * A text with its emoji codes replaced: a is the text to show, b holds {emoji count, length of
 * a}.
 */
public class EmojiSpan {
    public CharSequence a;
    public int[] b = new int[2];
}
