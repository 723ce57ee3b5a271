package com.bralefen.payment.bean;

/**
 * One charge pack: its id, the beans it gives (amount) and its price in yuan (rmb), both as the
 * server writes them.
 */
public class ChargePackItem {
    public String pack_id;
    public String amount;
    public String rmb;
}
