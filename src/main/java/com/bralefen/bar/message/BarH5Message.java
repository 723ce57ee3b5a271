package com.bralefen.bar.message;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 104: an H5 game or page event of a bar room.
 */
public class BarH5Message extends BasePushMessage {
}
