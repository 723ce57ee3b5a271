package com.bralefen.bar.message;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 218: a bar room's secret changed.
 */
public class BarSecretSyncMessage extends BasePushMessage {
}
