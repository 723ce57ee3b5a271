package com.prinono.zego.bean;

/**
 * Posted on the net event bus when a push (type 117) says a followed anchor's live state changed,
 * so a showing watcher list refreshes. liveTs is the change's time stamp.
 */
public class LiveFollowRemindBean {
    public long liveTs;
}
