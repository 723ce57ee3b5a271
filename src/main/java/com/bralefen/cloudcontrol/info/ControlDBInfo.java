package com.bralefen.cloudcontrol.info;

/**
 * One cloud control value as cached in memory and stored in the database (an xUtils DB entity:
 * table ControlDBInfo, _id is the auto-increment key). expiretime is the server's "expire" in
 * seconds, counted from savetime (milliseconds, when the value was parsed).
 */
public class ControlDBInfo {

    public int _id;
    public String key;
    public String value;
    public long savetime;
    public long expiretime;
    /**
     * ControlManager.TYPE_NORMAL or TYPE_ECON_NOTICE.
     */
    public int type;

    /**
     * True once expiretime seconds have passed since savetime.
     */
    public boolean isExpire() {
        return System.currentTimeMillis() - savetime > expiretime * 1000;
    }
}
