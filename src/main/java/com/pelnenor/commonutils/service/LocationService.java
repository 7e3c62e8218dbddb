/*
 * Keeps one static LocationManager, which initialize picks from whether Google Play Services is
 * available for the given activity. getLocationManager returns null until initialize has run, and
 * each later initialize call replaces the instance.
 */
package com.pelnenor.commonutils.service;

import android.app.Activity;

import com.pelnenor.commonutils.util.LocationUtil;
import com.pelnenor.commonutils.util.location.LocationManager;
import com.pelnenor.commonutils.util.location.NativeLocationManagerImpl;
import com.pelnenor.commonutils.util.location.PlayServiceLocationManagerImpl;

public class LocationService {
    private static LocationManager locationManager;

    public static LocationManager getLocationManager() {
        // Returns the instance built by the most recent initialize, or null before the first call.
        return locationManager;
    }

    public static void initialize(Activity activity) {
        // Prefer the Play Services location manager when Google Play Services is available.
        if (LocationUtil.isGooglePlayServicesAvailable(activity))
            locationManager = new PlayServiceLocationManagerImpl(activity, null);
        else
            locationManager = new NativeLocationManagerImpl(activity);
    }
}
