package com.bralefen.kotlin;

/**
 * Why a use case gave no result: the server's errno (or a transport code) and its message.
 */
public class Failure {

    public final int errno;
    public final String message;

    public Failure(int errno, String message) {
        this.errno = errno;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Failure(" + errno + ", " + message + ")";
    }
}
