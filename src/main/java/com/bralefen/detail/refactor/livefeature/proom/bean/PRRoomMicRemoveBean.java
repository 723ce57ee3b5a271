package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 175: a user was taken off a public room's mic.
 */
public class PRRoomMicRemoveBean extends BasePushMessage {
}
