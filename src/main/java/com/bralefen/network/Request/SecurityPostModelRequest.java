/*
 * A ModelRequest variant for encrypted traffic. It sends params, with platform=1 added when
 * absent, as encrypted JSON text, and readBody decrypts the response before
 * ModelRequest.onResponse parses it. The two-argument constructor uses method 1.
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

public class SecurityPostModelRequest<T> extends ModelRequest {

    private static final String TAG = "SecurityPostModelRequest";

    public SecurityPostModelRequest(String uri, ModelRequestListener listener) {
        this(1, uri, listener);
    }

    public SecurityPostModelRequest(int method, String url, ModelRequestListener listener) {
        super(method, url, listener);
    }

    @Override
    protected String readBody(Response response) {
        String data = "";
        String body = "";
        // Reset on each call, matching the base readBody contract that onResponse relies on.
        bodyReadFailed = false;
        try {
            body = response.body().string();
            LogUtils.log(TAG, "getData:bodyStr:" + body);
            // An empty body returns "" with the flag still false, so onResponse reports it as a
            // parse failure.
            if (!TextUtils.isEmpty(body)) {
                data = HttpEncryptUtils.decrypt(body);
                LogUtils.log(TAG, "getData:data:" + data);
            } else {
                LogManagerLite.getInstance().e("httprequest:" + getUrl() + "   ---   body:" + body);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            LogManagerLite.getInstance().e("httprequest:" + getUrl() + "   ---   body:" + body);
            // The failure is delivered here; bodyReadFailed keeps onResponse from reporting it again.
            bodyReadFailed = true;
            deliverFailure(new HttpError(e1), 2, "解析失败", null);
            data = "";
        }
        return data;
    }

    @Override
    public RequestBody getRequestBody() {
        String json = "";
        if (params != null && params.size() > 0) {
            // A platform value already supplied is kept. The map is changed in place, so the added
            // key stays in params for any later build.
            if (!params.containsKey("platform")) {
                params.put("platform", "1");
            }
            // With no params, platform is not added and the encryption of "" is sent.
            json = JSONUtils.toJson(params);
        }
        LogUtils.log(TAG, "getRequestBody:json length:" + json.length());
        String content = HttpEncryptUtils.encrypt(json);
        LogUtils.log(TAG, "getRequestBody:content:" + content);
        return RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content);
    }
}
