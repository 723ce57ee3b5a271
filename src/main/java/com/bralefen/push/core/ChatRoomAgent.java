package com.bralefen.push.core;

import com.bralefen.comm.chatroomresults.Result;
import com.bralefen.comm.im.packet.Packet;

import java.util.List;
import java.util.TreeMap;

/**
 * Chat rooms on the push channel. Requests return their sequence number (sn), or -1 when they
 * could not be sent; the answers come back as packets that parsePacket reads.
 */
public interface ChatRoomAgent {
    void joinChatRoom(String uid, boolean isYouke);

    long sendChatRoomMessage(String uid, TreeMap<String, String> params);

    long quitChatRoom(String uid);

    List<Result> parsePacket(Packet p);
}
