package com.norbelix.mobile.lbs.location;

import android.location.Location;

/**
 * A location fix of the SDK: a platform Location plus its coordinate system ("WGS84"/"GCJ02"),
 * source type (1 GPS, 2 network, 6 offline, 7 CDMA base station), satellites and address.
 */
public class QHLocation extends Location {

    private String coorType;
    private int type;
    private int satellites;
    private LocAddress address;

    public QHLocation(String provider) {
        super(provider);
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSatellites(int satellites) {
        this.satellites = satellites;
    }

    public int getSatellites() {
        return satellites;
    }

    /** Stamps the fix with the current time, as if it had just been taken. */
    public void resetTime() {
        setTime(System.currentTimeMillis());
    }

    public boolean hasAddress() {
        return address != null;
    }

    public LocAddress getAddress() {
        return address;
    }

    public void setAddress(LocAddress address) {
        this.address = address;
    }

    public boolean isGps() {
        return "gps".equals(getProvider());
    }

    @Override
    public String toString() {
        return "QHLocation[" + getProvider() + " " + getLatitude() + "," + getLongitude() + " " + coorType
                + " type=" + type + " address=" + address + "]";
    }
}
