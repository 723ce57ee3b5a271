/*
 * Holds one OkHttp call for an HttpRequest and, acting as that call's callback, passes failures
 * and responses on to the request, whether the call was queued with enqueue or run on the calling
 * thread with execute.
 */
package com.bralefen.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpTask implements IHttpTask, Callback {

    protected HttpRequest request;
    protected Call call;

    protected boolean cancelled;

    /**
     * Accepts only the first call, so a null call or a second enqueue returns false without
     * sending anything.
     */
    public boolean enqueue(Call call) {
        if (call == null || this.call != null) {
            return false;
        }
        this.call = call;
        this.call.enqueue(this);
        return true;
    }

    /**
     * Returns true when the call completed, and false for a null call or an IOException, which is
     * delivered to the request as an HttpError.
     */
    public boolean execute(Call call) {
        if (call == null) {
            return false;
        }
        this.call = call;
        try {
            Response response = this.call.execute();
            if (response != null) {
                onResponse(this.call, response);
            }
            return true;
        } catch (IOException e) {
            onFailure(this.call, e);
            return false;
        }
    }


    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return request;
    }

    /**
     * 请求失败
     */
    @Override
    public void onFailure(Call call, IOException e) {
        if (request != null) {
            request.deliverError(new HttpError(e));
        }
    }

    /**
     * 收到响应
     */
    @Override
    public void onResponse(Call call, Response response) {
        if (request != null) {
            request.deliverResponse(response);
        }
    }

    @Override
    public void cancel() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        // Reflects only the OkHttp call, so a task without a call reports false.
        return call != null && call.isCanceled();
    }
}
