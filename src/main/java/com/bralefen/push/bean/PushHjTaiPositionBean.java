package com.bralefen.push.bean;

/**
 * A stage position change (type 150).
 */
public class PushHjTaiPositionBean extends BasePushMessage {
}
