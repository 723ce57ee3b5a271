package com.bralefen.p2pvideo.push.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 191: the caller did not confirm the accepted invite in time.
 */
public class P2PVideoAcceptedAckTimeOutBean extends BasePushMessage {
}
