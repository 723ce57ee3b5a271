/*
 * Collects the serving and visible mobile cells for the HotspotScanner framework. startListening
 * registers a PhoneStateListener: its cell-location callback stamps scan-received times, and its
 * signal callback caches the latest SignalStrength. Each collection checks the SIM and refreshes
 * the operator codes. It reads getAllCellInfo on API 17 and up and falls back to getCellLocation
 * when that yields no valid cell. Each reading goes through createHotspot into a CdmaHotspot or
 * CellHotspot stamped with the cached operator codes, and the static cellLocationFallback flag
 * decides which path may set bestHotspot.
 */
package com.norbelix.mobile.lbs.location.accesspoint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import java.util.List;
import java.util.Map;

final class CellScanner extends HotspotScanner {

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    private int mcc;
    private int mnc;
    /**
     * Static, so its value is shared by every CellScanner instance; collectCellInfo sets it and
     * collectCellLocation reads it.
     */
    private static boolean cellLocationFallback = true;
    /**
     * Last value from onSignalStrengthsChanged; while it is null, fallback cells keep the signal
     * level set by their own update.
     */
    private SignalStrength signalStrength = null;
    private long lastUpdateTime = 0;
    private long lastSimCheckTime = 0;
    private boolean simReady = true;
    /**
     * Starts true, so getMcc reports 0 until refreshOperator has read codes from the network
     * operator.
     */
    private boolean operatorFromConfig = true;

    public CellScanner(Context context) {
        this.context = context;
    }
    final int getMcc() {
        refreshOperator(SystemClock.elapsedRealtime());
        // Returns 0 whenever the codes came from the device configuration rather than the network
        // operator; otherwise it returns the cached mcc.
        return operatorFromConfig == true ? 0 : (mcc != 0 ? mcc : 0);
    }
    
