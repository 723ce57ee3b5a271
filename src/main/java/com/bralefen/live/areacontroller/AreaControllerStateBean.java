package com.bralefen.live.areacontroller;

/**
 * Posted on the default event bus when the area controllers of a room change: type 1 after a
 * user was appointed, type 2 after one was removed.
 */
public class AreaControllerStateBean {
	public int type;
}
