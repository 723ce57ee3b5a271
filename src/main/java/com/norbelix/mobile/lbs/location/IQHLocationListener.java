package com.norbelix.mobile.lbs.location;

import android.os.Bundle;

/**
 * Receives the fixes of a location request: a fix, an error code and a GPS status.
 */
public interface IQHLocationListener {

    void onReceiveLocation(QHLocation location);

    void onLocationError(int errorCode);

    void onStatusChanged(String provider, int status, Bundle extras);
}
