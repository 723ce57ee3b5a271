/*
 * Reads one app's battery usage from the system's saved battery stats by loading Android's hidden
 * power classes through reflection. The public query first widens the mode of the stats file
 * through a root shell and narrows it again in a finally block. In between, it builds a stats
 * object from the file and finds the app's uid entry. It then runs the CPU, Wi-Fi, sensor, mobile
 * radio and wake lock calculators into one sipper and copies its total and named fields into a
 * PowerUsage. Reflection errors are printed and give a null or partly filled result.
 */
package com.renbelia.android;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Package-private entry point; callers use queryPowerUsage, and the private helpers share only the
 * stored Context.
 */
class BatteryStatsReader {
    /**
     * Used to build the power profile and to look up the sensor manager; it is not read anywhere
     * else.
     */
    private Context context;

    public BatteryStatsReader(Context context) {
        this.context = context;
    }

    /**
     * Returns null when a hidden class is not found or no stats entry has the given uid; otherwise
     * it returns the filled PowerUsage.
     */
    public PowerUsage queryPowerUsage(int UID) {
        // Must run before the stats file is read, because computePowerUsage loads
        // /data/system/batterystats.bin directly.
        this.setStatsFilePermission(true);
        try {
            return this.computePowerUsage( UID);
        } finally {
            // Runs in finally, so the file mode is narrowed again even if computation throws an
            // unchecked exception.
            this.setStatsFilePermission(false);
        }
    }

    // Opens or closes access to the system battery stats file through a root shell.
    private void setStatsFilePermission(boolean grantPermission) {
        OutputStreamWriter osw = null;
        Process process = null;

        try {
            // Each call starts its own su process; the chmod line and then exit are written to its
            // standard input.
            process = Runtime.getRuntime().exec("su");
            osw = new OutputStreamWriter(process.getOutputStream());
            if(grantPermission) {
                // Mode 704 gives the owner read, write and execute, others read only, and leaves
                // the group none. Mode 700 below takes everything back from others.
                osw.write("chmod 704 /data/system/batterystats.bin\n");
            } else {
                osw.write("chmod 700 /data/system/batterystats.bin\n");
            }

            // The command is flushed before exit is written, so the shell reads the chmod before
            // it is told to quit.
            osw.flush();
            osw.write("exit\n");
            osw.flush();
            // Blocks until the root shell exits, so the mode change is finished before
            // computePowerUsage opens the file.
            process.waitFor();
        } catch (InterruptedException e) {
            // Failures are only printed, so the caller goes on to read stats even when su or chmod
            // did not run.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the writer and destroying the process happen on every path, including when
            // exec itself failed and process is still null.
            IoUtils.close(osw);
            if(process != null) {
                process.destroy();
            }
        }

    }

