package com.bralefen.payment.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * The charge pack list answer.
 */
public class ChargePackBean extends BaseBean {
    public List<ChargePackItem> pack_list;
}
