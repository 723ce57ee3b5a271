package com.bralefen.push.bean;

/**
 * A share notice (type 63).
 */
public class PushShareNoticeBean extends BasePushMessage {
}
