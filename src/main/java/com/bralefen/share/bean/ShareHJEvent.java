package com.bralefen.share.bean;

/**
 * Posted on the net bus after a forward to the user's own feed succeeded; event is the
 * ShareHJBean's event, so the screen that started the forward knows it is its own.
 */
public class ShareHJEvent {
    public String event;

    public ShareHJEvent(String event) {
        this.event = event;
    }
}
