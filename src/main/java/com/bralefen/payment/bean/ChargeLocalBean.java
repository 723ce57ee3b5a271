package com.bralefen.payment.bean;

/**
 * The user's last payment choice, kept in the preferences under "pay_local" + uid: payMode 1 a
 * pack (payValue its pack id), 2 an amount (payValue the amount); payType the channel code (28
 * WeChat, 58 Alipay).
 */
public class ChargeLocalBean {
    public int payMode;
    public String payValue;
    public int payType;
}
