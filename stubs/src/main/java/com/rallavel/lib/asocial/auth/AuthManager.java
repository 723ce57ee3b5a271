/*
 * Stand-in for the social sign-in library (QQ, Weibo, WeChat, Qihoo and China Mobile one-tap):
 * none of those apps or services is here, so every sign-in ends cancelled and the one-tap token
 * request answers without a token (resultCode 200002, no SIM sign-in available).
 */
package com.rallavel.lib.asocial.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.auth.TokenListener;

import org.json.JSONObject;

public class AuthManager {

    public enum AuthChannel {
        QIHOO, QQ, WEIBO, WEIXIN, MOBILE_CERT
    }

    private static final String NO_TOKEN_CODE = "200002";
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AuthListener pending;

    public AuthManager(Activity activity) {
        this.activity = activity;
    }

    /** Starts a sign-in through channel; the listener hears onCancel (no such app here). */
    public void login(AuthChannel channel, final AuthListener listener) {
        pending = listener;
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (pending == listener) {
                    pending = null;
                    listener.onCancel();
                }
            }
        });
    }

    /** Warms up the one-tap sign-in; without a SIM service there is nothing to fetch. */
    public void prefetchMobile() {
    }

    public void requestMobileToken(final TokenListener listener) {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", NO_TOKEN_CODE);
            result.put("desc", "one-tap sign-in not available");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        listener.onGetTokenComplete(result);
    }

    /** The result of the Weibo sign-in screen: no such screen here, so a pending sign-in is cancelled. */
    public void handleWeiboResult(int requestCode, int resultCode, Intent data) {
        cancelPending();
    }

    public void handleQQResult(int requestCode, int resultCode, Intent data) {
        cancelPending();
    }

    public void handleQihooResult(int requestCode, int resultCode, Intent data) {
        cancelPending();
    }

    private void cancelPending() {
        AuthListener l = pending;
        pending = null;
        if (l != null) {
            l.onCancel();
        }
    }
}
