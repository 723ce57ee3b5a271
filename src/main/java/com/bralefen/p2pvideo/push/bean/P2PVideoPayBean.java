package com.bralefen.p2pvideo.push.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 192: a one-to-one video call was charged.
 */
public class P2PVideoPayBean extends BasePushMessage {
}
