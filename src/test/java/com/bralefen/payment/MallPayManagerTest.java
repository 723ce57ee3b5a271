/*
 * Calls MallPayManager.pay2 with an Alipay order JSON and a page callback name. The result reaches
 * the page as a javascript: URL loaded into the WebView. The test polls the WebView shadow for
 * that URL, takes off the call wrapper, unescapes the quotes and checks the parsed result for a
 * cancelled Alipay payment.
 */
package com.bralefen.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A mall page's Alipay payment: the stand-in Alipay answers cancelled and the page's callback hears so. */
@RunWith(RobolectricTestRunner.class)
public class MallPayManagerTest {

    @Test
    public void pay2ReturnsTheCancelledResultToThePageCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        MallPayManager manager = new MallPayManager(activity, MallPayManager.FROM.H5, webView);

        manager.pay2(new JSONObject().put("type", "alipay").put("pay_channel", "ali_hualian_app")
                .put("cdo", "out_trade_no=HJ1&total_amount=6&subject=60"), "onMallPay");

        long end = System.currentTimeMillis() + 10_000;
        // The result arrives asynchronously, so the main looper is idled until the WebView has
        // loaded a URL or 10 seconds have passed.
        while (shadowOf(webView).getLastLoadedUrl() == null) {
            if (System.currentTimeMillis() > end) {
                fail("the page got no result");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:onMallPay('";
        assertTrue(url, url.startsWith(prefix) && url.endsWith("')"));
        // Takes off "javascript:onMallPay('" and the trailing "')" (two characters). It turns \"
        // back into " because the JSON is embedded in a quoted JavaScript string.
        JSONObject result = new JSONObject(url.substring(prefix.length(), url.length() - 2).replace("\\\"", "\""));
        assertEquals(0, result.getInt("errno"));
        assertEquals(2, result.getJSONObject("data").getInt("payResult")); // 2: the user cancelled
        assertEquals("alipay", result.getJSONObject("data").getString("payType"));
        manager.release();
    }
}
