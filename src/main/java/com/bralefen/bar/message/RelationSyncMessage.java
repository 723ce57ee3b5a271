package com.bralefen.bar.message;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 208: the relation between bar guests changed.
 */
public class RelationSyncMessage extends BasePushMessage {
}
