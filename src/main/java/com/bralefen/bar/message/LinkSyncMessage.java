package com.bralefen.bar.message;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push types 203 and 206: the linked seats of a bar room changed.
 */
public class LinkSyncMessage extends BasePushMessage {
}
