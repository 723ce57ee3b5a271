package com.bralefen.push.bean;

/**
 * A private-room notice (type 32).
 */
public class PushSimuBean extends BasePushMessage {
}
