package com.bralefen.push.bean;

/**
 * A link-mic (lianmai) change in a live room (types 53-102).
 */
public class PushLianmaiBean extends BasePushMessage {

    public int version;
    public String sync;
}
