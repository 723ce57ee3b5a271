package com.bralefen.focuslottery.bean;

import java.io.Serializable;

/**
 * The gift a follow lottery asks for.
 */
public class LotteryGiftBean implements Serializable {
    public String gift_id;
    public String gift_name;
    public int gift_price;
}
