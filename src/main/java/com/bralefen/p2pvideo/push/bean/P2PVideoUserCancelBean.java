package com.bralefen.p2pvideo.push.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 185: the caller withdrew a one-to-one video invite.
 */
public class P2PVideoUserCancelBean extends BasePushMessage {
}
