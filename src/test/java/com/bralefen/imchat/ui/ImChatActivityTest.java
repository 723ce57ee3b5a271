/*
 * Drives the conversation screen end to end on a Device with an ApiStandIn API server and a
 * PushStandIn push server. The test registers two users, signs one in, waits for the push login,
 * grants every permission still denied, and opens a deep link through ActivityH5Dispatch to reach
 * ImChatActivity. It then sends two texts, sends a picture through ActivityPhotoSourceChoose, and
 * recalls the first text by long press. At each step it reads rows back from the ListView adapter.
 * Helpers locate views by type and label in the decor view tree instead of by id.
 */
package com.bralefen.imchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.dispatch.ActivityH5Dispatch;
import com.bralefen.host.Device;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.utils.JhUtil;
import com.bralefen.me.ActivityPhotoSourceChoose;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.FileUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.AccountRoutes;
import standin.ApiStandIn;
import standin.PushStandIn;

/**
 * The conversation screen, opened by the app's deep link: two texts with emoji, a picture from the
 * photo chooser, one text recalled by a long press, each row drawn by the app's own helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatActivityTest {
    private ApiStandIn api;
    private PushStandIn push;
    private final Device device = new Device();

    @Before
    public void setUp() {
        api = ApiStandIn.start();
        api.useAsProxy();
        push = PushStandIn.start();
        push.useAsPushServer();
    }

    @After
    public void tearDown() {
        push.stop();
        api.stop();
    }

    /**
     * Polls up to 100 times, idling the device 50 ms each time (about 5 seconds in all), then
     * asserts once more so that a timeout fails with a clear assertion.
     */
    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Device.idle(Duration.ofMillis(50));
        }
        assertTrue(done.call());
    }

    /**
     * getView is called with a null convertView, so a fresh row is built on every call; the
     * message text is the row's second child, and the first child is the date header.
     */
    private static String text(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) ((LinearLayout) row).getChildAt(1)).getText().toString();
    }

    /**
     * Depth-first search in pre-order that returns the first view of the given type. When text is
     * given, it also requires that the view's text equals it, which assumes the type is a TextView
     * subclass. It returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fills the first EditText in the window and clicks the button whose label is the localized
     * send string; a null result from find would throw here.
     */
    private void send(ImChatActivity chat, String text) {
        find(chat.getWindow().getDecorView(), EditText.class, null).setText(text);
        find(chat.getWindow().getDecorView(), Button.class, chat.getString(R.string.imchat_send)).performClick();
    }

    @Test
    public void textsWithEmojiAPictureAndARecallAreDrawnByTheAppsHelpers() throws Exception {
        AuchorMeBean me = new AuchorMeBean();
        // Two accounts are created on the API server; only the writer is signed in and stored as
        // the current user, and the reader's id becomes the deep link's userid.
        me.uid = AccountRoutes.addUser(api, "13800000061", "secret1", "writer");
        me.token = api.signIn(me.uid);
        UserUtils.updateUserInfo(me);
        String peer = AccountRoutes.addUser(api, "13800000062", "secret1", "reader");
        device.launch(screen -> { });
        // Waits up to 10 seconds for the push server to see this user log in, which the test uses
        // as the sign that app initialization has completed.
        assertTrue(push.awaitLogin(me.uid, 10000)); // the app's init, emoji table included, has run
        // Grants exactly the permissions PermissionManager reports as denied, so the conversation
        // screen meets no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                new PermissionManager().getDeniedPermissions(RuntimeEnvironment.getApplication()).toArray(new String[0]));
        device.open(new Intent(Intent.ACTION_VIEW, Uri.parse("streamapp://streamapp.example/goto/lotteryrecordsbyuser?userid="
                + peer + "&nickname=reader")).setClass(RuntimeEnvironment.getApplication(), ActivityH5Dispatch.class));
        // follow returns the activity the dispatch started, which the cast asserts is the
        // conversation screen.
        ImChatActivity chat = (ImChatActivity) device.follow();
        ListView list = find(chat.getWindow().getDecorView(), ListView.class, null);

        send(chat, "你好[微笑]");
        send(chat, "[赞][赞]");
        // Waits for two rows and for the second row's text to contain no '('. The assertions then
        // show the bracket codes rendered as emoji: "你好[微笑]" becomes 你好 plus one emoji, and
        // "[赞][赞]" becomes two identical emoji.
        await(() -> list.getAdapter().getCount() == 2 && !text(list, 1).contains("("));
        assertEquals("你好\uD83D\uDE42", text(list, 0));
        assertEquals("\uD83D\uDC4D\uD83D\uDC4D", text(list, 1));
        View first = list.getAdapter().getView(0, null, list);
        // The first row's header shows formatDate of the current time. The second row, sent right
        // after it, has its header hidden (GONE).
        assertEquals(JhUtil.formatDate(System.currentTimeMillis()), ((TextView) ((LinearLayout) first).getChildAt(0)).getText().toString());
        assertEquals(View.GONE, ((LinearLayout) list.getAdapter().getView(1, null, list)).getChildAt(0).getVisibility());

        // A picture: the photo chooser, the gallery's answer, back to the conversation.
        find(chat.getWindow().getDecorView(), Button.class, chat.getString(R.string.imchat_picture)).performClick();
        // Clicking the picture button opens the photo chooser, and pressing layout_pick there
        // starts a gallery request for a result.
        Activity chooser = device.follow();
        assertEquals(ActivityPhotoSourceChoose.class, chooser.getClass());
        chooser.findViewById(R.id.layout_pick).performClick();
        Device.idle(Duration.ofMillis(300));
        File picture = new File(chat.getCacheDir(), "picked.jpg");
        // The picked file has to exist before the gallery result is delivered, so that the chat
        // screen can read it.
        FileUtils.saveBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), picture.getAbsolutePath());
        ShadowActivity.IntentForResult gallery = shadowOf(chooser).getNextStartedActivityForResult();
        // Replays the recorded gallery request with RESULT_OK and the file's Uri; afterwards the
        // chooser is gone and the conversation is in front again.
        shadowOf(chooser).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(chat, device.front());
        // The picture becomes the third row, and the wait continues until its status reaches
        // STATUS_SUCCESS, that is, until the upload and send have completed.
        await(() -> list.getAdapter().getCount() == 3
                && ((MessageBean) list.getAdapter().getItem(2)).getStatus() == MessageBean.STATUS_SUCCESS);
        // In an image row the third child is the SimpleDraweeView thumbnail; it must be visible
        // and have a controller attached.
        SimpleDraweeView thumb = (SimpleDraweeView) ((LinearLayout) list.getAdapter().getView(2, null, list)).getChildAt(2);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertTrue(thumb.hasController());

        // A long press recalls the first text.
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, list.getAdapter().getItemId(0));
        await(() -> chat.getString(R.string.imchat_msg_return).equals(text(list, 0)));
        assertEquals("\uD83D\uDC4D\uD83D\uDC4D", text(list, 1));
    }
}
