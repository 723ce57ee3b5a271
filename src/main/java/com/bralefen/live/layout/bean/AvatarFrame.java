package com.bralefen.live.layout.bean;

/**
 * The frame drawn around a seat's avatar: an animation file and a still image (URLs).
 */
public class AvatarFrame {
    public String animation;
    public String image;
}
