package com.bralefen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.bralefen.dispatch.ActivityJumpCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals("L42", live.getStringExtra("playtid"));
        assertEquals("u42", live.getStringExtra("userid"));

        assertNull(parser.parsePush("{\"type\":9999,\"traceid\":\"t2\",\"text\":\"?\"}"));
    }
}
