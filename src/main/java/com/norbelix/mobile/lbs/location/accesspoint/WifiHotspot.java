/*
 * Turns a Wi-Fi ScanResult or the current WifiInfo into a hotspot keyed by its normalized BSSID,
 * with its SSID and signal level.
 */
package com.norbelix.mobile.lbs.location.accesspoint;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.Locale;

final class WifiHotspot extends Hotspot {

    public final void update(Object oWifiScanResult, long time) {
        String mac = null;
        if (oWifiScanResult instanceof ScanResult) {
            ScanResult sr = (ScanResult) oWifiScanResult;
            mac = sr.BSSID;
            ssid = sr.SSID;
            setRssi(sr.level);
        } else if (oWifiScanResult instanceof WifiInfo) {
            WifiInfo wi = (WifiInfo) oWifiScanResult;
            mac = wi.getBSSID();
            ssid = wi.getSSID();
            setRssi(wi.getRssi());
        }
        if (mac == null) {
            mac = "";
        }
        // Lowercases the BSSID and strips ':', '-' and '.', so "AA:BB:CC:11:22:33" becomes
        // "aabbcc112233"; a null BSSID gives an empty id, which is invalid.
        id = mac.toLowerCase(Locale.US).replace(":", "").replace("-", "").replace(".", "");
        valid = id != null && id.length() != 0 && !"000000000000".equals(id) && !"ffffffffffff".equals(id);
        setTime(time);
    }

    @Override
    public final String getKey() {
        // The key is the id plus a two-digit level: 0 or below gives "00", 7 gives "07", and 100
        // or above gives "99".
        int strength = getSignalLevel();
        if (strength <= 0) {
            return id + "00";
        } else if (strength < 10) {
            return id + "0" + strength;
        } else if (strength >= 100) {
            strength = 99;
        }
        
        return id + strength;
    }

}
