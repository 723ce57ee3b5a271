package com.bralefen.bean;

/**
 * A red packet sent in a live room, as the chat message carries it.
 */
public class RedPacketInfo {
    public String comment;
    public int shares;
    public int amount;
    public String feedid;
    public String sender;
    public String ts_id;
    public int rp_limit_val;
    public int val;
    public int rp_status;
}
