package com.bralefen.push.bean;

/**
 * A PK match notice (type 132).
 */
public class PushPKMatchBean extends BasePushMessage {
}
