package com.bralefen.payment.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * The recharge page's banner cards.
 */
public class BannerBean extends BaseBean {
    public List<BannerItem> cards;
}
