package com.bralefen.bean.wallet;

/**
 * A red packet as the wallet describes it: id, amount, shares, type and greeting.
 */
public class RedBean {
    public String tsId;
    public int amount;
    public int shares;
    public int type;
    public String comment;
}
