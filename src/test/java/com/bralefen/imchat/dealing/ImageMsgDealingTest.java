/*
 * Checks that ImageMsgDealing.sendImage uploads a picture and then sends a message that carries
 * the resulting signed URLs. setUp clears the DbManager singleton, routes HTTP through an
 * ApiStandIn server, and stores a user id, a token issued by that server and an empty preference
 * object. It also registers a Catcher on the default event bus, and tearDown unregisters it before
 * stopping the server. The test writes a small JPEG and calls sendImage. It then polls the caught
 * MessageBean events until a type-3 message has left STATUS_SENDING, and compares that message
 * with the server's stored object and stored message.
 */
package com.bralefen.imchat.dealing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.ApiStandIn;

/** An image message is compressed, signed, uploaded to the stand-in's store and sent. */
@RunWith(RobolectricTestRunner.class)
public class ImageMsgDealingTest {

    private ApiStandIn server;
    /**
     * Synchronized because the bus may deliver on another thread while the test thread scans;
     * iterating still needs the explicit lock taken in the polling loop.
     */
    private final List<MessageBean> events = Collections.synchronizedList(new ArrayList<MessageBean>());

    public class Catcher {
        @Subscribe
        public void onMessage(MessageBean message) {
            events.add(message);
        }
    }

    private final Catcher catcher = new Catcher();

    @Before
    public void setUp() throws Exception {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        // Nulls DbManager's static instance through reflection, so no manager left over from an
        // earlier test in the same JVM is reused with this test's application context.
        Field db = DbManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        server = ApiStandIn.start();
        server.useAsProxy();
        PreferenceManagerLite.putString("key_user_id", "u1");
        // The token comes from the running server's signIn, so the upload and send requests
        // authenticate against this server.
        PreferenceManagerLite.putString("key_user_token", server.signIn("u1"));
        PreferenceManagerLite.putString("key_user_pref", "{}");
        EventBusManager.getInstance().getDefaultBus().register(catcher);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().getDefaultBus().unregister(catcher);
        server.stop();
        // Clears the proxy properties so later tests do not route requests through a server that
        // has stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void sendImageUploadsThenSendsTheSignedUrls() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // The pixels are irrelevant; a 64×48 bitmap compressed at quality 90 only has to give
        // sendImage a readable, non-empty JPEG file.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        ImageMsgDealing.getInstance().sendImage("u2", picture.getAbsolutePath());

        MessageBean sent = null;
        // Gives the upload and send 15 seconds; each pass idles the main looper so work posted
        // there runs, then rescans everything caught so far.
        long end = System.currentTimeMillis() + 15000;
        while (sent == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (MessageBean m : events) {
                    // Type 3 is the value the sent content's type field is asserted to carry
                    // below. The scan keeps the last match, and any status other than sending
                    // counts as a result, so a failure is caught by the STATUS_SUCCESS assertion
                    // rather than by the timeout.
                    if (m.getType() == 3 && m.getStatus() != MessageBean.STATUS_SENDING) {
                        sent = m;
                    }
                }
            }
            // The short sleep lets the background upload thread make progress between scans.
            Thread.sleep(10);
        }
        assertTrue("no result for the image message: " + events, sent != null);
        assertEquals(MessageBean.STATUS_SUCCESS, sent.getStatus());

        // The server's object map must hold exactly one entry, so the picture was uploaded once
        // and not empty.
        Map<?, ?> objects = (Map<?, ?>) server.state.get("im.objects");
        assertEquals(1, objects.size());
        byte[] stored = (byte[]) objects.values().iterator().next();
        assertTrue(stored.length > 0);

        // url2 is a JSON string whose original_url points at the server's object endpoint and
        // whose sign2 is non-empty.
        JSONObject image = new JSONObject(sent.getUrl2());
        assertTrue(image.getString("original_url").contains("/oss/object?key="));
        assertFalse(image.getString("sign2").isEmpty());
        // the sent text carries the same urls
        Map<?, ?> messages = (Map<?, ?>) server.state.get("im.messages");
        // Only one message was sent, so the first stored entry is it; its content is itself JSON,
        // and its url2 must equal the local bean's url2 exactly.
        JSONObject content = new JSONObject(((JSONObject) messages.values().iterator().next()).getString("content"));
        assertEquals(3, content.getInt("type"));
        assertEquals(sent.getUrl2(), content.getString("url2"));
    }
}
