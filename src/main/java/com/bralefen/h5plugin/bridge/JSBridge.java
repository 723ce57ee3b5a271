package com.bralefen.h5plugin.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bralefen.utils.LivingLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches the JS calls a page sends (a JSON message {method, callbackId, args}) to the native
 * methods registered under their names. A call to an unknown method is answered on the registered
 * web view with errno -1.
 */
public class JSBridge {
    private static final String TAG = "JSBridge";

    private final Context context;
    private final String name;
    private final Map<String, IJSBridgeMethod> methods = new HashMap<String, IJSBridgeMethod>();
    private WebView webView;

    public JSBridge(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public void registerMethod(String method, IJSBridgeMethod impl) {
        if (!TextUtils.isEmpty(method) && impl != null) {
            methods.put(method, impl);
        }
    }

    public void registerCallback(WebView webView) {
        this.webView = webView;
    }

    /**
     * Runs the method the message names; false when the message isn't a bridge call or names no
     * registered method.
     */
    public boolean handleJSCall(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        JSONObject call;
        try {
            call = new JSONObject(message);
        } catch (Exception e) {
            LivingLog.error(TAG, name + ": not a bridge call: " + message);
            return false;
        }
        String method = call.optString("method");
        String callbackId = call.optString("callbackId", null);
        JSONObject args = call.optJSONObject("args");
        if (args == null) {
            args = new JSONObject();
        }
        IJSBridgeMethod impl = methods.get(method);
        if (impl == null) {
            LivingLog.error(TAG, name + ": no method " + method);
            answerUnknown(callbackId, method);
            return false;
        }
        impl.onCall(method, callbackId, args);
        return true;
    }

    private void answerUnknown(String callbackId, String method) {
        if (webView == null || TextUtils.isEmpty(callbackId)) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("errno", -1);
            result.put("errmsg", "method not supported: " + method);
        } catch (Exception ignored) {
        }
        if (webView instanceof IJSCallback) {
            ((IJSCallback) webView).callbackJS(callbackId, result);
        } else {
            webView.loadUrl("javascript:" + callbackId + "(" + result.toString() + ")");
        }
    }

    public void destroy() {
        methods.clear();
        webView = null;
    }
}
