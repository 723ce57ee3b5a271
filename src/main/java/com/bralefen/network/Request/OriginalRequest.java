/*
 * Hands the raw OkHttp Response to a ModelRequestListener<Response> without reading or parsing its
 * body. A successful status calls onAsyncResponse on the calling thread and then posts onResponse
 * to the main thread. A non-2xx status reports errno 1 through deliverFailure. onError posts errno
 * -1 unless the request was canceled.
 */
package com.bralefen.network.Request;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;

import okhttp3.Response;

public class OriginalRequest extends HttpRequest {

    protected ModelRequestListener<Response> listener;
    private Class responseClass;

    private static final String TAG = "OriginalRequest";

    public OriginalRequest(String uri) {
        this(uri, (ModelRequestListener) null);
    }

    public OriginalRequest(int method, String url) {
        this(method, url, (ModelRequestListener) null);
    }

    public OriginalRequest(String uri, ModelRequestListener listener) {
        this(0, uri, listener);
    }

    public OriginalRequest(int method, String url, ModelRequestListener listener) {
        super(method, url, null);
        this.listener = listener;
    }

    @Override
    public void onResponse(Response response) {
        if (response == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        if (!response.isSuccessful()) {
            deliverFailure(new HttpError("http server error:" + response.code(),
                    1), 1, "http server error:" + response.code(), null);
            return;
        }
        // The body is left unread, so the listener owns reading and closing it.
        listener.onAsyncResponse(response);
        postToMain( new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        });
    }

    /**
     * Calls onFailure directly on the current thread rather than posting it, and always passes a
     * null payload regardless of o1.
     */
    protected void deliverFailure(final HttpError error, final int errno, final String msg, Object o1) {
        if (listener != null) {
            listener.onFailure(error, errno, msg, null);
        }
    }

    @Override
    public void onError(final HttpError error) {
        super.onError(error);
        if (canceled) {
            return;
        }
        if (listener == null) {
            return;
        }
        postToMain( new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailure(error, -1, "", null);
                }
            }
        });
    }

    public void setListener(ModelRequestListener buyRequestListener) {
        this.listener = buyRequestListener;
    }

    public void setResponseClass(Class responseClass) {
        this.responseClass = responseClass;
    }
}
