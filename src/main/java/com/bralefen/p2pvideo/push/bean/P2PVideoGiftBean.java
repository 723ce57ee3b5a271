package com.bralefen.p2pvideo.push.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 194: a gift sent during a one-to-one video call.
 */
public class P2PVideoGiftBean extends BasePushMessage {
}
