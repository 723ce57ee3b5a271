package com.bralefen.live.layout.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Answer of the mic layout request (ProomNetUtils.getMicLayout): how the seats show (the link type
 * ProomVideoCoverView.bindLinkState reads: 2 video, 3 radio) and the seats in order.
 */
public class LiveMicLayoutBean extends BaseBean {
    public int type;
    public List<ContentsBean> contents;
}
