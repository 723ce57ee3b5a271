package com.bralefen.live.layout.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Answer of the mic layout request (ProomNetUtils.getMicLayout).
 */
public class LiveMicLayoutBean extends BaseBean {
}
