/*
 * Stand-in for the China Mobile one-tap sign-in SDK's token callback: the answer is a JSON object
 * with "resultCode" ("103000" when a token was issued) and, then, "token" and "securityphone".
 */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
