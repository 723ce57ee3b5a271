/*
 * Reads a response body as a JSONObject and hands it to the JsonRequestListener. A non-2xx status,
 * an empty body or a body that is not a JSON object, and a failed call each reach the listener
 * through deliverFailure. Every listener callback is posted to the main thread and dropped once
 * canceled, except onAsyncJsonResponse, which runs on the reading thread first.
 */
package com.bralefen.network.Request;

import android.text.TextUtils;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.utils.LivingLog;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Hands the body, parsed as a JSONObject, to a JsonRequestListener. The envelope's errno is not
 * checked here: listeners read it from the JSON. Only a non-2xx status (errno 1), a body that is
 * not JSON (errno 2) or a failed call (errno -1) goes to onFailure.
 */
public class JsonRequest extends HttpRequest<JSONObject> {

    private static final String TAG = "JsonRequest";

    /**
     * The base class is given a null listener, so its listener field stays null and every delivery
     * here goes through this field.
     */
    protected JsonRequestListener listener;

    public JsonRequest(String url, JsonRequestListener listener) {
        // The two-argument form makes a GET, because method 0 is GET.
        this(0, url, listener);
    }

    public JsonRequest(int method, String url, JsonRequestListener listener) {
        super(method, url, null);
        this.listener = listener;
    }

    @Override
    public void onResponse(Response response) {
        // A null response ends the call without telling the listener.
        if (response == null) {
            return;
        }
        if (!response.isSuccessful()) {
            response.close();
            deliverFailure(new HttpError("http server error:" + response.code(), 1), 1,
                    "http server error:" + response.code(), null);
            return;
        }
        // parseJson has already reported its own failure when it returns null, so nothing more is
        // done here.
        JSONObject json = parseJson(response);
        if (json != null) {
            deliverJson(json);
        }
    }

    /**
     * Returns null after reporting the failure itself.
     */
    protected JSONObject parseJson(Response response) {
        // body is declared outside the try so the error log can still show the text that failed to
        // parse.
        String body = null;
        try {
            body = response.body().string();
            if (TextUtils.isEmpty(body)) {
                deliverFailure(new HttpError("body is null", 2), 2, "body is null", null);
                return null;
            }
            // A body that is not a JSON object, such as an array or plain text, throws here and is
            // reported as errno 2 with the exception's text.
            return new JSONObject(body);
        } catch (Exception e) {
            LivingLog.error(TAG, "parseJson " + getUrl() + " " + e + " body:" + body);
            deliverFailure(new HttpError(e), 2, e.toString(), null);
            return null;
        }
    }

    protected void deliverJson(final JSONObject json) {
        if (listener == null) {
            return;
        }
        // The async hook runs synchronously on the calling thread, before the main-thread
        // onResponse is posted.
        if (listener instanceof JsonAsyncRequestListener) {
            ((JsonAsyncRequestListener) listener).onAsyncJsonResponse(json);
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !canceled) {
                    listener.onResponse(json);
                }
            }
        });
    }

    /**
     * The failure is logged even when no listener is set. data reaches the listener only if it is
     * a JSONObject, otherwise null is passed.
     */
    protected void deliverFailure(final HttpError error, final int errno, final String msg, final Object data) {
        LivingLog.error(TAG, "Failure = " + error + " errno = " + errno + " msg = " + msg);
        if (listener == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !canceled) {
                    listener.onFailure(error, errno, msg, data instanceof JSONObject ? (JSONObject) data : null);
                }
            }
        });
    }

    @Override
    public void onError(HttpError error) {
        super.onError(error);
        if (canceled) {
            return;
        }
        // Transport failures use errno -1. A null error gives an empty message, and a null message
        // becomes the text "null".
        deliverFailure(error, -1, error == null ? "" : String.valueOf(error.getMessage()), null);
    }
}
