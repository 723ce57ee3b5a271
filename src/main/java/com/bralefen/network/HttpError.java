package com.bralefen.network;

/**
 * A failed request. type says where it failed: 0 the server answered an errno, 1 an http status
 * that is not 2xx, 2 a body that could not be parsed, 3 a download that did not complete; -1 for
 * a failure below http (no connection, timeout, canceled).
 */
public class HttpError extends Exception {

    public int type;

    public HttpError(String message, int type) {
        super(message);
        this.type = type;
    }

    public HttpError(String message) {
        this(message, -1);
    }

    public HttpError(Throwable cause) {
        super(cause == null ? null : cause.toString(), cause);
        this.type = -1;
    }

    /** Sets type, for errors a caller finds after the download (3 no file, 4 unzip, 5 rename). */
    public void setErrorCode(int code) {
        this.type = code;
    }

    @Override
    public String toString() {
        return "HttpError{type=" + type + ", msg=" + getMessage() + "}";
    }
}
