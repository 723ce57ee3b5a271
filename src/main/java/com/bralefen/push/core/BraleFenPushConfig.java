package com.bralefen.push.core;

/**
 * Where the in-house push channel connects and as whom, and the push id the server gave it.
 */
public class BraleFenPushConfig {

    /** System properties naming the push server (set to this machine's stand-in in tests). */
    public static final String PROPERTY_HOST = "bralefen.push.host";
    public static final String PROPERTY_PORT = "bralefen.push.port";

    public String host;
    public int port;
    public String uid;
    public boolean isYouke;
    public String pushId;
    public String error;

    /** The server from the system properties; port 0 when none is configured. */
    public static BraleFenPushConfig fromSettings(String uid, boolean isYouke) {
        BraleFenPushConfig config = new BraleFenPushConfig();
        config.host = System.getProperty(PROPERTY_HOST, "127.0.0.1");
        try {
            config.port = Integer.parseInt(System.getProperty(PROPERTY_PORT, "0"));
        } catch (NumberFormatException e) {
            config.port = 0;
        }
        config.uid = uid;
        config.isYouke = isYouke;
        return config;
    }
}
