package com.bralefen.payment.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The first-charge check: url is the reward page to show after a user's first charge, empty when
 * there is none.
 */
public class FirstPayJudgeBean extends BaseBean {
    public String url;
}
