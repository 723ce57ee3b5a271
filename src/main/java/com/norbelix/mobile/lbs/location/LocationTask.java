/*
 * Runs one location round each time it is invoked on the manager's handler. A round scans cells
 * and Wi-Fi into a LocationParam and reuses the cached fix when the scan is similar enough and
 * recent. Otherwise it tries the offline store, a network LocationRequest and a CDMA cell
 * position, then passes the result to handleLocation. handleLocation filters by minimum distance,
 * fills in addresses, feeds the offline store and counts how long the device stays still, and
 * notifyListener delivers results or error codes to the listener. In continuous mode scheduleNext
 * reposts the task with an adaptive delay and a GpsMonitor pushes GPS fixes in through onGpsFix;
 * stop sets the canceled flag that every later step checks.
 */
package com.norbelix.mobile.lbs.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.norbelix.mobile.lbs.location.accesspoint.Hotspot;
import com.norbelix.mobile.lbs.location.accesspoint.HotspotManager;
import com.norbelix.mobile.lbs.location.accesspoint.LocationParam;
import com.norbelix.mobile.lbs.location.accesspoint.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

final class LocationTask implements Runnable {

    IQHLocationListener listener;
    QHLocationClientOption option;

    private boolean canceled = false;

    private LinkedList<QHLocation> recentLocations = new LinkedList<>();
    private QHLocation lastLocation;
    private long lastGpsFixTime;
    private Looper looper;
    private Handler handler;
    private LocationParam lastParam;
    /**
     * True by default, so a run ends by calling stop. When false the task reposts itself and may
     * use GPS. It must be set before start, because start creates the GpsMonitor only when it is
     * false.
     */
    boolean onceLocationMode = true;
    /**
     * Number of consecutive handled locations lying within 20 m of the oldest entry in
     * recentLocations; any larger move resets it to 0, and isStaticTooLong compares it with a
     * threshold.
     */
    private int staticCount = 0;
    private QHLocationManager manager;
    /**
     * Code handed to onLocationError when no location is delivered. It is set to 40000 for an
     * invalid scan, 20000 without network, 40009 for NaN coordinates or the request's own code,
     * and back to 0 after an offline or CDMA success.
     */
    private int errorCode;

    private GpsMonitor watchdog;

    /**
     * Listener callbacks run on the given looper, or else on the manager's worker thread looper.
     * If both are null, handler stays null and notifyListener calls the listener directly on the
     * calling thread.
     */
    LocationTask(IQHLocationListener listener, QHLocationClientOption option, QHLocationManager manager, Looper looper) {
        this.listener = listener;
        this.option = option;
        this.manager = manager;
        if (looper == null) {
            looper = manager.workerThread.getLooper();
        }

        if (looper != null) {
            this.handler = new Handler(looper);
        }

        this.looper = looper;

        if (Util.isDebug()) {
            Util.log(option + "");
        }
    }

	private boolean isLowAccuracy() {
		return option.getLocationMode() != QHLocationClientOption.LocationMode.Hight_Accuracy;
	}
    
    /**
     * The GpsMonitor exists only in continuous mode with GPS enabled, so isGpsFresh is always
     * false in once mode. The first run is posted to the manager's handler, not to the callback
     * looper.
     */
    public final void start() {
        if (!onceLocationMode && option.isGpsEnabled()) {
            watchdog = new GpsMonitor(this, looper, manager);
        }
        try {
            manager.getHandler().post(this);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }

        if (Util.isDebug()) {
            Util.log("LocationTask start, onceLocationMode="+onceLocationMode);
        }
    }

    /**
     * Only sets the flag and stops GPS. A run already posted sees the flag and returns,
     * notifyListener drops late results, and scheduleNext no longer reposts.
     */
    public final void stop() {
        this.canceled = true;
        if (watchdog != null) {
            watchdog.stopGps();
            watchdog = null;
        }

        Util.log("LocationTask close");
    }

    /**
     * Static means more than 10 locations in a row in low-accuracy mode and more than 35 in
     * high-accuracy mode.
     */
    private boolean isStaticTooLong() {
		if (isLowAccuracy()) {
			return staticCount > 10;
		} else {
			return staticCount > 35;
		}
    }

