package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Answer of the link prepare request (ProomNetUtils.prepareLink).
 */
public class LinkPrepareBean extends BaseBean {
}
