/*
 * A StringRequest variant that posts params as encrypted JSON text (method 1) and returns the
 * decrypted body text from parseResponse.
 */
package com.bralefen.network.Request;

import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.network.HttpListener;
import com.bralefen.network.utils.HttpEncryptUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SecurityPostStringRequest extends StringRequest {
    public SecurityPostStringRequest(String url, HttpListener listener) {
        super(1, url, listener);
    }

    @Override
    public RequestBody getRequestBody() {
        String json = "";
        if (params != null && params.size() > 0) {
            json = JSONUtils.toJson(params);
        }
        // With null or empty params, the encryption of the empty string is sent.
        String jcontents = HttpEncryptUtils.encrypt(json);
        return RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), jcontents);
    }

    @Override
    protected String parseResponse(Response response) {
        if (response == null) {
            return null;
        }
        String body = "";
        try {
            body = response.body().string();
            if (!TextUtils.isEmpty(body)) {
                // An exception thrown by decryption is caught below, logged with the URL, and
                // results in null.
                String bodyStr = HttpEncryptUtils.decrypt(body);
                return bodyStr;
            } else {
                LogManagerLite.getInstance().e("httprequest:" + getUrl() + "   ---   body:" + body);
                // Empty bodies and errors return null, which onResponse reports as one parse
                // failure.
            }
        } catch (Exception e) {
            LogManagerLite.getInstance().e("httprequest:" + getUrl() + "   ---   body:" + body);
            e.printStackTrace();
        }
        return null;
    }
}
