package com.bralefen.bean.chat;

/**
 * A change of a room's state posted on the event bus: type says which change (1402: the hot flag),
 * roomId the room.
 */
public class ChatStatus {

    public int type;
    public String roomId;
}
