/*
 * A POST (method 1) JSON request that serializes params to JSON, encrypts them with
 * HttpEncryptUtils and sends them as text/plain. The response body is decrypted before JSON
 * parsing. It overrides getRequestBody and parseJson of JsonRequest; parseJson reports its own
 * failures with errno -1 and returns null.
 */
package com.bralefen.network.Request;

import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.network.HttpError;
import com.bralefen.network.utils.HttpEncryptUtils;
import com.bralefen.utils.LogUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 带加密的普通json请求
 */

public class SecurityPostJsonRequest extends JsonRequest {

    private static final String TAG = "SecurityPostJsonRequest";

    public SecurityPostJsonRequest(String urlLogin) {
        super(1, urlLogin, null);
    }

    public SecurityPostJsonRequest(String urlLogin, JsonRequestListener listener) {
        super(1, urlLogin, listener);
    }

    @Override
    public RequestBody getRequestBody() {
        // Null or empty params give an encryption of the empty string.
        String json = "";
        if (params != null && params.size() > 0) {
            json = JSONUtils.toJson(params);
        }
        LogUtils.log(TAG, "getRequestBody:onFailure:json length:" + json.length());
        String jcontents = HttpEncryptUtils.encrypt(json);
        LogUtils.log(TAG, "getRequestBody:onFailure:jcontent:" + jcontents);
        return RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), jcontents);
    }

    @Override
    protected JSONObject parseJson(Response response) {
        if (response == null) {
            return null;
        }
        String body = "";
        JSONObject jsonObject = null;
        try {
            // The body is read once here; decryption happens only when it is non-empty.
            body = response.body().string();
            if (!TextUtils.isEmpty(body)) {
                String bodyStr = HttpEncryptUtils.decrypt(body);
                jsonObject = new JSONObject(bodyStr);
            } else {
                // An empty body is reported here with errno -1 and logged with the URL.
                deliverFailure(new HttpError("body is null"), -1, "body is null", null);
                LogManagerLite.getInstance().d("httprequest:" + getUrl() + "   ---   body:" + body);
            }
        } catch (Exception e) {
            // A read, decryption or JSON error is also reported with errno -1, carrying the
            // exception text, and null is returned.
            deliverFailure(new HttpError(e.toString()), -1, "body is null", null);
            LogManagerLite.getInstance().d("httprequest:" + getUrl() + "   ---   body:" + body + "   ---   e:" + e.toString());
        }
        return jsonObject;
    }
}
