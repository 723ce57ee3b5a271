package com.bralefen.bean.chat;

/**
 * The party room's income message, as the room hands it to the H5 plugin layer (which takes no
 * field of it yet).
 */
public class ChatPRoomInComeBean {
}
