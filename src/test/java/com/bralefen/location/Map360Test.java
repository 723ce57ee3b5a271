/*
 * Runs Map360 against a local API server with a simulated Wi-Fi scan of one access point. A scan
 * the server cannot place reports nothing; once the access point is registered, the listener gets
 * province/city and Location holds the district and coordinates. setUp gives the app context to
 * AppEnvLite and calls useAsProxy on the server. scan puts the access point into the shadow
 * WifiManager, and locate drives the main looper until the listener fires or the timeout passes.
 */
package com.bralefen.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.ApiStandIn;
import standin.LinkRoutes;

/** A Wi-Fi scan is located by the server and the city is stored and reported. */
@RunWith(RobolectricTestRunner.class)
public class Map360Test {

    private ApiStandIn server;
    private Application app;
    /**
     * The listener writes this and the polling loop in locate reads it; volatile makes a write
     * from any thread visible to the loop.
     */
    private volatile String reported;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppEnvLite.setContext(app);
        server = ApiStandIn.start();
        server.useAsProxy();
    }

    private void scan(String bssid) {
        ScanResult ap = new ScanResult();
        ap.BSSID = bssid;
        ap.SSID = "office";
        ap.level = -55;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(ap));
    }

    @After
    public void tearDown() {
        server.stop();
        // These are JVM-wide system properties, so they are cleared here or later tests in the
        // same process would still see them.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void locate(long timeoutMs) throws InterruptedException {
        Map360 map = new Map360(app);
        map.setCityChangedListener((province, city) -> reported = province + "/" + city);
        map.startLocating();
        // Polls every 20 ms and idles the main looper each round so that posted callbacks run. The
        // loop stops as soon as reported is set, so 1500 ms allows at most 75 rounds.
        for (long waited = 0; reported == null && waited < timeoutMs; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void cityIsStoredOnceTheServerKnowsTheAccessPoint() throws Exception {
        scan("AA:BB:CC:DD:EE:01");
        locate(1500);
        // The server has no entry for this access point yet, so the first attempt must end without
        // a callback and with no stored city.
        assertNull(reported);
        assertTrue(TextUtils.isEmpty(Location.getCity()));

        // The hotspot key is the scanned BSSID in lower case without colons: AA:BB:CC:DD:EE:01
        // becomes aabbccddee01.
        LinkRoutes.addHotspot(server, "aabbccddee01", new JSONObject()
                .put("lat", 31.2304).put("lng", 121.4737).put("country", "中国").put("province", "上海市")
                .put("city", "上海市").put("district", "黄浦区").put("street", "南京东路").put("number", "1号"));
        // reported is still null from the first attempt, so this loop waits up to 8000 ms for the
        // new callback.
        locate(8000);

        assertEquals("上海市/上海市", reported);
        assertEquals("黄浦区", Location.getDistrict());
        assertEquals(31.2304, Location.getLatitude(), 1e-6);
    }
}
