package com.alberen.utils;

/**
 * Told of a render failure, with its code and detail.
 */
public interface RenderErrCb {
    void onErr(int error, int detail);
}
