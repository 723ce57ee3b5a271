package com.bralefen.hjtai;

import com.lidroid.xutils.BaseBean;

/**
 * Answer of the anchor info request (ProomNetUtils.getAnchorInfo).
 */
public class HJTaiAnchorBean extends BaseBean {
}
