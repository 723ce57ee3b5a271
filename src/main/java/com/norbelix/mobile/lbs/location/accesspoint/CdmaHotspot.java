/*
 * Turns one CDMA cell reading into a hotspot record with system, network and base-station ids, a
 * position in degrees and a signal level. The reading is either a legacy CdmaCellLocation or, on
 * API 17 and up, a CellInfoCdma. update fills all fields and derives the id and validity from
 * them, and getKey then joins the id, signal level and coordinates.
 */
package com.norbelix.mobile.lbs.location.accesspoint;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellInfoCdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.cdma.CdmaCellLocation;

final class CdmaHotspot extends Hotspot {

    private int systemId;
    private int networkId;
    private int baseStationId;
    private double latitude, longitude;

    @Override
    public final double[] getLocation() {
        return new double[] {latitude, longitude};
    }

    @SuppressLint("NewApi")
    public final void update(Object cellLocation, int mcc, int mnc, long time) {
        // Stays 0 on the CdmaCellLocation path, which carries no signal reading, and for a
        // CellInfoCdma without signal strength.
        int dbm = 0;
        if (cellLocation instanceof CdmaCellLocation) {
            CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
            systemId = cdmaLocation.getSystemId();
            networkId = cdmaLocation.getNetworkId();
            baseStationId = cdmaLocation.getBaseStationId();
            int y = cdmaLocation.getBaseStationLatitude();
            int x = cdmaLocation.getBaseStationLongitude();
            // Integer.MAX_VALUE marks an unknown coordinate, and either one being unknown zeroes
            // both so that no half position is kept.
            if (y == Integer.MAX_VALUE || x == Integer.MAX_VALUE) {
                latitude = 0;
                longitude = 0;
            } else {
                // CDMA coordinates are given in units of 0.25 arc seconds
                latitude = y * 90.0 / 1.296E6;
                longitude = x * 90.0 / 1.296E6;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && cellLocation instanceof CellInfoCdma) {
            CellInfoCdma cellInfoCdma = (CellInfoCdma) cellLocation;
            CellIdentityCdma cdmaid = cellInfoCdma.getCellIdentity();
            systemId = cdmaid.getSystemId();
            networkId = cdmaid.getNetworkId();
            baseStationId = cdmaid.getBasestationId();
            int y = cdmaid.getLatitude();
            int x = cdmaid.getLongitude();
            if (y == Integer.MAX_VALUE || x == Integer.MAX_VALUE) {
                latitude = 0;
                longitude = 0;
            } else {
                // The same quarter-arc-second conversion applies: 90 degrees is 1,296,000 units,
                // so y = 144000 gives 10.0 degrees and y = -648000 gives -45.0.
                latitude = y * 90.0 / 1.296E6;
                longitude = x * 90.0 / 1.296E6;
            }
            CellSignalStrengthCdma cdmass = cellInfoCdma.getCellSignalStrength();
            if (cdmass != null) {
                dbm = cdmass.getDbm();
            }
        }
        
        // The id leads with the mcc and mnc passed in by the caller, so the same cell seen under
        // different operator codes gets a different id.
        id = mcc + "," + mnc + "," + systemId + "," + networkId + "," + baseStationId;
        setRssi(dbm);
        // Every id must pass isValidValue, and the all-zero triple is rejected as an empty
        // reading; the coordinates play no part in validity.
        valid = isValidValue(systemId) && isValidValue(networkId) && isValidValue(baseStationId)
                && !(systemId == 0 && networkId == 0 && baseStationId == 0);
        setTime(time);
    }

    @Override
    public final String getKey() {
        return getId() + "," + getSignalLevel() + "," + latitude + "," + longitude;
    }
}
