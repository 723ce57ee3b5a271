package com.bralefen.p2pvideo.push.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 190: a one-to-one video invite expired unanswered.
 */
public class P2PVideoInviteTimeOutBean extends BasePushMessage {
}
