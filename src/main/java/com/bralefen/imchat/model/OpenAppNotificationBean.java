package com.bralefen.imchat.model;

/**
 * How often the user (userid) was asked to turn notifications on about another user
 * (otherUserid): the number of reminders and the time of the last one (table
 * OpenAppNotificationBean).
 */
public class OpenAppNotificationBean {
    public int id;
    public String userid;
    public String otherUserid;
    public int reminders;
    public long time;
}
