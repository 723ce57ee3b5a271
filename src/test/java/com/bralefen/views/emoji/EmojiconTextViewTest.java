/*
 * Loads EmojiHelper's cache, then checks that EmojiconTextView replaces the bracketed codes in the
 * text it is given with emoji characters. getSpanData's first value is 2 for the two codes here,
 * and null text reads back as an empty string.
 */
package com.bralefen.views.emoji;

import static org.junit.Assert.assertEquals;

import com.bralefen.imchat.face.facehelper.EmojiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Emoji text: the emoji codes of a text are shown as emojis. */
@RunWith(RobolectricTestRunner.class)
public class EmojiconTextViewTest {

    @Test
    public void codesInTextAreShownAsEmojis() {
        // The cache is loaded before the view converts any text.
        EmojiHelper.getInstance().loadCache();
        EmojiconTextView view = new EmojiconTextView(RuntimeEnvironment.getApplication());
        view.setText("hi[微笑]and[赞]");
        assertEquals("hi\uD83D\uDE42and\uD83D\uDC4D", view.getText().toString());
        assertEquals(2, view.getSpanData()[0]);
        view.setText(null);
        assertEquals("", view.getText().toString());
    }
}
