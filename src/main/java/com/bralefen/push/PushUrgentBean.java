package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

/**
 * An urgent notice (type 147).
 */
public class PushUrgentBean extends BasePushMessage {
}
