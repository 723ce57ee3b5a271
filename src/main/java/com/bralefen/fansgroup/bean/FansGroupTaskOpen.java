package com.bralefen.fansgroup.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 219: a fans group task opened.
 */
public class FansGroupTaskOpen extends BasePushMessage {
}
