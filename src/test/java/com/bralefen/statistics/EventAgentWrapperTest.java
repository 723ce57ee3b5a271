/*
 * Checks analytics reports by reading Robolectric's captured log under the tag QHStatAgent, where
 * each event, page start and page end appears as one message. recorded filters that log by message
 * prefix, and setUp clears it so each test counts only its own messages. The tests cover three
 * cases: one logged event with its values, a startup time reported once, and page tracing in which
 * beginning a page ends the one that is open.
 */
package com.bralefen.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Events reach the analytics replacement, which records each one to the log under "QHStatAgent". */
@RunWith(RobolectricTestRunner.class)
public class EventAgentWrapperTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Without this, messages from an earlier test would add to the counts.
        ShadowLog.clear();
    }

    /**
     * Returns matching messages in log order, or an empty list when none match.
     */
    private static List<String> recorded(String prefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QHStatAgent")) {
            if (item.msg.startsWith(prefix)) {
                out.add(item.msg);
            }
        }
        return out;
    }

    @Test
    public void eventReachesAnalyticsWithNameAndValues() {
        // Sets the channel that later events carry, here testchannel.
        Statistics.initialize(context, "testchannel");
        // The uid appears in the event values under __user__.
        EventAgentWrapper.uid = "1001";
        EventAgentWrapper.onLogevent(context, "net", "timeout");

        List<String> events = recorded("event android_log_event ");
        assertEquals(1, events.size());
        String e = events.get(0);
        // The values hold the uid under __user__ and the call's two arguments under tag and text.
        assertTrue(e, e.contains("values={__user__=1001, tag=net, text=timeout}"));
        assertTrue(e, e.contains("level=L5 plan=A abtest=main_page_abtest/null"));
        assertTrue(e, e.contains("channel=testchannel"));
    }

    @Test
    public void startupIsReportedOnceAfterMarkStart() {
        StartupStatisticHelper.markStart();
        // The second call must not add a report: exactly one startup message follows one
        // markStart.
        StartupStatisticHelper.reportStartup(context, true);
        StartupStatisticHelper.reportStartup(context, true);

        List<String> events = recorded("event time_cost_of_startup ");
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).contains("timecost="));
    }

    @Test
    public void beginningAnotherPageEndsTheOpenOne() {
        FragmentTracer.beginPageByName(context, "A");
        // Beginning B while A is open ends A first, so A gets its pageEnd here and B gets its own
        // from endCurrentPage: two pageStart messages and one pageEnd for each page.
        FragmentTracer.beginPageByName(context, "B");
        FragmentTracer.endCurrentPage(context);

        assertEquals(1, recorded("pageEnd A duration=").size());
        assertEquals(1, recorded("pageEnd B duration=").size());
        assertEquals(2, recorded("pageStart ").size());
    }
}