    /**
     * Looks up every hidden class, constructor and method before reading any data, so a missing
     * member fails fast with null. Only after all lookups succeed does it load the stats, find the
     * uid and run the calculators in order.
     */
    private PowerUsage computePowerUsage(int appUID) {
        PowerUsage powerUsage = null;

        try {
            Class powerProfile = Class.forName("com.android.internal.os.PowerProfile");
            if(powerProfile == null) {
                return null;
            }

            // The power profile is built from the Context and then passed to every calculator
            // constructor below.
            Object objPowerProfile = powerProfile.getDeclaredConstructor(new Class[]{Context.class}).newInstance(new Object[]{this.context});
            Class cExternalStatsSync = Class.forName("com.android.internal.os.BatteryStatsImpl$ExternalStatsSync");
            Class cBatteryStatsUid = Class.forName("android.os.BatteryStats$Uid");
            Class cDrainType = Class.forName("com.android.internal.os.BatterySipper$DrainType");
            if(cExternalStatsSync == null || cBatteryStatsUid == null || cDrainType == null) {
                return null;
            }

            // The drain-type enum constants are kept so that one of them can tag the sipper built
            // later.
            Object[] typeArray = cDrainType.getEnumConstants();
            if(typeArray == null) {
                return null;
            }

            Class statsBetteryStats = Class.forName("android.os.BatteryStats");
            if(statsBetteryStats == null) {
                return null;
            }

            Field fStatsType = statsBetteryStats.getDeclaredField("STATS_SINCE_CHARGED");
            if(!fStatsType.isAccessible()) {
                fStatsType.setAccessible(true);
            }

            // A null receiver works here because the constant is a static field; the int becomes
            // the stats type passed to each calculator.
            int statsType = fStatsType.getInt((Object)null);
            Class batteryStatsImpl = Class.forName("com.android.internal.os.BatteryStatsImpl");
            if(batteryStatsImpl == null) {
                return null;
            }

            // The stats object is given the /data/system directory and a null sync callback. The
            // no-argument Handler needs a Looper on the calling thread; without one its
            // RuntimeException escapes the catches below.
            Object objBatteryStatsImpl = batteryStatsImpl.getDeclaredConstructor(new Class[]{File.class, Handler.class, cExternalStatsSync}).newInstance(new Object[]{new File("/data/system"), new Handler(), null});
            Method mComputeBatteryRealtime = batteryStatsImpl.getDeclaredMethod("computeBatteryRealtime", new Class[]{Long.TYPE, Integer.TYPE});
            if(!mComputeBatteryRealtime.isAccessible()) {
                mComputeBatteryRealtime.setAccessible(true);
            }

            // readLocked and getUidStats are the two calls that pull data out of the stats object;
            // both are private, so each is opened with setAccessible.
            Method mReadLocked = batteryStatsImpl.getDeclaredMethod("readLocked", new Class[0]);
            if(!mReadLocked.isAccessible()) {
                mReadLocked.setAccessible(true);
            }

            Method mGetUidStats = batteryStatsImpl.getDeclaredMethod("getUidStats", new Class[0]);
            if(!mGetUidStats.isAccessible()) {
                mGetUidStats.setAccessible(true);
            }

            Class objBatterySipper = Class.forName("com.android.internal.os.BatterySipper");
            if(objBatterySipper == null) {
                return null;
            }

            // The sipper takes a drain type, a uid entry and a starting double; the calculators
            // add their values into it.
            Constructor ctorBatterySipper = objBatterySipper.getDeclaredConstructor(new Class[]{cDrainType, cBatteryStatsUid, Double.TYPE});
            // sumPower is made accessible without the isAccessible check used elsewhere; the
            // result is the same.
            Method mSumPower = objBatterySipper.getDeclaredMethod("sumPower", new Class[0]);
            mSumPower.setAccessible(true);
            Class objUid = Class.forName("com.android.internal.os.BatteryStatsImpl$Uid");
            if(objUid == null) {
                return null;
            }

            Method mGetUid = objUid.getDeclaredMethod("getUid", new Class[0]);
            Class cCpuPowerCal = Class.forName("com.android.internal.os.CpuPowerCalculator");
            if(cCpuPowerCal == null) {
                return null;
            }

            Constructor ctorCpuPowerCal = cCpuPowerCal.getDeclaredConstructor(new Class[]{powerProfile});
            Object objCpuPowerCal = ctorCpuPowerCal.newInstance(new Object[]{objPowerProfile});
            // All five calculators are looked up with the same calculateApp signature of sipper,
            // uid, two longs and an int, so they can be invoked the same way below.
            Method mCalculateApp = cCpuPowerCal.getDeclaredMethod("calculateApp", new Class[]{objBatterySipper, cBatteryStatsUid, Long.TYPE, Long.TYPE, Integer.TYPE});
            if(!mCalculateApp.isAccessible()) {
                mCalculateApp.setAccessible(true);
            }

            Class cWifiPowerCal = Class.forName("com.android.internal.os.WifiPowerCalculator");
            if(cWifiPowerCal == null) {
                return null;
            }

            Constructor ctorWifiPowerCal = cWifiPowerCal.getDeclaredConstructor(new Class[]{powerProfile});
            Object objWifiPowerCal = ctorWifiPowerCal.newInstance(new Object[]{objPowerProfile});
            Method mWifiCalculateApp = cWifiPowerCal.getDeclaredMethod("calculateApp", new Class[]{objBatterySipper, cBatteryStatsUid, Long.TYPE, Long.TYPE, Integer.TYPE});
            if(!mWifiCalculateApp.isAccessible()) {
                mWifiCalculateApp.setAccessible(true);
            }

            Class cSensorPowerCal = Class.forName("com.android.internal.os.SensorPowerCalculator");
            if(cSensorPowerCal == null) {
                return null;
            }

            Constructor ctorSensorPowerCal = cSensorPowerCal.getDeclaredConstructor(new Class[]{powerProfile, SensorManager.class});
            // "sensor" is the value of Context.SENSOR_SERVICE, so this yields the SensorManager
            // that the sensor calculator needs.
            SensorManager sensorManager = (SensorManager)this.context.getSystemService("sensor");
            Object objSensorPowerCal = ctorSensorPowerCal.newInstance(new Object[]{objPowerProfile, sensorManager});
            Method mSensorCalculateApp = cSensorPowerCal.getDeclaredMethod("calculateApp", new Class[]{objBatterySipper, cBatteryStatsUid, Long.TYPE, Long.TYPE, Integer.TYPE});
            if(!mSensorCalculateApp.isAccessible()) {
                mSensorCalculateApp.setAccessible(true);
            }

            Class cMobileRadioPowerCal = Class.forName("com.android.internal.os.MobileRadioPowerCalculator");
            if(cMobileRadioPowerCal == null) {
                return null;
            }

            Constructor ctorMobileRadioPowerCal = cMobileRadioPowerCal.getDeclaredConstructor(new Class[]{powerProfile, statsBetteryStats});
            // Unlike the others, the mobile radio calculator also takes the loaded stats object,
            // passed here as the BatteryStats type.
            Object objMobileRadioPowerCal = ctorMobileRadioPowerCal.newInstance(new Object[]{objPowerProfile, objBatteryStatsImpl});
            Method mMobileRadioPowerCal = cMobileRadioPowerCal.getDeclaredMethod("calculateApp", new Class[]{objBatterySipper, cBatteryStatsUid, Long.TYPE, Long.TYPE, Integer.TYPE});
            if(!mMobileRadioPowerCal.isAccessible()) {
                mMobileRadioPowerCal.setAccessible(true);
            }

            Class cWakelockPowerCal = Class.forName("com.android.internal.os.WakelockPowerCalculator");
            if(cWakelockPowerCal == null) {
                return null;
            }

            Constructor ctorWakelockPowerCal = cWakelockPowerCal.getDeclaredConstructor(new Class[]{powerProfile});
            Object objWakelockPowerCal = ctorWakelockPowerCal.newInstance(new Object[]{objPowerProfile});
            Method mWakelockCalculateApp = cWakelockPowerCal.getDeclaredMethod("calculateApp", new Class[]{objBatterySipper, cBatteryStatsUid, Long.TYPE, Long.TYPE, Integer.TYPE});
            if(!mWakelockCalculateApp.isAccessible()) {
                mWakelockCalculateApp.setAccessible(true);
            }

            // The stats are loaded from the file first; the uid table read on the next line comes
            // from that load.
            mReadLocked.invoke(objBatteryStatsImpl);
            SparseArray uidArray = (SparseArray)mGetUidStats.invoke(objBatteryStatsImpl);
            // findUidIndex returns the array size when nothing matches, which the next check turns
            // into a null result.
            int index = this.findUidIndex(uidArray, appUID, mGetUid);
            if(index >= uidArray.size()) {
                return null;
            }

            // The sipper is tagged with the eighth drain-type constant, bound to the matched uid
            // entry, and starts at 0.
            Object objSipper = ctorBatterySipper.newInstance(new Object[]{typeArray[7], uidArray.valueAt(index), Double.valueOf(0)});
            // Times are converted from milliseconds to microseconds, e.g. 5,000 ms becomes
            // 5,000,000. Each call reads the clocks again, so the five calculators see slightly
            // different times.
            mCalculateApp.invoke(objCpuPowerCal, new Object[]{objSipper, uidArray.valueAt(index), Long.valueOf(SystemClock.elapsedRealtime() * 1000L), Long.valueOf(SystemClock.uptimeMillis() * 1000L), Integer.valueOf(statsType)});
            mWifiCalculateApp.invoke(objWifiPowerCal, new Object[]{objSipper, uidArray.valueAt(index), Long.valueOf(SystemClock.elapsedRealtime() * 1000L), Long.valueOf(SystemClock.uptimeMillis() * 1000L), Integer.valueOf(statsType)});
            mSensorCalculateApp.invoke(objSensorPowerCal, new Object[]{objSipper, uidArray.valueAt(index), Long.valueOf(SystemClock.elapsedRealtime() * 1000L), Long.valueOf(SystemClock.uptimeMillis() * 1000L), Integer.valueOf(statsType)});
            mMobileRadioPowerCal.invoke(objMobileRadioPowerCal, new Object[]{objSipper, uidArray.valueAt(index), Long.valueOf(SystemClock.elapsedRealtime() * 1000L), Long.valueOf(SystemClock.uptimeMillis() * 1000L), Integer.valueOf(statsType)});
            mWakelockCalculateApp.invoke(objWakelockPowerCal, new Object[]{objSipper, uidArray.valueAt(index), Long.valueOf(SystemClock.elapsedRealtime() * 1000L), Long.valueOf(SystemClock.uptimeMillis() * 1000L), Integer.valueOf(statsType)});
            // From here on powerUsage is non-null, so an exception thrown by sumPower or later
            // returns this partly filled object.
            powerUsage = new PowerUsage();
            Object objPowerValue = mSumPower.invoke(objSipper, new Object[0]);
            // The power total is set only when sumPower returns a Double; otherwise it keeps its
            // default value.
            if(objPowerValue instanceof Double) {
                powerUsage.power = Double.parseDouble(objPowerValue.toString());
            }

            // Passes the sipper class's declared fields so that its per-category times, packets,
            // bytes and mAh values are copied by name.
            this.readPowerFields(objSipper, objBatterySipper.getDeclaredFields(), powerUsage);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return powerUsage;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return powerUsage;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return powerUsage;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return powerUsage;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return powerUsage;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return powerUsage;
        }

        return powerUsage;
    }

