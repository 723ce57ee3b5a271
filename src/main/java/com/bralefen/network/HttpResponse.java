/*
 * Wraps an OkHttp Response and exposes its body as text, a stream or a length, where a null
 * response yields null or 0.
 */
package com.bralefen.network;

import com.bralefen.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class HttpResponse {

    private final Response response;

    HttpResponse(Response response) {
        this.response = response;
    }


    public String readBodyString() {
        if (response == null) return null;
        try {
            // OkHttp's string() consumes the body, so it can be read only once, and an IOException
            // gives null.
            return response.body().string();
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
        }

        return null;
    }

    public InputStream getBodyStream() {
        if (response == null) return null;
        return response.body().byteStream();
    }

    public long getContentLength() {
        if (response == null) return 0;
        return response.body().contentLength();
    }

    public Response getResponse() {
        return response;
    }
}
