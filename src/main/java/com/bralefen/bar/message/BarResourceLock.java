package com.bralefen.bar.message;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 214: a bar resource was locked or released.
 */
public class BarResourceLock extends BasePushMessage {
}