    // Returns the index of the entry with the given uid, the array size if none matches, or -1 on a reflection error.
    private int findUidIndex(SparseArray<?> uidArray, int appUID, Method mGetUid) {
        // Scans entries in index order and returns the first match. For uids [1000, 10052, 10060],
        // appUID 10052 returns 1 and appUID 99 returns 3.
        int size = uidArray.size();
        int uid = 0;

        for(int i = 0; i < size; ++i) {
            Object objUid = uidArray.valueAt(i);

            try {
                // getUid is invoked on each entry; a non-Integer result leaves uid at its value
                // from the previous entry.
                Object result = mGetUid.invoke(objUid, new Object[0]);
                if(result instanceof Integer) {
                    uid = ((Integer)result).intValue();
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                // A failing invocation stops the scan at once instead of trying the remaining
                // entries.
                return -1;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return -1;
            }

            if(uid == appUID) {
                return i;
            }
        }

        // Returning the size rather than -1 for no match lets the caller use a single bound check.
        return size;
    }

    /**
     * Copies matching fields from the sipper into powerUsage by exact name. Fields with other
     * names are skipped, and fields absent from the class leave their PowerUsage defaults.
     */
    private void readPowerFields(Object objBatterySipper, Field[] fields, PowerUsage powerUsage) {
        // If any argument is null, nothing is copied and powerUsage stays as the caller left it.
        if(objBatterySipper != null && fields != null && powerUsage != null) {
            try {
                Field[] fieldArray = fields;
                int len = fields.length;

                for(int i = 0; i < len; ++i) {
                    Field field = fieldArray[i];
                    String fieldName = field.getName();
                    if(!TextUtils.isEmpty(fieldName)) {
                        if(fieldName.equals("cpuTimeMs")) {
                            powerUsage.cpuTimeMs = field.getLong(objBatterySipper);
                        } else if(fieldName.equals("gpsTimeMs")) {
                            powerUsage.gpsTimeMs = field.getLong(objBatterySipper);
                        } else if(fieldName.equals("wifiRunningTimeMs")) {
                            powerUsage.wifiRunningTimeMs = field.getLong(objBatterySipper);
                        } else if(fieldName.equals("cpuFgTimeMs")) {
                            powerUsage.cpuFgTimeMs = field.getLong(objBatterySipper);
                        } else if(fieldName.equals("wakeLockTimeMs")) {
                            powerUsage.wakeLockTimeMs = field.getLong(objBatterySipper);
                        } else if(fieldName.equals("cameraTimeMs")) {
                            powerUsage.cameraTimeMs = field.getLong(objBatterySipper);
                        } else if(fieldName.equals("flashlightTimeMs")) {
                            powerUsage.flashlightTimeMs = field.getLong(objBatterySipper);
                        } else if(fieldName.equals("mobileTxPackets")) {
                            // Packet and byte counts are read with getDouble, while times use
                            // getLong and mobileActiveCount uses getInt. An accessor that does not
                            // fit the field's type throws and is caught below.
                            powerUsage.mobileTxPackets = field.getDouble(objBatterySipper);
                        } else if(fieldName.equals("mobileRxPackets")) {
                            powerUsage.mobileRxPackets = field.getDouble(objBatterySipper);
                        } else if(fieldName.equals("mobileActive")) {
                            powerUsage.mobileActive = field.getLong(objBatterySipper);
                        } else if(fieldName.equals("mobileActiveCount")) {
                            powerUsage.mobileActiveCount = field.getInt(objBatterySipper);
                        } else if(fieldName.equals("mobilemspp")) {
                            powerUsage.mobilemspp = field.getDouble(objBatterySipper);
                        } else if(fieldName.equals("mobileRxBytes")) {
                            powerUsage.mobileRxBytes = field.getDouble(objBatterySipper);
                        } else if(fieldName.equals("mobileTxBytes")) {
                            powerUsage.mobileTxBytes = field.getDouble(objBatterySipper);
                        } else if(fieldName.equals("wifiTxBytes")) {
                            powerUsage.wifiTxBytes = field.getDouble(objBatterySipper);
                        } else if(fieldName.equals("wifiRxBytes")) {
                            powerUsage.wifiRxBytes = field.getDouble(objBatterySipper);
                        } else if(fieldName.equals("percent")) {
                            powerUsage.percent = field.getDouble(objBatterySipper);
                        } else if(fieldName.equals("wifiPowerMah")) {
                            powerUsage.wifiPowerMah = field.getDouble(objBatterySipper);
                        } else if(fieldName.equals("cpuPowerMah")) {
                            powerUsage.cpuPowerMah = field.getDouble(objBatterySipper);
                        } else if(fieldName.equals("wakeLockPowerMah")) {
                            powerUsage.wakeLockPowerMah = field.getDouble(objBatterySipper);
                        } else if(fieldName.equals("mobileRadioPowerMah")) {
                            powerUsage.mobileRadioPowerMah = field.getDouble(objBatterySipper);
                        } else if(fieldName.equals("gpsPowerMah")) {
                            powerUsage.gpsPowerMah = field.getDouble(objBatterySipper);
                        } else if(fieldName.equals("sensorPowerMah")) {
                            powerUsage.sensorPowerMah = field.getDouble(objBatterySipper);
                        } else if(fieldName.equals("cameraPowerMah")) {
                            powerUsage.cameraPowerMah = field.getDouble(objBatterySipper);
                        } else if(fieldName.equals("flashlightPowerMah")) {
                            powerUsage.flashlightPowerMah = field.getDouble(objBatterySipper);
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                // Both catches sit outside the loop, so the first failing field stops the copy,
                // and only fields read before it keep their new values.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
