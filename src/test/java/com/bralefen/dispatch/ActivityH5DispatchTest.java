/*
 * Starts ActivityH5Dispatch with ACTION_VIEW intents built from deep links, then reads back from
 * the Robolectric application shadow which activities it started and with what extras. Before the
 * test, each permission that PermissionManager lists as denied is granted to the application.
 */
package com.bralefen.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.bralefen.base.permission.PermissionManager;
import com.bralefen.payment.PaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Deep links: goto/inner opens the in-app browser on the link's page, goto/wallet the recharge screen, an unknown method nothing. */
@RunWith(RobolectricTestRunner.class)
public class ActivityH5DispatchTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        List<String> denied = new PermissionManager().getDeniedPermissions(app);
        shadowOf(app).grantPermissions(denied.toArray(new String[0]));
    }

    @Test
    public void innerOpensThePageWalletTheRechargeAndAnUnknownMethodNothing() {
        // The target page goes URL-encoded into the url query parameter; the extra only has to
        // start with it, so the dispatcher may append to the URL.
        open("streamapp://streamapp.example/goto/inner?url=" + Uri.encode("http://h.livehub.example/a.html"));
        Intent page = startedOf(ActivityH5Inner.class);
        assertNotNull(page);
        assertTrue(page.getStringExtra("URL").startsWith("http://h.livehub.example/a.html"));

        open("streamapp://streamapp.example/goto/wallet?userid=u1");
        Intent wallet = startedOf(PaymentActivity.class);
        assertNotNull(wallet);
        assertEquals("u1", wallet.getStringExtra("userid"));

        // The wallet lookup drained the started activities, so the null below means the unknown
        // link started nothing itself.
        ActivityH5Dispatch unknown = open("streamapp://streamapp.example/goto/nosuchpage");
        assertTrue(unknown.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private ActivityH5Dispatch open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(ActivityH5Dispatch.class, intent).setup().get();
    }

    /**
     * Drains every pending started intent and keeps the last one aimed at screen, so a later
     * lookup sees only intents started after this call.
     */
    private Intent startedOf(Class<?> screen) {
        Intent found = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found = next;
            }
        }
        return found;
    }
}
