package com.bralefen.p2pvideo.push.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 188: the callee refused a one-to-one video invite.
 */
public class P2PVideoRefusedBean extends BasePushMessage {
}
