package com.bralefen.comm.im.packet;

import org.json.JSONObject;

/**
 * One frame of the in-house push channel: a JSON object on one line, whose "op" names what it is
 * (login, push, room, ...).
 */
public class Packet {

    public final String op;
    public final JSONObject body;

    public Packet(JSONObject body) {
        this.body = body;
        this.op = body.optString("op");
    }

    /** The frame on one line; null when it is not a JSON object. */
    public static Packet parse(String line) {
        try {
            return new Packet(new JSONObject(line));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return body.toString();
    }
}