    private void refreshOperator(long currentTime) {
        try {
            // Refreshes at most once per 60000 ms, and lastUpdateTime only advances on success, so
            // a failed lookup is retried on the next call.
            if (currentTime - lastUpdateTime > 60000) {
                String operator = null;
                try {
                    operator = telephonyManager.getNetworkOperator();
                    if (operator != null && operator.length() >= 5) {
                        // The operator string holds the mcc as its first three digits and the mnc
                        // as the rest, so "31026" gives mcc 310 and mnc 26; a parse error is
                        // swallowed and the previous codes stay.
                        mcc = Integer.parseInt(operator.substring(0, 3));
                        mnc = Integer.parseInt(operator.substring(3));
                    }
                } catch (Exception e) {
                }
                // Falls back to the resource configuration only when neither code is known; codes
                // kept from an earlier call count as known.
                if (mcc == 0 && mnc == 0) {
                    mcc = context.getResources().getConfiguration().mcc;
                    mnc = context.getResources().getConfiguration().mnc;
                    operatorFromConfig = true;
                }else{
                    operatorFromConfig = false;
                }
                if (mcc == 0 && mnc == 0) {
                    Util.warn("getNetworkOperator error:" + operator);
                    return;
                }
                if (Util.isDebug()) {
                    String mccmnc = mcc + "," + mnc;
                    Util.debug("mccmnc:" + mccmnc);
                }
                lastUpdateTime = currentTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected final void startListening() {
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Built inside try/catch, so a failure leaves phoneStateListener null, which
            // stopListening checks before unregistering.
            phoneStateListener = new PhoneStateListener() {
                @Override
                public final void onCallStateChanged(int state,
                        String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                }

                @Override
                public final void onCellLocationChanged(CellLocation location) {
                    super.onCellLocationChanged(location);
                    long currentTime = SystemClock.elapsedRealtime();
                    onScanReceived(currentTime, 1);
                }

                @SuppressLint("NewApi")
                @Override
                public final void onCellInfoChanged(List<CellInfo> cellInfo) {
                        super.onCellInfoChanged(cellInfo);
                    long currentTime = SystemClock.elapsedRealtime();
                    onScanReceived(currentTime, 2);
                }

                @Override
                public final void onSignalStrengthsChanged(
                        SignalStrength signalStrength) {
                    super.onSignalStrengthsChanged(signalStrength);
                    // Cached for collectCellLocation, which converts it to dBm for fallback cells.
                    CellScanner.this.signalStrength = signalStrength;
                }
            };
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            telephonyManager
                    .listen(phoneStateListener,
                            PhoneStateListener.LISTEN_SIGNAL_STRENGTHS 
                            | PhoneStateListener.LISTEN_CELL_LOCATION);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Starts a cell update only if nothing was requested or received in the last 5000 ms.
        scanIfStale(5000);
    }

    @Override
    protected final void stopListening() {
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    protected final boolean requestScan() {
        try {
            CellLocation.requestLocationUpdate();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean hasSimCard() {
        try {
            long currentTime = SystemClock.elapsedRealtime();
            // The SIM state is re-read at most every 30000 ms; between reads the cached simReady
            // is returned.
            if (currentTime - lastSimCheckTime > 30000) {
                lastSimCheckTime = currentTime;
                // A SIM reported absent still counts as ready if getSimOperator returns a
                // non-empty code.
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                    String operator = telephonyManager.getSimOperator();
                    if (operator == null || operator.length() <= 0) {
                        simReady = false;
                        Util.debug("no sim card");
                    } else {
                        simReady = true;
                    }
                } else {
                    simReady = true;
                }
            }
            if (Util.isDebug()) {
                Util.debug("sim card:" + simReady);
            }
            return simReady;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Any failure while checking counts as a SIM being present, so collection is not blocked.
        return true;
    }

    private Hotspot createHotspot(Object location, long update) {
        try {
            boolean isCdma = false;
            try {
                // CDMA readings go to CdmaHotspot, and everything else, including unknown types,
                // goes to CellHotspot; both receive the cached operator codes.
                if (location instanceof CdmaCellLocation) {
                    isCdma = true;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (location instanceof CellInfoCdma) {
                        isCdma = true;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (isCdma) {
                CdmaHotspot cdma = new CdmaHotspot();
                cdma.update(location, mcc, mnc, update);
                return cdma;
            }
            CellHotspot cell = new CellHotspot();
            cell.update(location, mcc, mnc, update);
            return cell;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Returns null on any failure, and both callers skip null results.
        return null;
    }

    @SuppressLint("NewApi")
    private boolean collectCellInfo(List<CellInfo> cellInfo, long currentTime,
            Map<String, Hotspot> result) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Hotspot maxSignal = null;
            boolean hasvalidCell = false;
            if (cellInfo != null) {
                for (CellInfo info : cellInfo) {
                    if (info != null) {
                        Hotspot h = createHotspot(info, currentTime);
                        if (h != null) {
                            // The bestHotspot candidate is the last registered cell in list order;
                            // it is not chosen by signal strength.
                            if (h != null && info.isRegistered()) {
                                maxSignal = h;
                            }
                            // Entries are keyed by id, so a later cell with the same id replaces
                            // an earlier one; invalid cells are stored too and filtered later by
                            // HotspotScanner.
                            result.put(h.getId(), h);
                            if (h.isValid()) {
                                hasvalidCell = true;
                            }
                        }
                    }
                }
            }
            // Records whether the fallback path must supply bestHotspot; when no cell is valid,
            // bestHotspot is left untouched here.
            cellLocationFallback = !hasvalidCell;
            if (hasvalidCell) {
                setBestHotspot(maxSignal);
            }
            return hasvalidCell;
        } else {
            return false;
        }
    }

    /**
     * Setting a hotspot also marks it connected, and a null or invalid one clears bestHotspot.
     */
    private void setBestHotspot(Hotspot hotspot) {
        if (hotspot != null && hotspot.isValid()) {
            bestHotspot = hotspot;
            bestHotspot.setConnected(true);
        } else {
            bestHotspot = null;
        }
    }

    private boolean collectCellLocation(CellLocation location, long currentTime,
            Map<String, Hotspot> result) {
        Hotspot maxSignal = null;
        if (location != null) {
            Hotspot h = createHotspot(location, currentTime);
            if (h != null) {
                // A cell already collected from getAllCellInfo under the same id is not replaced,
                // and maxSignal stays null.
                if (!result.containsKey(h.getId())) {
                    result.put(h.getId(), h);
                    if (signalStrength != null) {
                        int dbm = 0;
                        try {
                            if (signalStrength.isGsm()) {
                                int asu = signalStrength.getGsmSignalStrength();
                                // An asu of 99 means unknown and gives 0; otherwise dBm = -113 + 2
                                // * asu, so asu 20 gives -73.
                                if (asu != 99) {
                                    dbm = -113 + 2 * asu;
                                } else {
                                    dbm = 0;
                                }
                            } else {
                                dbm = signalStrength.getCdmaDbm();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        h.setRssi(dbm);
                    }
                    maxSignal = h;
                } else {
                    Util.debug("CellLocation is exist");
                }
            }
        }else{
            Util.error("CellLocation is null");
        }
        // With fallback active, a missing or duplicate location clears bestHotspot through
        // setBestHotspot(null).
        if (cellLocationFallback) {
            setBestHotspot(maxSignal);
        }
        return maxSignal != null;
    }

    @SuppressLint("NewApi") 
    @Override
    protected final boolean collectHotspots(long currentTime,
            Map<String, Hotspot> result) {
        // Without a SIM nothing is collected and the result map stays empty.
        if (!hasSimCard()) {
            return false;
        }
        refreshOperator(currentTime);
        boolean getHdWay = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
           try{
               List<CellInfo> cellInfo = telephonyManager.getAllCellInfo();
               if (Util.isDebug()) {
            Util.debug("allCellInfo:"+cellInfo);
              }
              // True only when at least one valid cell was found; otherwise the getCellLocation
              // path below runs as well.
              getHdWay =  collectCellInfo(cellInfo, currentTime, result);
           }catch (Throwable e) {
            Util.error("getAllCellInfo and update error");
            e.printStackTrace();
           }
        }
        if(!getHdWay){
            try {
                CellLocation location = telephonyManager.getCellLocation();
                if (Util.isDebug()) {
                    Util.debug("CellLocation:" + location);
                }
                collectCellLocation(location, currentTime, result);
            } catch (Throwable e) {
                Util.error("getCellLocation and update error");
                e.printStackTrace();
            }
        }
        
        // Returns true whenever a SIM is present, even if both paths failed.
        return true;
    }

    /**
     * telephonyManager is only set in startListening, so this needs start() to have run first.
     */
    public final int getNetworkType() {
        return telephonyManager.getNetworkType();
    }
}
