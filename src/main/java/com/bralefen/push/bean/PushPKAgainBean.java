package com.bralefen.push.bean;

/**
 * A PK rematch request (type 133).
 */
public class PushPKAgainBean extends BasePushMessage {
}
