package com.bralefen.bar.message;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 204: drinks in a bar room changed.
 */
public class DrinkSyncMessage extends BasePushMessage {
}
