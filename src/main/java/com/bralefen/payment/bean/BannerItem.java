package com.bralefen.payment.bean;

/**
 * One recharge banner card: its picture, the page it opens (target) and its title.
 */
public class BannerItem {
    public String image;
    public String target;
    public String title;
}
