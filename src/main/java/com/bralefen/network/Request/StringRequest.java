/*
 * Adapts an OkHttp Response to a String for an HttpListener. onResponse checks in order: without a
 * listener it stops, a null or non-2xx response becomes HttpError code 1, a body that can't be
 * read becomes code 2, and otherwise the body text goes to deliverResult.
 */
package com.bralefen.network.Request;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns an OkHttp response into a String result. Every outcome, success or error, reaches the
 * listener through postToMain().
 */
public class StringRequest extends HttpRequest<String> {

    public StringRequest(String url, HttpListener listener) {
        // Passes method 0 on to HttpRequest, which decides what 0 selects.
        this(0, url, listener);
    }

    public StringRequest(int method, String url, HttpListener listener) {
        super(method, url, listener);
    }

    @Override
    public void onResponse(Response response) {
        // Without a listener the body is never read and no error is posted.
        if (listener == null) {
            return;
        }

        if (response == null) {
            onError(new HttpError("", 1));
        } else if (!response.isSuccessful()) {
            onError(new HttpError("", 1));
        } else {
            String result = parseResponse(response);
            if (result == null) {
                onError(new HttpError("", 2));
            } else {
                deliverResult(result);
            }
        }
    }

    protected String parseResponse(Response response) {
        if (response == null) {
            return null;
        }

        try {
            // string() reads the whole body into memory at once, and an OkHttp body can only be
            // consumed once, so this is the single read.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void deliverResult(final String result) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
    }

    @Override
    public void onError(final HttpError error) {
        if (listener == null) {
            return;
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
