package com.bralefen.imchat.model;

/**
 * An image message whose signed urls were renewed: the message id and its new url JSON.
 */
public class ChatImageMgUpdateBean {
    public int messgeID;
    public String urlJson;
}
