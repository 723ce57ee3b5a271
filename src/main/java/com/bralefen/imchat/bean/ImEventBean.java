package com.bralefen.imchat.bean;

/**
 * Event posted on the default bus about the friends sync.
 */
public class ImEventBean {

    /** A sync was asked for while one is still running. */
    public static final int FRIENDS_LOADING = 1;
    /** The friends request or its parsing failed. */
    public static final int FRIENDS_LOAD_FAILED = 2;

    public int type;

    public ImEventBean(int type) {
        this.type = type;
    }
}
