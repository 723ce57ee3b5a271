/*
 * Runs location requests through QHLocationManager and copies the outcome into the static Location
 * store. A start method creates the manager and an option that asks for an address, then registers
 * on the main looper. Each result reaches locationListener, which moves parsing and saving to a
 * JobWorker IO task. After saving, it posts the city-change notification and then stopLocating to
 * the UI thread. Errors and null results re-register through requestLocation, which the started
 * flag limits. stopLocating drops the manager, so the next start builds a fresh one.
 */
package com.bralefen.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.JobWorker;
import com.norbelix.mobile.lbs.location.IQHLocationListener;
import com.norbelix.mobile.lbs.location.LocAddress;
import com.norbelix.mobile.lbs.location.QHLocation;
import com.norbelix.mobile.lbs.location.QHLocationClientOption;
import com.norbelix.mobile.lbs.location.QHLocationManager;

public class Map360 {

    /**
     * Only requestLocation sets this, and nothing clears it, so requestLocation registers at most
     * once per instance. The start methods ignore it.
     */
    boolean started = false;
    private QHLocationManager locationManager;
    private QHLocationClientOption clientOption;

    public interface ILocationCityChangedListener {
        void onCityChanged(String province, String city);
    }

    private ILocationCityChangedListener cityChangedListener;

    private Context context;

    /**
     * Also returns early after stopLocating, because locationManager is null until the next start
     * call.
     */
    private void requestLocation() {
        if (locationManager == null || clientOption == null || started) {
            return;
        }
        locationManager.requestLocationUpdates(clientOption, locationListener, Looper.getMainLooper());
        started = true;
    }

    public Map360(Context context) {
        super();
        this.context = context;
    }

    public void startLocating() {
        if (locationManager == null) {
            locationManager = QHLocationManager.getInstance(context);
            clientOption = new QHLocationClientOption();
            clientOption.setNeedAddress(true);
            clientOption.setInterval(-1L);
        }
        locationManager.requestLocationUpdates(clientOption, locationListener, Looper.getMainLooper());
    }

    /**
     * The callback runs after the shared listener for every event, including status changes, so it
     * can run more than once. For a received location, handleLocation has only been submitted to
     * JobWorker when the callback runs, so the callback cannot rely on Location already holding
     * the new values.
     */
    public void startLocatingWithCallback(final Runnable callback) {
        if (locationManager == null) {
            locationManager = QHLocationManager.getInstance(context);
            clientOption = new QHLocationClientOption();
            clientOption.setNeedAddress(true);
            clientOption.setInterval(-1L);
        }
        locationManager.requestLocationUpdates(clientOption, new IQHLocationListener() {

            @Override
            public void onReceiveLocation(QHLocation location) {
                locationListener.onReceiveLocation(location);

                if (callback != null) callback.run();
            }

            @Override
            public void onLocationError(int errorCode) {
                locationListener.onLocationError(errorCode);

                if (callback != null) callback.run();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                locationListener.onStatusChanged(provider, status, extras);

                if (callback != null) callback.run();
            }
        }, Looper.getMainLooper());
    }

    /**
     * Nulling the manager makes the next start call build a new manager and option, and makes
     * requestLocation a no-op until then.
     */
    public void stopLocating() {
        if (locationManager != null) {
            locationManager.removeUpdates();
            locationManager = null;
        }
    }

    public void setCityChangedListener(ILocationCityChangedListener listener) {
        cityChangedListener = listener;
    }

    private IQHLocationListener locationListener = new IQHLocationListener() {

        @Override
        public void onReceiveLocation(QHLocation result) {
            final QHLocation location = result;
            // Parsing and preference writes run on the IO worker. The listener notification and
            // stopLocating are posted back to the UI thread further down.
            JobWorker.submit_IO(new Runnable() {
                @Override
                public void run() {
                    handleLocation(location);
                }
            });
        }
        private void handleLocation(QHLocation location) {
            if (location != null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                LocAddress address = location.getAddress();
                // A fix without an address is only logged. Coordinates are saved only when an
                // address is present, and updates are not stopped in that case.
                if (address != null) {
                    Location.setLongitude(lng);
                    Location.setLatitude(lat);
                    String province = address.getProvince();
                    if (TextUtils.isEmpty(province)) {// 省为空时改用另一项地址
                        province = address.getCountry();
                    }
                    String city = address.getCity();
                    String district = address.getDistrict();
                    String detail = address.getDetail();
                    // Street and street number are joined into the loc part. Null pieces become ""
                    // so that string concatenation never inserts the text "null".
                    String loc = address.getStreet();
                    if (loc == null) {
                        loc = "";
                    }
                    String num = address.getStreetNumber();
                    if (num == null) {
                        num = "";
                    }
                    // The listener below reads province and city back from Location, so it sees
                    // them as saveAddress stored them, with "" for missing parts.
                    Location.saveAddress(province, city, district, loc + num, null);

                    Location.setDetail(detail);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cityChangedListener != null) {
                                cityChangedListener.onCityChanged(Location.getProvince(), Location.getCity());
                            }
                        }
                    });
                    // Posted after the notification, so updates end after the first fix that
                    // carries an address.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopLocating();
                        }
                    });
                }
                Log.i("Map360", "location=" + location + ";   address=" + address);
            } else {
                // A null result triggers a single retry, on the UI thread like stopLocating.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestLocation();
                    }
                });
            }
        }

        @Override
        public void onLocationError(int errorCode) {
            // Errors arrive on the main looper the listener was registered with, so
            // requestLocation is called directly instead of being posted. The started flag still
            // limits it to one re-registration.
            requestLocation();
            Log.d("loc-debug", "onLocationError: " + errorCode);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };
}
