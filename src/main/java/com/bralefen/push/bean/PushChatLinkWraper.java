package com.bralefen.push.bean;

/**
 * A chat-link change in a live room (type 103).
 */
public class PushChatLinkWraper extends BasePushMessage {
}
