/*
 * Calls SystemPushParser.parsePush on raw JSON strings. A type 2 push yields an Intent for
 * ActivityJumpCenter that carries the live id and user id as extras, and type 9999 yields null.
 * Type 67 also yields null but posts a UserBean on the user bus, which Warnings records.
 */
package com.bralefen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.bean.UserBean;

import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A vendor push's JSON becomes the Intent of its screen; an unknown type none. */
@RunWith(RobolectricTestRunner.class)
public class SystemPushParserTest {

    @Test
    public void liveStartPushOpensTheJumpCentreAndAnUnknownTypeNothing() {
        SystemPushParser parser = new SystemPushParser();
        Intent live = parser.parsePush("{\"type\":2,\"traceid\":\"t1\",\"text\":\"Ann is live\",\"time\":1,"
                + "\"extends\":{\"liveid\":\"L42\",\"userid\":\"u42\",\"nickname\":\"Ann\"}}");
        assertNotNull(live);
        assertEquals(ActivityJumpCenter.class.getName(), live.getComponent().getClassName());
        // The push's liveid arrives in the extra "playtid" and its userid in "userid".
        assertEquals("L42", live.getStringExtra("playtid"));
        assertEquals("u42", live.getStringExtra("userid"));

        assertNull(parser.parsePush("{\"type\":9999,\"traceid\":\"t2\",\"text\":\"?\"}"));
    }

    /** EventBus calls only public subscriber methods of public classes. */
    public static class Warnings {
        /**
         * A plain list, read right after parsePush returns, so the test expects the post to be
         * delivered during that call.
         */
        final List<UserBean> beans = new ArrayList<>();

        @Subscribe
        public void onUser(UserBean bean) {
            beans.add(bean);
        }
    }

    @Test
    public void aWarningPushReachesTheUserBusWithoutANotification() {
        Warnings warnings = new Warnings();
        EventBusManager.getInstance().getUserBus().register(warnings);
        // The finally block unregisters even when the assertion fails, so the shared user bus
        // keeps no stale subscriber for later tests.
        try {
            assertNull(new SystemPushParser().parsePush(
                    "{\"type\":67,\"traceid\":\"t3\",\"extends\":{\"type\":1,\"reason\":\"spam\"}}"));
        } finally {
            EventBusManager.getInstance().getUserBus().unregister(warnings);
        }
        assertEquals(1, warnings.beans.size());
        // Extends type 1 becomes UserBean type 41, and the reason becomes errmsg.
        assertEquals(41, warnings.beans.get(0).type);
        assertEquals("spam", warnings.beans.get(0).errmsg);
    }
}
