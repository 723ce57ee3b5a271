package com.bralefen.live.areacontroller;

import com.lidroid.xutils.BaseBean;

/**
 * A room area controller (room manager) entry; type tells what it stands for (0: a manager just
 * appointed).
 */
public class AreaControllerBean extends BaseBean {
	public int type;
}
