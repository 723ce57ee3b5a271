package com.norbelix.mobile.lbs.location.accesspoint;

/**
 * One radio source seen by a scan (Wi-Fi access point or cell). Sorted with the connected source
 * first, then by signal, strongest first.
 */
public abstract class Hotspot implements Comparable<Hotspot> {

    protected String id;
    protected boolean valid;
    protected String ssid;
    private int rssi;
    private long time;
    private boolean connected;

    public final void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public final int getRssi() {
        return rssi;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final long getTime() {
        return time;
    }

    /** Rejects the "unknown" markers of the telephony API: negative values and Integer.MAX_VALUE. */
    protected static boolean isValidValue(int value) {
        return value >= 0 && value != Integer.MAX_VALUE;
    }

    public final String getId() {
        return id;
    }

    public final String getMac() {
        return id;
    }

    public final String getSsid() {
        return ssid;
    }

    /** Signal on a 0..99 scale: -113 dBm or weaker is 0; an unknown (0) rssi is 0 too. */
    public final int getSignalLevel() {
        if (rssi >= 0) {
            return 0;
        }
        int level = 113 + rssi;
        if (level < 0) {
            return 0;
        }
        return level > 99 ? 99 : level;
    }

    public abstract String getKey();

    /** Base-station coordinates (latitude, longitude) in degrees; only CDMA cells carry them. */
    public double[] getLocation() {
        return null;
    }

    public final boolean isCdma() {
        return this instanceof CdmaHotspot;
    }

    public final boolean isValid() {
        return valid;
    }

    public final void setConnected(boolean connected) {
        this.connected = connected;
    }

    public final boolean isConnected() {
        return connected;
    }

    @Override
    public final int compareTo(Hotspot other) {
        if (connected != other.connected) {
            return connected ? -1 : 1;
        }
        return other.getSignalLevel() - getSignalLevel();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + "," + rssi + "]";
    }
}
