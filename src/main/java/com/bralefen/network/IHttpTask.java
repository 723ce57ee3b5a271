package com.bralefen.network;

/**
 * A request on its way; it can be canceled.
 */
public interface IHttpTask {

    void cancel();

    boolean isCanceled();
}
