package com.bralefen.p2pvideo.push.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 187: the callee accepted a one-to-one video invite.
 */
public class P2PVideoAcceptedBean extends BasePushMessage {
}
