/*
 * Drives the push kit singleton with no push server reachable and checks what reaches its two
 * callbacks. Recorder states and schedule results go into separate lists, so the test can show
 * that a failed connection reaches only the recorder callback. States are checked only after the
 * main looper is idled, which counts a state delivered through a posted message. The schedule
 * result is asserted without idling, so it must arrive during startSchedule. After release,
 * getInstance must return a new object, which is released as well.
 */
package com.qihoo.livecloud.livekit.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** The push kit without a push server: prepare reports the failed connection, the transport info stays empty. */
@RunWith(RobolectricTestRunner.class)
public class QHVCLiveKitAdvancedTest {

    @Test
    public void prepareReportsConnectFailedAndTransportInfoIsEmpty() {
        final List<Integer> states = new ArrayList<>();
        QHVCLiveKitAdvanced kit = QHVCLiveKitAdvanced.getInstance(RuntimeEnvironment.getApplication());
        kit.setStateCallback(new QHVCRecorderCallBack() {
            public void onState(int recorderId, int eventCode, int result, String extra) {
                states.add(eventCode);
            }

            public void onEncodedMessage(int recorderId, int type, ByteBuffer data, int size, long pts) {
            }
        });
        final List<Integer> schedules = new ArrayList<>();
        kit.setUseSchedule("token", (result, extra) -> schedules.add(result));
        assertEquals(0, kit.prepare());
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is built from the constant, so the list must hold exactly one entry,
        // the connect-failed code, and nothing else.
        assertEquals("[" + QHVCRecorderCallBack.EVENT_CODE.EVENT_CONNECT_FAILED + "]", states.toString());
        // the recorder's state is no schedule result; the schedule's own failure is
        assertTrue(schedules.isEmpty());
        kit.startSchedule();
        assertEquals("[-1]", schedules.toString());

        // With no push session, the info map must hold six entries, with push status and dropped
        // frames both "0"; the map is fetched again for each check.
        assertEquals("0", kit.getTansportInfo().get("pushstatus"));
        assertEquals("0", kit.getTansportInfo().get("dropFps"));
        assertEquals(6, kit.getTansportInfo().size());

        kit.release();
        assertNotSame(kit, QHVCLiveKitAdvanced.getInstance(RuntimeEnvironment.getApplication()));
        QHVCLiveKitAdvanced.getInstance(RuntimeEnvironment.getApplication()).release();
    }
}
