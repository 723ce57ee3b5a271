/*
 * Drives a real PersonalShareMenu inside a Robolectric activity. tap fills the menu with a live
 * share, shows it, reaches its grid through the private popupView field and clicks the item whose
 * label matches. The test first points the app's network at an ApiStandIn server and registers a
 * live template there through ShareRoutes. It then turns on link copying in preferences, polls the
 * clipboard for the copied link, and checks both the link and the first request the menu sent to
 * the server.
 */
package com.bralefen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ClipboardManager;
import android.content.Context;

import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.MD5Util;

import java.util.Map;

import standin.ApiStandIn;
import standin.ShareRoutes;

import java.lang.reflect.Field;

/**
 * The copy-link entry of the share menu copies the link the share server gives, marked with its
 * text. (A share to WeChat from a page: ActivityH5InnerTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalShareMenuTest {

    @Before
    public void setUp() {
        // Set before each test so that code reading the context through AppEnvLite gets the
        // Robolectric application.
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
    }

    /** Opens a live share menu on activity and taps the channel with this label. */
    private static void tap(Activity activity, String label) throws Exception {
        PersonalShareMenu menu = new PersonalShareMenu(activity);
        // Sets the live id, the link, the title "show" and the author "u9"; the test later finds
        // "show" and "u9" as the title and author fields of the server request.
        menu.setShareData("live1", "http://share.example/l?liveid=live1", "t", "d", null, false, "u9", "Nick", "show", null);
        menu.setFromInfo(false, ShareInfo.FROM_LIVE);
        menu.show2();
        // Runs the work posted to the main thread, so the popup's views exist before the field is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // popupView is private, so reflection reaches it; if that field is renamed in the menu,
        // this lookup throws NoSuchFieldException.
        Field f = PersonalShareMenu.class.getDeclaredField("popupView");
        f.setAccessible(true);
        GridView grid = ((View) f.get(menu)).findViewById(R.id.gridview);
        View found = null;
        // Each adapter view is built fresh, with no recycled view; there is no break, so the last
        // item with a matching label is the one clicked.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (label.contentEquals(((TextView) item.findViewById(R.id.share_item_label)).getText())) {
                found = item;
            }
        }
        assertNotNull(label, found);
        found.performClick();
    }

    @Test
    public void copyLinkTakesServerLinkAndMarksItsText() throws Exception {
        ApiStandIn server = ApiStandIn.start();
        try {
            server.useAsProxy();
            ShareRoutes.setTemplate(server, "live", "{nickname} is live: {title}", "", "http://share.example/live");
            PreferenceManager.setBoolean("key_user_copy_link_enabled", true);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            tap(activity, "复制链接");

            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copy waits for the server's answer, so the clipboard is polled up to 100 times
            // at 50 ms, about five seconds, with the main looper run each round so posted
            // callbacks are delivered.
            for (int i = 0; i < 100 && !cm.hasPrimaryClip(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            String link = cm.getPrimaryClip().getItemAt(0).getText().toString();
            assertTrue(link, link.startsWith("http://share.example/live?relateid=live1&towhere=circle&platform=android&reference=circle"));
            // The copy parameter is the MD5 of the template exactly as registered, with its
            // placeholders unfilled, which ties the copied link to that text.
            assertTrue(link, link.endsWith("&copy=" + MD5Util.md5("{nickname} is live: {title}")));
            // The first request ShareRoutes recorded; its type comes from the live source, and its
            // title and author come from setShareData.
            Map<String, String> asked = ShareRoutes.requests(server).get(0);
            assertEquals("live", asked.get("type"));
            assertEquals("show", asked.get("title"));
            assertEquals("u9", asked.get("author"));
        } finally {
            server.stop();
        }
    }
}
