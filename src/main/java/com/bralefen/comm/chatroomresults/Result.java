package com.bralefen.comm.chatroomresults;

/**
 * The outcome of one chat-room request (sn) or one message of a room: the room, the code
 * (0 for success) and the message text.
 */
public class Result {
    public long sn;
    public String room;
    public int code;
    public String sender;
    public String content;
}
