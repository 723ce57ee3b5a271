/*
 * Holds the settings a location request reads. Only the interval and the address flag have
 * setters; every other field keeps the default set at its declaration. QHLocationManager reads the
 * interval to tell one-shot requests from repeating ones.
 */
package com.norbelix.mobile.lbs.location;

import java.util.Map;

/**
 * Options of a location request: the interval in ms (0 or less: locate once), whether an address
 * is wanted, and the rest at their defaults.
 */
public class QHLocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving
    }

    /**
     * 5000 by default, so a request repeats unless the caller sets 0 or less.
     */
    private long interval = 5000L;
    private boolean needAddress;
    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    /**
     * GPS and GPS status start off, while offlineEnabled below starts true.
     */
    private boolean gpsEnabled;
    private boolean gpsStatusEnabled;
    private long minTime = 1000L;
    private float minDistance;
    private long gpsTimeout = 30000L;
    /**
     * Null by default and never assigned in this class.
     */
    private String coorType;
    /**
     * Two fractions, 0.9 and 0.7 by default, with no setter to change them.
     */
    private float noChangedFactor = 0.9f;
    private float lowAccuracyNoChangedFactor = 0.7f;
    private boolean offlineEnabled = true;
    private int timeout = 6000;
    /**
     * No setter exists, so this stays null.
     */
    private Map<String, String> extraParams;

    public QHLocationClientOption() {
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    public boolean isGpsStatusEnabled() {
        return gpsStatusEnabled;
    }

    public long getMinTime() {
        return minTime;
    }

    public float getMinDistance() {
        return minDistance;
    }

    public long getGpsTimeout() {
        return gpsTimeout;
    }

    public String getCoorType() {
        return coorType;
    }

    public float getNoChangedFactor() {
        return noChangedFactor;
    }

    public float getLowAccuracyNoChangedFactor() {
        return lowAccuracyNoChangedFactor;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public int getTimeout() {
        return timeout;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    @Override
    public String toString() {
        // Prints five of the fields: interval, needAddress, mode, gps and coorType.
        return "QHLocationClientOption[interval=" + interval + ", needAddress=" + needAddress + ", mode="
                + locationMode + ", gps=" + gpsEnabled + ", coorType=" + coorType + "]";
    }
}
