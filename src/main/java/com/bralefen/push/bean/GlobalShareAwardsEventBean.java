package com.bralefen.push.bean;

/**
 * A share-award prompt posted on the bus for the screen in front: its type, page and text.
 */
public class GlobalShareAwardsEventBean {
    public String type;
    public String url;
    public String text;
}
