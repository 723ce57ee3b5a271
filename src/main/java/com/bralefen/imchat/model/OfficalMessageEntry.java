package com.bralefen.imchat.model;

/**
 * One row of the official messages list, built from a PushOfficialBean.
 */
public class OfficalMessageEntry {
    public String contents;
    public String scheme;
    public int innertype;
    public String mText;
    public String cover;
    /** 1 for a card with its own title (innertype 1), else 0. */
    public int viewType;
    public String title;
    public int status;
    public String showTime;
}
