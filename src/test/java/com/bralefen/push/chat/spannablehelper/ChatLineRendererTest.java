/*
 * Builds chat lines with TypeChatHelper, TypeGiftHelper and TypeMemberJoinHelper from beans that
 * parseExtends fills, then checks the text and the foreground colour at chosen positions. setUp
 * stores the current user as me1, named Me, in preferences. It also registers an AuchorBean with
 * uid a1 for live l1 through ChatJsonUtils, and the gift test's receiver a1 matches that anchor.
 */
package com.bralefen.push.chat.spannablehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat-line renderers turn a parsed chat line, gift message and member join into
 * coloured text.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLineRendererTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEnvLite.setContext(app);
        PreferenceManagerLite.putString("key_user_id", "me1");
        PreferenceManagerLite.putString("key_user_nickname", "Me");
        AuchorBean anchor = new AuchorBean();
        anchor.uid = "a1";
        ChatJsonUtils.putAuchorBean("l1", anchor);
    }

    private int color(int res) {
        // Reads a colour resource so expected values follow the app's resources.
        return app.getResources().getColor(res);
    }

    /**
     * Takes the last of the spans covering index as returned by getSpans. If no span covers index,
     * the array is empty and spans.length - 1 is -1, which throws.
     */
    private static int colorAt(SpannableStringBuilder text, int index) {
        ForegroundColorSpan[] spans = text.getSpans(index, index + 1, ForegroundColorSpan.class);
        return spans[spans.length - 1].getForegroundColor();
    }

    @Test
    public void chatLineMentioningMeGetsTheSaysToYouLabel() throws Exception {
        ChatMsg msg = new ChatMsg();
        msg.type = 9;
        // parseExtends returns true once the sender and live id have been read.
        assertTrue(msg.parseExtends(0, new JSONObject("{\"liveid\":\"l1\",\"sender\":{\"uid\":\"u2\",\"nickname\":\"Bob\"}}")));
        // "@Me" matches the nickname stored in setUp, which makes this a mention of the current
        // user.
        msg.text = "@Me hi";

        SpannableStringBuilder line = new TypeChatHelper().buildChatMessage(msg);

        String sayToYou = app.getString(R.string.chat_msg_say_to_you);
        // The "@Me " prefix is replaced by the says-to-you label, giving "Bob <label> hi".
        assertEquals("Bob " + sayToYou + " hi", line.toString());
        assertEquals(color(R.color.chat_msg_yellow), colorAt(line, 0));
        // The last character is opaque white, 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, colorAt(line, line.length() - 1));
    }

    @Test
    public void giftToTheAnchorReadsSenderSentOneGift() throws Exception {
        ChatGift gift = new ChatGift();
        gift.type = 30;
        assertTrue(gift.parseExtends(0, new JSONObject("{\"liveid\":\"l1\","
                + "\"sender\":{\"uid\":\"u2\",\"nickname\":\"Bob\"},\"receiver\":{\"uid\":\"a1\",\"nickname\":\"Ann\"},"
                + "\"giftinfo\":{\"giftid\":\"g1\",\"giftname\":\"Rose\",\"subtype\":1,\"relativeInfo\":{\"property\":{}}}}")));

        SpannableStringBuilder line = new TypeGiftHelper().buildGiftSpannable(gift);

        // Sender, a space, the sent and one strings, then the gift name, with no other spaces.
        assertEquals("Bob " + app.getString(R.string.chat_sent) + app.getString(R.string.chat_one) + "Rose",
                line.toString());
        assertEquals(color(R.color.chat_msg_yellow), colorAt(line, 0));
        assertEquals(color(R.color.chat_msg_yellow), colorAt(line, line.length() - 1));
    }

    @Test
    public void memberJoinWelcomesTheUserInYellow() throws Exception {
        ChatJoinQuit join = new ChatJoinQuit();
        join.type = 10;
        assertTrue(join.parseExtends(0, new JSONObject("{\"liveid\":\"l1\",\"uid\":\"u3\",\"nickname\":\"Cat\",\"level\":5}")));

        SpannableStringBuilder line = new TypeMemberJoinHelper().buildJoinSpannable(join);

        // The expected text is written out in full rather than read from resources, with the
        // nickname Cat inside it.
        assertEquals("欢迎Cat进入房间", line.toString());
        assertEquals(color(R.color.chat_msg_yellow), colorAt(line, 0));
    }
}
