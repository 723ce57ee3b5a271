package com.bralefen.bar.message;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 207: a bar guest's drunk value changed.
 */
public class DrunkValueSyncMessage extends BasePushMessage {
}
