package com.bralefen.dispatch;

/**
 * The outcome of a share, posted on the default event bus: errorCode 0 for success.
 */
public class ShareResaultEventBusModel {
    public int errorCode;
    public String errorMsg;
    public String shareTo;

    /**
     * The channel as H5 pages name it in shareTo (its channel name: "weixin", "qq", ...).
     */
    public static String covertShareTo(com.rallavel.lib.asocial.share.ShareManager.ShareChannel channel) {
        return channel == null ? "" : channel.getChannelName();
    }
}
