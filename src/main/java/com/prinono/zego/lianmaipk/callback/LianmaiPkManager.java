package com.prinono.zego.lianmaipk.callback;

/**
 * The co-host PK session of a room, handed to the views that show it.
 */
public class LianmaiPkManager {
}
