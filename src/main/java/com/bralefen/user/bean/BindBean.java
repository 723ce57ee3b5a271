package com.bralefen.user.bean;

/**
 * One sign-in bound to the account: its id at the source (rid) and the source.
 */
public class BindBean {
    public String rid;
    public String source;
}
