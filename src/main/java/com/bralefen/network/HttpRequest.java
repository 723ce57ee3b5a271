package com.bralefen.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bralefen.network.Request.ProgressRequestBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One call to the server: method (0 GET, 1 POST), url, params and headers. HttpClientNative builds
 * the okhttp request from it, and HttpTask hands the outcome back through deliverResponse or
 * deliverError. Subclasses turn the Response into their result in onResponse.
 */
public abstract class HttpRequest<T> {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public int method;
    public boolean noCache;
    public volatile boolean canceled;
    public HttpListener<T> listener;
    public Map<String, String> params = new LinkedHashMap<String, String>();

    private String url;
    private final Headers.Builder headers = new Headers.Builder();
    private String uploadFilePath;
    private ProgressRequestBody.ProgressRequestListener progressListener;

    public HttpRequest(int method, String url, HttpListener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addHeader(String key, String value) {
        if (key != null && value != null) {
            headers.set(key, value);
        }
    }

    public Headers getHeaders() {
        return headers.build();
    }

    /**
     * okhttp's tag of the call; the request itself, so a call can be traced back to it.
     */
    public Object getTag() {
        return this;
    }

    /**
     * A param for the query string (GET) or the form body (POST). Values are sent as their text;
     * a null value is not sent.
     */
    public void addParameter(String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        params.put(key, String.valueOf(value));
    }

    public void addParameters(Map<String, String> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            addParameter(entry.getKey(), entry.getValue());
        }
    }

    /**
     * The params as they follow the url of a GET: "" when there are none, else "?a=1&b=2", or
     * "&a=1&b=2" when the url already has a query.
     */
    public String getQueryString() {
        if (params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        String u = url == null ? "" : url;
        if (!u.contains("?")) {
            return "?" + sb;
        }
        return (u.endsWith("?") || u.endsWith("&") ? "" : "&") + sb;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public void setUploadFilePath(String path) {
        this.uploadFilePath = path;
    }

    public void setProgressListener(ProgressRequestBody.ProgressRequestListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Form-data bodies without a file; a subclass that needs them says so here.
     */
    public boolean isMultipart() {
        return false;
    }

    public boolean isUpload() {
        return !TextUtils.isEmpty(uploadFilePath);
    }

    /**
     * The params as form-data parts, plus the upload file (part "file") with its progress.
     */
    public RequestBody getMultipartBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        if (isUpload()) {
            File file = new File(uploadFilePath);
            builder.addFormDataPart("file", file.getName(), new ProgressRequestBody(
                    MediaType.parse("application/octet-stream"), file, progressListener));
        }
        return builder.build();
    }

    /**
     * The body of a POST: getRequestBody() when a subclass gives one, else the params as a form.
     */
    public RequestBody getBody() {
        RequestBody body = getRequestBody();
        if (body != null) {
            return body;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return form.build();
    }

    /**
     * Overridden by requests that send their own body (the SecurityPost requests).
     */
    public RequestBody getRequestBody() {
        return null;
    }

    /**
     * Called by HttpTask on okhttp's thread. A canceled request drops the response.
     */
    public void deliverResponse(Response response) {
        if (canceled) {
            if (response != null) {
                response.close();
            }
            return;
        }
        onResponse(response);
    }

    public void deliverError(HttpError error) {
        onError(error);
    }

    public abstract void onResponse(Response response);

    /**
     * Subclasses report the error to their listeners; here it only marks nothing.
     */
    public void onError(HttpError error) {
    }

    public void cancel() {
        canceled = true;
    }

    /**
     * Runs r on the main thread.
     */
    public void postToMain(Runnable r) {
        sMainHandler.post(r);
    }
}
