package com.bralefen.bar.message;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push types 210, 211, 212 and 215: a bar game changed state.
 */
public class BarGameMessage extends BasePushMessage {
}
