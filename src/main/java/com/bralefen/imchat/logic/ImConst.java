package com.bralefen.imchat.logic;

/**
 * Fixed texts of the private-message module: the content shown for non-text messages and the
 * tips shown when a send or recall cannot go out.
 */
public class ImConst {

    /** Content of a gift message (type 5). */
    public static final String GIFT_CONTENT = "[礼物]";
    /** Content of a grafted gift message (type 6). */
    public static final String GRAFTED_GIFT_CONTENT = "[礼物]";
    /** Content of a gift sent on a short video (type 9). */
    public static final String FEED_GIFT_CONTENT = "[小视频礼物]";
    /** Content of an image message (type 3). */
    public static final String IMAGE_MESSAGE_CONTENT = "[图片]";

    public static final String NET_UNAVAILABLE_TIP = "网络不可用，请检查网络设置";
    public static final String NETWORK_UNAVAILABLE_TIP = NET_UNAVAILABLE_TIP;
    /** The peer has put the user on its blacklist. */
    public static final String BLACK_PEER_TIP = "对方已将你拉黑，无法发送私信";
    /** The user has put the peer on the blacklist. */
    public static final String BLACKLIST_TIP = "你已将对方拉黑，无法发送私信";
    public static final String EMPTY_MESSAGEID_TIP = "消息还未发送成功，无法撤回";
    public static final String ERRNO_1105_TIP = "你的账号已被封禁，无法发送私信";
    public static final String ERRNO_1616_TIP = "发送过于频繁，请稍后再试";
    public static final String KEFU_SEND_FAIL_TIP = "客服消息发送失败";
}
