package com.bralefen.push;

/**
 * Titles given to push notifications by kind.
 */
public class PushMsgConstant {
    public static final String TITLE_DEFAULT = "消息通知";
    public static final String TITLE_LIVE = "开播提醒";
    public static final String TITLE_OFFICIAL = "官方消息";
}
