package com.bralefen.payment.bean;

/**
 * Posted on the default bus when the wallet shows a charge (or its first load).
 */
public class ChargeResult {
    public boolean success;
    public long amount;
}
