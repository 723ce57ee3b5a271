/*
 * Callback pair: typed result on success, an HttpError on failure.
 */
package com.bralefen.network;

public interface HttpListener<T> {

    void onSuccess(T rsp);

    void onError(HttpError error);

}
