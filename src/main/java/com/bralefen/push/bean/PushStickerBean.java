package com.bralefen.push.bean;

/**
 * The live-room stickers changed (type 126).
 */
public class PushStickerBean extends BasePushMessage {
}
