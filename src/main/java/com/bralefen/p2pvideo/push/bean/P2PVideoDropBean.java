package com.bralefen.p2pvideo.push.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 189: a one-to-one video call was hung up.
 */
public class P2PVideoDropBean extends BasePushMessage {
}
