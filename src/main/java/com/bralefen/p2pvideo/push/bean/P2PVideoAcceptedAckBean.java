package com.bralefen.p2pvideo.push.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 186: the caller confirmed the accepted invite.
 */
public class P2PVideoAcceptedAckBean extends BasePushMessage {
}
