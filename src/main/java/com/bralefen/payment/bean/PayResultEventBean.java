package com.bralefen.payment.bean;

/**
 * A WeChat pay result (posted by the WeChat pay callback screen): the prepay id it is for, the
 * response type (0 pay), errno (0 paid, -2 cancelled) and errmsg.
 */
public class PayResultEventBean {
    public String prepayId;
    public int type;
    public int errno;
    public String errmsg;
}
