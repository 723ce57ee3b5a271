package com.bralefen.bar.message;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * Push type 205: a chat line said in a bar room.
 */
public class BarChatMessage extends BasePushMessage {

    /** The chat's own object ("extends" of the push); null when the push carries none. */
    public JSONObject chat;

    /**
     * Builds the message of a bar chat push from its "extends" object (which may be null).
     */
    public static BarChatMessage buildBarChat(JSONObject json) {
        BarChatMessage message = new BarChatMessage();
        message.chat = json;
        return message;
    }
}
