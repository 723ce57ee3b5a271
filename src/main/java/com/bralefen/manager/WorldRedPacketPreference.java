package com.bralefen.manager;

/**
 * What the world red packet needs to remember per user: when the user last shared for it.
 */
public class WorldRedPacketPreference {

    private static final String KEY_SHARE_TIME = "world_red_packet_share_time_";
    private static final String KEY_SHARE_COUNT = "world_red_packet_share_count_";

    /**
     * Saves the time (ms) of a share by uid and adds count to the user's share count.
     */
    public static void saveShareTime(String uid, long time, int count) {
        PreferenceManager.putLong(KEY_SHARE_TIME + uid, time);
        PreferenceManager.putInt(KEY_SHARE_COUNT + uid, PreferenceManager.getInt(KEY_SHARE_COUNT + uid, 0) + count);
    }
}
