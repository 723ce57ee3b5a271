package com.bralefen.network.Request;

import com.bralefen.network.HttpError;

/**
 * Result of a ModelRequest (and its kin): onAsyncResponse on the thread that read the response,
 * then onResponse on the main thread; or onFailure on the main thread. T, the listener's generic
 * argument, is the class the body is parsed into (read by ClassUtils).
 */
public interface ModelRequestListener<T> {

    void onResponse(T bean);

    void onAsyncResponse(T bean);

    void onFailure(HttpError error, int errno, String msg, T bean);
}
