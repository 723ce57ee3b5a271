package com.bralefen.push.bean;

/**
 * A private message arrived (types 39, 44); mText is its display text.
 */
public class PushMessageBean extends BasePushMessage {

    /** The private message's own type (1 text, 3 image, ...). */
    public int sxType;
}
