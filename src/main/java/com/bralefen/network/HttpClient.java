/*
 * Prepares HttpRequest objects and hands them to HttpClientNative, either queued asynchronously
 * (returning an HttpTask) or run on the calling thread (returning an HttpResponse). Preparation
 * changes the request in place: common query parameters are appended to its URL, then a User-Agent
 * header and, when a login token exists, a token cookie are added. executeRaw skips both steps,
 * and executeWithParams can skip the URL step.
 */
package com.bralefen.network;

import android.text.TextUtils;

import com.bralefen.user.UserUtilsLite;

import java.util.HashMap;
import java.util.Map;

public class HttpClient {

    private static HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    public static HttpTask execute(HttpRequest request) {
        return HttpClientNative.createTask(prepareRequest(request));
    }

    /**
     * @param include true表示在url后拼接公共参数
     */
    public static HttpTask executeWithParams(HttpRequest request, boolean include) {
        return HttpClientNative.createTask(prepareRequestWithUrlParams(request, include));
    }

    public static HttpResponse executeSync(HttpRequest request) {
        return HttpClientNative.execute(prepareRequest(request));
    }

    public static HttpResponse executeRaw(HttpRequest request) {

        return HttpClientNative.execute(request);
    }

    /**
     * Returns null for null input, which makes execute and executeSync return null as well. A
     * second call on the same request appends the common parameters to the URL again.
     */
    public static HttpRequest prepareRequest(HttpRequest httpRequest) {
        if (httpRequest == null) {
            return null;
        }
        appendUrlParams(httpRequest);
        addHeaders(httpRequest);
        return httpRequest;
    }

    private static HttpRequest prepareRequestWithUrlParams(HttpRequest httpRequest, boolean include) {
        if (httpRequest == null) {
            return null;
        }
        if (include) {
            appendUrlParams(httpRequest);
        }
        addHeaders(httpRequest);
        return httpRequest;
    }

    private static void appendUrlParams(HttpRequest httpRequest) {
        String url = httpRequest.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.contains("?")) {
            url += "?";
        }
        if (!url.endsWith("&") && !url.endsWith("?")) {
            url += "&";
        }
        String commonUrlParams = HttpUtils.getCommonParams();
        if (commonUrlParams.indexOf("?") == 0) {
            commonUrlParams = commonUrlParams.substring(1);
        }
        url += commonUrlParams;
        httpRequest.setUrl(url);
    }

    private static void addHeaders(HttpRequest httpRequest) {
        HashMap<String, String> headers = buildHeaders();
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) continue;
            httpRequest.addHeader(key, entry.getValue());
        }
    }

    /**
     * User-Agent is always set, and the Cookie header is added only when the token is non-empty.
     */
    public static HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
            headers.put("Cookie", "token=" + UserUtilsLite.getToken());
        }
        headers.put("User-Agent", HttpUtils.getUserAgent());
        return headers;
    }
}
