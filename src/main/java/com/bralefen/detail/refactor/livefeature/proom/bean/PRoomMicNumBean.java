package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 173: the number of mic seats of a public room changed.
 */
public class PRoomMicNumBean extends BasePushMessage {
}
