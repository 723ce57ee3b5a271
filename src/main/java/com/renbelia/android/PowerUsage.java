/*
 * Plain public fields with no logic: energy per component in mAh beside the total, mobile and
 * Wi-Fi packet and byte counts, and time spent in each state in milliseconds, all zero until
 * filled in.
 */
package com.renbelia.android;

/**
 * One app's battery use as read by BatteryStatsReader from the platform's BatterySipper.
 */
public class PowerUsage {
    public double power;
    public double cpuPowerMah;
    public double wifiPowerMah;
    public double wakeLockPowerMah;
    public double mobileRadioPowerMah;
    public double gpsPowerMah;
    public double sensorPowerMah;
    public double cameraPowerMah;
    public double flashlightPowerMah;
    public double percent;
    public double mobileTxPackets;
    public double mobileRxPackets;
    public double mobilemspp;
    public double mobileRxBytes;
    public double mobileTxBytes;
    public double wifiTxBytes;
    public double wifiRxBytes;
    public long cpuTimeMs;
    public long gpsTimeMs;
    public long wifiRunningTimeMs;
    public long cpuFgTimeMs;
    public long wakeLockTimeMs;
    public long cameraTimeMs;
    public long flashlightTimeMs;
    public long mobileActive;
    public int mobileActiveCount;

    public PowerUsage() {
    }
}
