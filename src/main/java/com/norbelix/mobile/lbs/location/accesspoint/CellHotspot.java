/*
 * Turns one GSM, WCDMA, LTE or neighbouring-cell reading into a hotspot identified by mcc, mnc,
 * area code and cell id. update accepts legacy CellLocation objects, NeighboringCellInfo and, on
 * API 17 and up, CellInfo types. It then builds the id, signal level and validity flag, and getKey
 * adds the signal level to the id.
 */
package com.norbelix.mobile.lbs.location.accesspoint;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

final class CellHotspot extends Hotspot {

    private int mcc;
    private int mnc;
    private int lac;
    private int cid;

    @SuppressLint("NewApi")
    public final void update(Object cellLocation, int mcc, int mnc, long time) {
        // The caller's operator codes are only defaults; the CellInfo branches below replace them
        // with the codes the cell itself reports.
        this.mcc = mcc;
        this.mnc = mnc;
        int dbm = 0;
        if (cellLocation instanceof GsmCellLocation) {
            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
            cid = gsmCellLocation.getCid();
            lac = gsmCellLocation.getLac();
        } else if (cellLocation instanceof CdmaCellLocation) {
            // CDMA cells carry no lac/cid here
        } else if (cellLocation instanceof NeighboringCellInfo) {
            NeighboringCellInfo ni = (NeighboringCellInfo) cellLocation;
            cid = ni.getCid();
            lac = ni.getLac();
            dbm = ni.getRssi();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (cellLocation instanceof CellInfoGsm) {
                CellInfoGsm gsm = (CellInfoGsm) cellLocation;
                CellIdentityGsm gsmid = gsm.getCellIdentity();
                this.mcc = gsmid.getMcc();
                this.mnc = gsmid.getMnc();
                lac = gsmid.getLac();
                cid = gsmid.getCid();
                CellSignalStrengthGsm gsmss = gsm.getCellSignalStrength();
                dbm = gsmss.getDbm();
            } else if (cellLocation instanceof CellInfoCdma) {
                // CDMA cells carry no lac/cid here
            } else if (cellLocation instanceof CellInfoLte) {
                CellInfoLte lte = (CellInfoLte) cellLocation;
                CellIdentityLte lteid = lte.getCellIdentity();
                this.mcc = lteid.getMcc();
                this.mnc = lteid.getMnc();
                // LTE has no lac or cid, so the tracking area code and cell identity fill those
                // two fields and the id keeps the same four-part shape.
                lac = lteid.getTac();
                cid = lteid.getCi();
                CellSignalStrengthLte ss = lte.getCellSignalStrength();
                dbm = ss.getDbm();
            } else if (Build.VERSION.SDK_INT >= 18 && cellLocation instanceof CellInfoWcdma) {
                // CellInfoWcdma needs API 18, one level above the enclosing API 17 check.
                CellInfoWcdma cwd = (CellInfoWcdma) cellLocation;
                CellIdentityWcdma wcdmaid = cwd.getCellIdentity();
                this.mcc = wcdmaid.getMcc();
                this.mnc = wcdmaid.getMnc();
                lac = wcdmaid.getLac();
                cid = wcdmaid.getCid();
                CellSignalStrengthWcdma wcdmass = cwd.getCellSignalStrength();
                dbm = wcdmass.getDbm();
            }
        }
        // CDMA inputs never set lac or cid, so on a new instance both stay 0 and the reading fails
        // validity below.
        id = this.mcc + "," + this.mnc + "," + lac + "," + cid;
        setRssi(dbm);
        // Rejects readings where any field fails isValidValue, both lac and cid are 0, both mcc
        // and mnc are 0, or mcc or mnc is 0xFFFF (65535); for example 310,26,0,0 fails on lac and
        // cid even though the operator is set.
        valid = isValidValue(this.mcc) && isValidValue(this.mnc) && isValidValue(lac) && isValidValue(cid)
                && (!(cid == 0 && lac == 0))
                && (!(this.mcc == 0 && this.mnc == 0))
                && this.mcc != 0xFFFF && this.mnc != 0xFFFF;

        setTime(time);
    }

    @Override
    public final String getKey() {
        // Unlike the CDMA key, no coordinates are appended, since none are read here.
        return id + "," + getSignalLevel();
    }
}