    /**
     * Example with an option interval of 5000 ms: base is 2000, fresh GPS gives 12000, or 22000 in
     * low-accuracy or long-static cases. Without GPS a moving device gives 5000, and error 30001
     * gives 22000.
     */
    private void scheduleNext() {
        if (onceLocationMode) {
            return;
        }

        if (canceled) {
            Util.log("locaiton task canceled");
            return;
        }

        // The configured interval less 3000 ms, floored at 0, is the base to which the slower
        // backoffs add 10 or 20 seconds.
        long base = option.getInterval() - 3000L;
        if (base < 0L) {
            base = 0L;
        }

        long interval;
        boolean gpsOk = isGpsFresh();
        if (gpsOk) {
            if (isStaticTooLong()) {
                interval = base + 20000L;
            } else if (isLowAccuracy()) {
				interval = base + 20000l;
			} else {
                interval = base + 10000L;
            }
        } else if (isStaticTooLong()) {
            interval = base + 20000L;
        } else {
            interval = option.getInterval();
            // The moving, no-GPS case has a 3000 ms floor, so an option interval of 1000 is
            // scheduled at 3000.
            if (interval < 3000L) {
				interval = 3000L;
			}

            if (errorCode == 30001) {
                interval = base + 20000L;
            }
        }

        // Whatever branch was taken, the next run is never scheduled sooner than the configured
        // interval.
        if (interval < option.getInterval()) {
            interval = option.getInterval();
        }
        if (Util.isDebug()) {
            Util.log("schedule interval:"+interval);
        }

        try {
            this.manager.getHandler().postDelayed(this, interval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void run() {
        // Each step catches its own errors, so the inner finally always either stops or
        // reschedules. Only a throw outside it reaches the outer catch, which stops the task.
        try {
            if (canceled) {
                Util.log("locaiton task canceled");
                return;
            }

            QHLocation ret = null;

            Util.log("run locaiton task");

            try {
                manager.prepare();
                if (!onceLocationMode && option.isGpsEnabled()) {
                    // GPS is restarted when the monitor has had no fix within 60 s plus the
                    // configured GPS timeout, e.g. 60000 + 20000 = 80000 ms.
                    long gpsFreshTime = 60000L;
                    gpsFreshTime += option.getGpsTimeout();
                    if (watchdog != null) {
                        if (!watchdog.hasRecentFix(gpsFreshTime)) {
                            Util.log("gps reset");
                            watchdog.startGps(true);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                try {
                    LocationParam param = new LocationParam();

                    // The flag passed to scan is true only until a valid scan has been stored in
                    // lastParam.
                    boolean loc = lastParam == null;
                    manager.scanner.scan(param, loc, option.getInterval());

                    // An invalid scan records 40000 and leaves ret null. After error 30001, a scan
                    // that matches the previous one at 0.99 similarity returns null without a new
                    // request.
                    if (!param.isValid()) {
                        errorCode = 40000;
                    } else if (errorCode == 30001 && lastParam != null
                            && param.isSimilar(lastParam, 0.99f, 0.99f)) {
                        ret = null;
                    } else {

                        // Only scans that pass these checks become lastParam. Both the 30001
                        // repeat check and the offline-store update in handleLocation read it.
                        lastParam = param;

                        if ("WGS84".equals(option.getCoorType())) {
                            param.wgs84 = true;
                        } else {
                            param.wgs84 = false;
                        }

                        if (!canceled) {
                            LocationParam lastLocationParam = manager.getCachedParam();
                            ret = manager.getCachedLocation();
                            if (lastLocationParam == null || ret == null) {
                                ret = null;
                            } else {
                                float changedF;
                                // The low-accuracy similarity factor applies only after this task
                                // has delivered at least one location.
                                if (lastLocation != null && isLowAccuracy()) {
								    changedF = option.getLowAccuracyNoChangedFactor();
							    } else {
								    changedF = option.getNoChangedFactor();
							    }

                                if (param.isSimilar(lastLocationParam, changedF, changedF)) {
                                    // A similar scan reuses the cached location. Entries of type 6
                                    // or 7 (cdmaLocation produces 7) expire after 60 s, others
                                    // after 24 h, and a reused entry gets its time reset.
                                    long maxAge = 86400000L;
                                    if (ret.getType() == 6 || ret.getType() == 7) {
                                        maxAge = 60000L;
                                    }

                                    if (HotspotManager.getAge(ret) < maxAge) {
                                        Util.log("wifi no changed");
                                        ret.resetTime();
                                    } else {
                                        if (Util.isDebug()) {
                                            Util.log("cache outdate:" + maxAge);
                                        }

                                        ret = null;
                                    }
                                } else {
                                    if (Util.isDebug()) {
                                        Util.log("nochangedFactor:" + changedF);
                                    }

                                    ret = null;
                                }
                            }

                            if (ret == null) {
                                if (!canceled) {
                                    manager.scanner.complete(param, true);

                                    locate:
                                    {
                                        // Cell-only scans ask the offline store first. Other scans
                                        // go to the network first and fall back to the offline
                                        // store, except after error 30001. The labeled block is
                                        // left as soon as any source returns a location.
                                        if (option.isOfflineEnabled() && param.isCellOnly()) {
                                            QHLocation tmpLocation = locateOffline(param);
                                            if (tmpLocation != null) {
                                                ret = tmpLocation;
                                                Util.log("offlineLocation cell");
                                                break locate;
                                            }
                                        }

                                        if (manager.scanner.isNetAvailable()) {
                                            // The timeout is shared by all HttpHelper calls, so
                                            // this task's option also governs later requests from
                                            // other tasks.
                                            HttpHelper.timeoutMillis = option.getTimeout();
                                            LocationRequest request = new LocationRequest();
                                            ret = request.locate(param, option.isNeedAddress(), option.getExtraParams());
                                            if (ret != null) {
                                                break locate;
                                            }
                                            // The request's code is kept only when it produced no
                                            // location.
                                            errorCode = request.errorCode;
                                        } else {
                                            errorCode = 20000;
                                        }

                                        QHLocation tmpLocation = null;
                                        if (option.isOfflineEnabled() && !param.isCellOnly() && errorCode != 30001) {
                                            tmpLocation = locateOffline(param);
                                        }

                                        if (tmpLocation != null) {
                                            ret = tmpLocation;
                                            Util.log("offlineLocation wifi");
                                            errorCode = 0;
                                        } else if (param.cell != null
                                                && param.cell.isCdma()) {
                                            // For a CDMA cell, the cell's own coordinates are the
                                            // last fallback.
                                            ret = cdmaLocation(param);
                                            if (ret != null) {
                                                errorCode = 0;
                                                Util.log("cdma location");
                                            } else {
                                                ret = null;
                                            }
                                        } else {
                                            ret = null;
                                        }
                                    }

                                    // A result is cached together with its scan for the next
                                    // similarity check. One carrying an address also becomes the
                                    // shared lastAddressLocation used to fill in missing
                                    // addresses.
                                    if (ret != null) {
                                        manager.cacheLocation(ret, param);
                                        if (ret.hasAddress()) {
                                            QHLocationManager.lastAddressLocation = ret;
                                        }
                                    }
                                } else {
                                    Util.log("locaiton task canceled");
                                    ret = null;
                                }
                            }
                        } else {
                            Util.log("locaiton task canceled");
                            ret = null;
                        }
                    }

                    // While GPS fixes are fresh, neither the network result nor a failure is
                    // delivered, so GPS positions are not overridden; a found location is still
                    // cached above.
                    if (!isGpsFresh()) {
                        handleLocation(ret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    handleLocation(null);
                }
            } finally {
                // This runs even after an exception, so continuous mode keeps polling through
                // failures.
                if (onceLocationMode) {
                    stop();
                } else {
                    scheduleNext();
                }
            }

            if (Util.isDebug()) {
                try {
                    LocationManager lm = this.manager.locationManager;
                    Util.log("LocationManager status gps="
                            + lm.isProviderEnabled("gps")
                            + ",network="
                            + lm.isProviderEnabled("network"));
                    Util.log("LocationManager status isNetAvailable="
                            + manager.scanner.isNetAvailable()+",isWifiEnable="+manager.scanner.isWifiEnabled());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();

            stop();
        }
    }

    private boolean isGpsFresh() {
        // Fresh means a monitor exists, GPS is enabled and the last accepted fix came less than 15
        // s ago on the elapsedRealtime clock.
        if (watchdog == null) {
            return false;
        }

        long sinceStart = SystemClock.elapsedRealtime();
        if (option.isGpsEnabled()
                && sinceStart - lastGpsFixTime < 15000L) {
            return true;
        }

        return false;
    }

    /**
     * Builds a type-7 location from the cell's coordinates, treating a zero latitude or longitude
     * as no position; any exception yields null.
     */
    private static QHLocation cdmaLocation(LocationParam param) {
        QHLocation retlocation = null;
        if (param.cell != null) {
            try {
                double[] location = param.cell.getLocation();
                if (location != null && location.length > 1
                    && (location[0] != 0 && location[1] != 0)) {
                    QHLocation cdma = new QHLocation("network");
                    cdma.setLatitude(location[0]);
                    cdma.setLongitude(location[1]);
                    cdma.setType(7);
                    cdma.resetTime();
                    retlocation = cdma;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return retlocation;
    }

    /**
     * Keys take the form mac@coorType, so offline entries for the same access point are kept apart
     * per coordinate system.
     */
    private static List<String> buildMacKeys(List<Hotspot> aps, String coorType) {
        List macList = new ArrayList();
        Iterator iterator = aps.iterator();

        while (iterator.hasNext()) {
            Hotspot ap = (Hotspot) iterator.next();
            macList.add(ap.getMac() + "@" + coorType);
        }

        return macList;
    }

    /**
     * Uses the configured coordinate type. With none set, it tries GCJ02 first and then WGS84, and
     * returns null if both miss.
     */
    private QHLocation locateOffline(LocationParam param) {
        String prefferCoorType = option.getCoorType();
        if (prefferCoorType != null) {
            return locateWithCoorType(param, prefferCoorType);
        } else {
            QHLocation offlineLocation_GCJ02 = locateWithCoorType(param, "GCJ02");
            if (offlineLocation_GCJ02 != null) {
                return offlineLocation_GCJ02;
            } else {
                QHLocation offlineLocation_WGS84 = locateWithCoorType(param, "WGS84");
                if (offlineLocation_WGS84 != null) {
                    return offlineLocation_WGS84;
                } else {
                    return null;
                }
            }
        }
    }

    private QHLocation locateWithCoorType(LocationParam param, String coorType) {
        List cellMacList = buildMacKeys(param.cellList, coorType);
        List wifiMacList = buildMacKeys(param.wifiList, coorType);
        QHLocation loc = new QHLocation("network");
        // query fills loc in place and reports a hit. A hit with no coordinate type of its own is
        // labeled with the type it was looked up under.
        if (manager.offlineStore.query(cellMacList, wifiMacList, loc,
                option.isNeedAddress())) {
            loc.resetTime();
            if (loc.getCoorType() == null
                    || loc.getCoorType().length() <= 0) {
                loc.setCoorType(coorType);
            }

            return loc;
        } else {
            return null;
        }
    }

    private void handleLocation(final QHLocation location) {
        try {
            // null is reported as an error with the current errorCode. NaN coordinates set 40009
            // first.
            if (location == null) {
                this.notifyListener(null);
                return;
            } else if (!Double.isNaN(location.getLatitude()) && !Double.isNaN(location.getLongitude())) {
                // A fix without an address borrows the last known address when it lies within 500
                // m of that location.
                if (this.option.isNeedAddress() && !location.hasAddress() && null != QHLocationManager.lastAddressLocation) {
                    float dis500 = QHLocationManager.lastAddressLocation.distanceTo(location);
                    if (dis500 < 500.0F) {
                        location.setAddress(QHLocationManager.lastAddressLocation.getAddress());
                    }
                }

                manager.updateLocation(location);
                // With no previous delivery the distance starts at Integer.MAX_VALUE metres, so
                // the first fix always passes the minimum-distance check.
                double dis = 2.147483647E9D;
                if (this.lastLocation != null) {
                    if (location == this.lastLocation) {
                        dis = 0.0D;
                    } else {
                        dis = location.distanceTo(this.lastLocation);
                    }

                    if (Util.isDebug()) {
                        Util.log("distance to last location:" + dis);
                    }
                }

                // GPS fixes are always delivered. Others only if they are at least minDistance
                // from the last delivered location, which is updated only on delivery.
                if (location.isGps() || dis >= this.option.getMinDistance()) {
                    this.lastLocation = location;
                    this.notifyListener(location);
                } else if (Util.isDebug()) {
                    Util.log("discard notify location: distance=" + dis + ", minDistance=" + this.option.getMinDistance());
                }

                // Locations other than types 6 and 7, GPS fixes included, update the offline store
                // when they moved more than 20 m and the stored scan is at most 7 s old. They are
                // keyed by that scan's cells and Wi-Fi under the location's coordinate type.
                if (dis > 20.0D && location.getType() != 6 && location.getType() != 7 && this.option.isOfflineEnabled() && this.lastParam != null && SystemClock.elapsedRealtime() - this.lastParam.scanTime <= 7000L) {
                    String coorType = location.getCoorType();
                    List cellMacList = buildMacKeys(this.lastParam.cellList, coorType);
                    List wifiMacList = buildMacKeys(this.lastParam.wifiList, coorType);
                    if (Util.isDebug()) {
                        Util.log("update offlineLocaiton");
                    }

                    manager.offlineStore.update(cellMacList, wifiMacList, location);
                }

                boolean isStatic = false;
                // The window holds at most 5 locations, oldest dropped first. The new location
                // counts as static when it lies within 20 m of the oldest entry before removal.
                if (!this.recentLocations.isEmpty()) {
                    QHLocation lastRecent = this.recentLocations.getFirst();
                    double d = 0.0D;
                    if (location != lastRecent) {
                        d = location.distanceTo(lastRecent);
                    }

                    if (!(d > 20.0D)) {
                        isStatic = true;
                    }
                }

                if (this.recentLocations.size() >= 5) {
                    this.recentLocations.removeFirst();
                }

                this.recentLocations.addLast(location);
                if (isStatic) {
                    ++this.staticCount;
                    if (Util.isDebug()) {
                        Util.log("staticCount=" + this.staticCount);
                    }
                } else {
                    this.staticCount = 0;
                }

                return;
            } else {
                this.errorCode = 40009;
                this.notifyListener(null);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the callback handler when there is one, otherwise calls the listener on the current
     * thread. errorCode is read when the posted runnable runs, so a later change can reach the
     * listener.
     */
    private void notifyListener(final QHLocation location) {
        try {
            if (canceled) {
                return;
            }

            if (Util.isDebug()) {
                Util.log("notifyReceivedLocation: "+location+",errorCode:"+ errorCode);
            }

            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (location == null) {
                                listener.onLocationError(errorCode);
                            } else {
                                listener.onReceiveLocation(location);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else if (location == null) {
                this.listener.onLocationError(errorCode);
            } else {
                this.listener.onReceiveLocation(location);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a GPS fix as a type-1 WGS84 location and converts it to GCJ02 when GCJ02 is requested.
     * With no type set, it also converts when the MCC or the fix position points to China. A
     * failed conversion drops the fix, and only fixes that get through refresh lastGpsFixTime,
     * which isGpsFresh reads.
     */
    final void onGpsFix(Location gpsFix, int numSatellites) {
        QHLocation gps = new QHLocation(gpsFix.getProvider());
        gps.set(gpsFix);
        gps.setCoorType("WGS84");
        String coorType = option.getCoorType();
        boolean convert;
        if ("GCJ02".equals(coorType)) {
            convert = true;
        } else if (coorType != null) {
            convert = false;
        } else {
            int mcc = manager.scanner.getMcc();
            if (mcc != 0) {
                // 460 is the mobile country code of China
                convert = mcc == 460;
            } else {
                // rough bounding box of China
                double latitude = gpsFix.getLatitude();
                double longitude = gpsFix.getLongitude();
                convert = !(longitude < 72.004) && !(longitude > 137.8347)
                        && !(latitude < 0.8293) && !(latitude > 55.8271);
            }
        }

        if (convert) {
            if (!InnLooperThread.toGcj02(gps)) {
                gps = null;
            }
        }

        if (gps == null) {
            return;
        } else {
            lastGpsFixTime = SystemClock.elapsedRealtime();
            gps.setSatellites(numSatellites);
            gps.setType(1);
            handleLocation(gps);
        }
    }
}
