package com.norbelix.mobile.lbs.location;

import android.os.Bundle;

/**
 * Receives the fixes of a location request. Apps implement the short names a(QHLocation) (fix),
 * a(int) (error code) and a(String,int,Bundle) (GPS status); the SDK's task delivers through the
 * named methods, which forward to them.
 */
public interface IQHLocationListener {

    void a(QHLocation location);

    void a(int errorCode);

    void a(String provider, int status, Bundle extras);

    default void onReceiveLocation(QHLocation location) {
        a(location);
    }

    default void onLocationError(int errorCode) {
        a(errorCode);
    }

    default void onStatusChanged(String provider, int status, Bundle extras) {
        a(provider, status, extras);
    }
}
