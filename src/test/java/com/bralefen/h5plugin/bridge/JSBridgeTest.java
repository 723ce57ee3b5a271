/*
 * Checks how JSBridge routes JSON calls from a page. handleJSCall reads method, callbackId and
 * args, hands them to the IJSBridgeMethod registered under that method name, and returns true. For
 * an unregistered name it returns false and loads a javascript: URL on the WebView given to
 * registerCallback, calling the callbackId with errno -1. Text that is not JSON also returns
 * false.
 */
package com.bralefen.h5plugin.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A page's bridge call reaches the method registered under its name; an unknown one is answered with errno -1. */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {

    @Test
    public void routesCallsByNameAndAnswersUnknownMethodsOnTheWebView() {
        // Slots 0 to 2 capture method, callbackId and args.orderId, because the anonymous handler
        // cannot assign to local variables.
        final String[] got = new String[3];
        JSBridge bridge = new JSBridge(RuntimeEnvironment.getApplication(), "H5Inner");
        bridge.registerMethod("mallPay", new IJSBridgeMethod() {
            @Override
            public void onCall(String method, String callbackId, JSONObject args) {
                got[0] = method;
                got[1] = callbackId;
                got[2] = args.optString("orderId");
            }
        });
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // The answer to the unknown method at the end is read from this WebView's last loaded URL.
        bridge.registerCallback(webView);

        assertTrue(bridge.handleJSCall("{\"method\":\"mallPay\",\"callbackId\":\"payDone\",\"args\":{\"orderId\":\"o42\"}}"));
        assertEquals("mallPay", got[0]);
        assertEquals("payDone", got[1]);
        assertEquals("o42", got[2]);

        assertFalse(bridge.handleJSCall("{\"method\":\"nope\",\"callbackId\":\"cb1\"}"));
        String js = Shadows.shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:cb1(") && js.contains("\"errno\":-1"));
        assertFalse(bridge.handleJSCall("MyApp:not json"));
    }
}
