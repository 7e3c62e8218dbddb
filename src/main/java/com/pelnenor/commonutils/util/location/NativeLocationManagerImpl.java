/*
 * Supplies device locations through Android's platform LocationManager and reports results, errors
 * and change notices through LiveData fields inherited from BaseLocationImpl.
 * restartLocationUpdates registers a receiver for location-mode and provider broadcasts and starts
 * repeating GPS and network updates; stopLocationUpdates undoes both and clears the cached fix.
 * Every listener writes into one static cached Location, shared by all instances, which the query
 * methods reuse while it is at most 60 seconds old. getCurrentGPSRequirementLocation answers
 * through a callback, picking a real fix or the predefined location by the GPS_REQUIREMENT device
 * setting, while getCurrentBestLocation answers through currentBestLocationLiveData and requests a
 * one-shot fix when the cache is stale.
 */
package com.pelnenor.commonutils.util.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import com.pelnenor.commonutils.bo.GPSRequirementKey;
import com.pelnenor.commonutils.bo.LocationSource;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LocationUtil;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.util.function.Consumer;

public class NativeLocationManagerImpl extends BaseLocationImpl implements LocationManager {

    private final static String LOG_TAG = NativeLocationManagerImpl.class.getSimpleName();

    /**
     * Passed to getCurrentLocation on API 30 and above; stopLocationUpdateReceiving sets both to
     * null, after which getCurrentBestLocation publishes null instead of requesting, until
     * restartLocationUpdateReceiving recreates them.
     */
    private CancellationSignal mCancellationSignalGPS;
    private CancellationSignal mCancellationSignalNetwork;

    private final android.location.LocationManager locationManager;
    private final LocationSettingsReceiver locationSettingsReceiver;
    /**
     * Guards against registering the settings receiver twice or unregistering it when it is not
     * registered.
     */
    private boolean mIsLocationSettingReceiverRegistered = false;
    /**
     * Last location-service state seen; the settings receiver acts only when a fresh reading
     * differs from this value.
     */
    private boolean mIsLocationSettingEnabled = true;

    /**
     * Static, so every instance shares one cache; null means no usable fix, and permission
     * failures, staleness and stopping all reset it.
     */
    private static Location currentBestLocation;

    /**
     * Repeating GPS listener added in restartLocationUpdateReceiving; postValue lets it signal
     * from any thread, and provider on/off events also post TRUE so observers query again.
     */
    private final LocationListener mLocationListenerGPS = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            LoggerUtil.log(LOG_TAG, "mLocationListenerGPS: " + "Location update received");
            currentBestLocation = location;
            locationUpdateChangedLiveData.postValue(Boolean.TRUE);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            locationUpdateChangedLiveData.postValue(Boolean.TRUE);
        }

        @Override
        public void onProviderDisabled(String provider) {
            locationUpdateChangedLiveData.postValue(Boolean.TRUE);
        }
    };

    /**
     * Writes the same shared cache as the GPS listener, so whichever provider reports last wins,
     * with no accuracy comparison.
     */
    private final LocationListener mLocationListenerNetwork = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            LoggerUtil.log(LOG_TAG, "mLocationListenerNetwork: " + "Location update received");
            currentBestLocation = location;
            locationUpdateChangedLiveData.postValue(Boolean.TRUE);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            locationUpdateChangedLiveData.postValue(Boolean.TRUE);
        }

        @Override
        public void onProviderDisabled(String provider) {
            locationUpdateChangedLiveData.postValue(Boolean.TRUE);
        }
    };

    /**
     * Posting TRUE here makes observers query once at start, and the fresh signals let
     * getCurrentBestLocation request a fix before any restart.
     */
    public NativeLocationManagerImpl(final Context context) {
        super(context);
        locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationSettingsReceiver = new LocationSettingsReceiver();
        locationUpdateChangedLiveData.postValue(Boolean.TRUE);
        mCancellationSignalGPS = new CancellationSignal();
        mCancellationSignalNetwork = new CancellationSignal();
    }

    @Override
    public LiveData getCurrentBestLocationLiveData() {
        return currentBestLocationLiveData;
    }

    @Override
    public LiveData getLocationErrorMutableLiveData() {
        return locationErrorMutableLiveData;
    }

    @Override
    public LiveData getLocationUpdateChangedLiveData() {
        return locationUpdateChangedLiveData;
    }

    /**
     * Never requests a fix itself: it hands the callback either the fresh cache or
     * getLocation(context, null), then posts TRUE so observers can react. Enum.valueOf throws
     * IllegalArgumentException if the stored setting names no GPSRequirementKey constant.
     */
    @Override
    public void getCurrentGPSRequirementLocation(final Context context, final NCheckGPSRequirementLocationUpdateCallback callback) {
        final GPSRequirementKey gpsSettings = GPSRequirementKey.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.GPS_REQUIREMENT));
        // ALWAYS_PREDEFINED is checked before permissions, so a predefined location is returned
        // even when location access is denied.
        if (gpsSettings == GPSRequirementKey.ALWAYS_PREDEFINED) {
            if (callback != null) {
                callback.GPSRequirementLocationAvailable(getLocation(context, null));
            }
            locationUpdateChangedLiveData.postValue(Boolean.TRUE);
            return;
        }

        // Neither permission granted: the callback still gets getLocation(null), which is null
        // under ALWAYS_GPS and the predefined location under GPS_PREFERED.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            currentBestLocation = null;
            if (callback != null) {
                callback.GPSRequirementLocationAvailable(getLocation(context, null));
            }
            LoggerUtil.log(LOG_TAG, "getCurrentGPSRequirementLocation Location permission is denied");
            LocationError locationError = new LocationError(LocationErrorStatus.PERMISSION_DENIAL, MESSAGE_PERMISSION_DENIED, false);
            locationErrorMutableLiveData.postValue(locationError);
            locationUpdateChangedLiveData.postValue(Boolean.TRUE);
            return;
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            currentBestLocation = null;
            if (callback != null) {
                callback.GPSRequirementLocationAvailable(getLocation(context, null));
            }
            LoggerUtil.log(LOG_TAG, "getCurrentGPSRequirementLocation fine Location permission is denied");
            LocationError locationError = new LocationError(LocationErrorStatus.PERMISSION_DENIAL, MESSAGE_LOW_ACCURACY, false);
            locationErrorMutableLiveData.postValue(locationError);
            locationUpdateChangedLiveData.postValue(Boolean.TRUE);
            return;
        }

        // Freshness window: a fix taken 45 s ago gives 45000 <= 60000 and is reused; one 61 s old
        // fails, and the cache is cleared below.
        if (currentBestLocation != null && System.currentTimeMillis() - currentBestLocation.getTime() <= 60000L) {
            if (callback != null) {
                callback.GPSRequirementLocationAvailable(getLocation(context, currentBestLocation));
            }
            return;
        }
        LoggerUtil.log(LOG_TAG, "getCurrentGPSRequirementLocation Current location is old or null");
        currentBestLocation = null;
        if (callback != null) {
            callback.GPSRequirementLocationAvailable(getLocation(context, null));
        }
        locationUpdateChangedLiveData.postValue(Boolean.TRUE);
    }

    /**
     * Results go to currentBestLocationLiveData with setValue, so this method and the callbacks it
     * registers must run on the main thread.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public void getCurrentBestLocation(final Context context) {
        // The two permission branches mirror getCurrentGPSRequirementLocation, but they publish
        // null to the location LiveData instead of calling a callback.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            currentBestLocation = null;
            LocationError locationError = new LocationError(LocationErrorStatus.PERMISSION_DENIAL, MESSAGE_PERMISSION_DENIED, false);
            locationErrorMutableLiveData.postValue(locationError);
            currentBestLocationLiveData.setValue(null);
            LoggerUtil.log(LOG_TAG, "getCurrentBestLocation Location permission is denied");
            return;
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            currentBestLocation = null;
            LocationError locationError = new LocationError(LocationErrorStatus.PERMISSION_DENIAL, MESSAGE_LOW_ACCURACY, false);
            locationErrorMutableLiveData.postValue(locationError);
            currentBestLocationLiveData.setValue(null);
            LoggerUtil.log(LOG_TAG, "getCurrentBestLocation Location permission is denied");
            return;
        }
        // A fix that is 60 seconds old or newer is published again without asking any provider.
        if (currentBestLocation != null && System.currentTimeMillis() - currentBestLocation.getTime() <= 60000L) {
            currentBestLocationLiveData.setValue(currentBestLocation != null ? new NCheckLocation(currentBestLocation, "") : null);
            return;
        }

        LoggerUtil.log(LOG_TAG, "getCurrentBestLocation Current location is old or null. Requesting current location");
        currentBestLocation = null;
        // If neither provider is enabled, no request is made and nothing is published on this
        // path.
        final boolean gpsIsAvailable = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        final boolean networkIsAvailable = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);

        // API 30 and above use getCurrentLocation; older versions fall back to requestSingleUpdate
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (gpsIsAvailable) {
                // A null signal means updates were stopped; this returns before the network
                // request as well.
                if (mCancellationSignalGPS == null) {
                    currentBestLocationLiveData.setValue(null);
                    return;
                }
                // Each enabled provider gets its own request, so up to two results may arrive, and
                // the later one overwrites the earlier in both the cache and the LiveData.
                locationManager.getCurrentLocation(android.location.LocationManager.GPS_PROVIDER,
                        mCancellationSignalGPS,
                        context.getMainExecutor(),
                        new Consumer<Location>() {
                            @Override
                            public void accept(Location location) {
                                // A null result publishes null only if the other provider has not
                                // already filled the cache, so it never replaces a good fix.
                                if (location != null) {
                                    currentBestLocation = location;
                                    currentBestLocationLiveData.setValue(new NCheckLocation(location, ""));
                                    LoggerUtil.log(LOG_TAG, "getCurrentBestLocation new API Location update received");
                                } else if (currentBestLocation == null) {
                                    currentBestLocationLiveData.setValue(null);
                                    LoggerUtil.log(LOG_TAG, "getCurrentBestLocation new API Location update not received");
                                }
                            }
                        });
            } else {
                LoggerUtil.log(LOG_TAG, "getCurrentBestLocation GPS_PROVIDER is unavailable");
            }

            if (networkIsAvailable) {
                if (mCancellationSignalNetwork == null) {
                    currentBestLocationLiveData.setValue(null);
                    return;
                }

                locationManager.getCurrentLocation(android.location.LocationManager.NETWORK_PROVIDER,
                        mCancellationSignalNetwork,
                        context.getMainExecutor(),
                        new Consumer<Location>() {
                            @Override
                            public void accept(Location location) {
                                if (location != null) {
                                    currentBestLocation = location;
                                    currentBestLocationLiveData.setValue(new NCheckLocation(location, ""));
                                    LoggerUtil.log(LOG_TAG, "getCurrentBestLocation new API Location update received");
                                } else if (currentBestLocation == null) {
                                    currentBestLocationLiveData.setValue(null);
                                    LoggerUtil.log(LOG_TAG, "getCurrentBestLocation new API Location update not received");
                                }
                            }
                        });
            } else {
                LoggerUtil.log(LOG_TAG, "getCurrentBestLocation NETWORK_PROVIDER is unavailable");
            }
        } else {
            if (gpsIsAvailable) {
                // A null Looper argument makes requestSingleUpdate deliver callbacks on the
                // calling thread's looper, which setValue needs to be the main one.
                locationManager.requestSingleUpdate(android.location.LocationManager.GPS_PROVIDER, new LocationListener() {
                    @Override
                    public void onFlushComplete(int requestCode) {
                        LocationListener.super.onFlushComplete(requestCode);
                    }

                    @Override
                    public void onLocationChanged(@NonNull Location location) {
                        currentBestLocation = location;
                        currentBestLocationLiveData.setValue(new NCheckLocation(location, ""));
                        LoggerUtil.log(LOG_TAG, "getCurrentBestLocation old API " + "Location update received");
                    }

                    @Override
                    public void onProviderDisabled(@NonNull String provider) {
                        // Any provider on or off event ends this wait by publishing null, so
                        // observers see no location for that request.
                        LocationListener.super.onProviderDisabled(provider);
                        currentBestLocationLiveData.setValue(null);
                        LoggerUtil.log(LOG_TAG, "getCurrentBestLocation GPS turned off");
                    }

                    @Override
                    public void onProviderEnabled(@NonNull String provider) {
                        LocationListener.super.onProviderEnabled(provider);
                        currentBestLocationLiveData.setValue(null);
                        LoggerUtil.log(LOG_TAG, "getCurrentBestLocation GPS turned on");
                    }
                }, null);
            } else {
                LoggerUtil.log(LOG_TAG, "getCurrentBestLocation GPS_PROVIDER is unavailable");
            }
            if (networkIsAvailable) {
                // Same one-shot handling as the GPS request above, but for the network provider.
                locationManager.requestSingleUpdate(android.location.LocationManager.NETWORK_PROVIDER, new LocationListener() {
                    @Override
                    public void onFlushComplete(int requestCode) {
                        LocationListener.super.onFlushComplete(requestCode);
                    }

                    @Override
                    public void onLocationChanged(@NonNull Location location) {
                        currentBestLocation = location;
                        currentBestLocationLiveData.setValue(new NCheckLocation(location, ""));
                        LoggerUtil.log(LOG_TAG, "getCurrentBestLocation old API " + "Location update received");
                    }

                    @Override
                    public void onProviderDisabled(@NonNull String provider) {
                        LocationListener.super.onProviderDisabled(provider);
                        currentBestLocationLiveData.setValue(null);
                        LoggerUtil.log(LOG_TAG, "getCurrentBestLocation GPS turned off");
                    }

                    @Override
                    public void onProviderEnabled(@NonNull String provider) {
                        LocationListener.super.onProviderEnabled(provider);
                        currentBestLocationLiveData.setValue(null);
                        LoggerUtil.log(LOG_TAG, "getCurrentBestLocation GPS turned on");
                    }
                }, null);
            } else {
                LoggerUtil.log(LOG_TAG, "getCurrentBestLocation NETWORK_PROVIDER is unavailable");
            }
        }
    }

    @Override
    public void resolveErrors(final Context context) {

    }

    /**
     * Order matters: the receiver is registered and the current service state recorded first, so
     * later broadcasts are compared against the state at restart.
     */
    @Override
    public void restartLocationUpdates(final Context context) {
        registerLocationSettingsReceiver(context);
        mIsLocationSettingEnabled = LocationUtil.isLocationServiceEnabled(context);
        restartLocationUpdateReceiving(context);
    }

    @Override
    public void stopLocationUpdates(final Context context) {
        unregisterLocationSettingsReceiver(context);
        stopLocationUpdateReceiving();
    }

    /**
     * Listens for both location-mode and provider-change broadcasts; the flag makes repeated
     * restarts register only once.
     */
    private void registerLocationSettingsReceiver(final Context context) {
        if (!mIsLocationSettingReceiverRegistered) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(android.location.LocationManager.MODE_CHANGED_ACTION);
            intentFilter.addAction(android.location.LocationManager.PROVIDERS_CHANGED_ACTION);
            context.registerReceiver(locationSettingsReceiver, intentFilter);
            mIsLocationSettingReceiverRegistered = true;
        }
    }

    /**
     * If unregisterReceiver throws because the receiver is not registered with this context, the
     * flag stays true.
     */
    private void unregisterLocationSettingsReceiver(final Context context) {
        if (mIsLocationSettingReceiverRegistered) {
            try {
                context.unregisterReceiver(locationSettingsReceiver);
                mIsLocationSettingReceiverRegistered = false;
            } catch (IllegalArgumentException ignored) {
                LoggerUtil.log(LOG_TAG, "Exception on unregisterLocationSettingsReceiver");
            }
        }
    }

    /**
     * New cancellation signals are created first, even when the checks below stop the restart, so
     * one-shot requests in getCurrentBestLocation work again after a stop.
     */
    @SuppressLint("MissingPermission")
    private void restartLocationUpdateReceiving(final Context context) {
        mCancellationSignalGPS = new CancellationSignal();
        mCancellationSignalNetwork = new CancellationSignal();

        if (checkLocationErrors(context)) {
            return;
        }

        // Uses OR, so repeating updates start only when both fine and coarse permissions are
        // granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Both listeners are removed before being added again, so a repeated restart leaves one
        // registration per provider.
        if (locationManager != null) {
            locationManager.removeUpdates(mLocationListenerGPS);
            locationManager.removeUpdates(mLocationListenerNetwork);
        }

        try {
            if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                // Asks for updates at least 30000 ms apart with no minimum distance, delivered on
                // the main looper.
                locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 30000L, 0, mLocationListenerGPS, Looper.getMainLooper());
                LoggerUtil.log(LOG_TAG, "Location callback on GPS_PROVIDER added");
            }
            if (locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, 30000L, 0, mLocationListenerNetwork, Looper.getMainLooper());
                LoggerUtil.log(LOG_TAG, "Location callback on NETWORK_PROVIDER added");
            }
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cancels any pending getCurrentLocation requests, removes the repeating listeners and clears
     * the shared cache; the settings receiver also calls this when the location service turns off.
     */
    private void stopLocationUpdateReceiving() {
        if (mCancellationSignalGPS != null && !mCancellationSignalGPS.isCanceled()) {
            mCancellationSignalGPS.cancel();
        }
        mCancellationSignalGPS = null;
        if (mCancellationSignalNetwork != null && !mCancellationSignalNetwork.isCanceled()) {
            mCancellationSignalNetwork.cancel();
        }
        mCancellationSignalNetwork = null;

        if (locationManager != null) {
            locationManager.removeUpdates(mLocationListenerGPS);
            locationManager.removeUpdates(mLocationListenerNetwork);
        }

        currentBestLocation = null;
        LoggerUtil.log(LOG_TAG, "Location updates stopped");
    }

    /**
     * Returns true when updates should not start: it clears the error first, then posts an error
     * for each problem found. Because LiveData delivers only the last value posted before the main
     * thread runs, observers may see only the final error, for example service-disabled rather
     * than permission-denied.
     */
    private boolean checkLocationErrors(final Context context) {
        LocationError locationError = null;
        boolean isErrorOccurred = false;

        locationErrorMutableLiveData.postValue(null);
        final GPSRequirementKey gpsRequirement = GPSRequirementKey.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.GPS_REQUIREMENT));
        if (gpsRequirement == GPSRequirementKey.ALWAYS_PREDEFINED) {
            locationUpdateChangedLiveData.postValue(Boolean.TRUE);
            // The predefined location counts as undefined when both latitude and longitude equal
            // Float.MAX_VALUE.
            if (LocationUtil.getPredefinedLocation(context).getLatitude() == Float.MAX_VALUE && LocationUtil.getPredefinedLocation(context).getLongitude() == Float.MAX_VALUE) {
                locationError = new LocationError(LocationErrorStatus.LOCATION_WARNING, MESSAGE_LOCATION_WARNING, MESSAGE_PREDEFINED_LOCATION_NOT_DEFINED, false);
                locationErrorMutableLiveData.postValue(locationError);
                isErrorOccurred = true;
                LoggerUtil.log(LOG_TAG, "Predefined location is not defined");
            }
        } else if (gpsRequirement == GPSRequirementKey.ALWAYS_GPS) {
            // Unlike the postValue calls around it, setValue here requires the main thread.
            locationUpdateChangedLiveData.setValue(Boolean.TRUE);
        }

        // Unlike the predefined check, a denial does not return early, so the service check below
        // can still run and post its own error.
        if (LocationUtil.isLocationPermissionNotGranted(context)) {
            locationError = new LocationError(LocationErrorStatus.PERMISSION_DENIAL, MESSAGE_PERMISSION_DENIED, false);
            currentBestLocation = null;
            locationErrorMutableLiveData.postValue(locationError);
            LoggerUtil.log(LOG_TAG, "Location permission has denied");
            isErrorOccurred = true;
        }

        // A disabled service returns at once; with ALWAYS_PREDEFINED and a defined location,
        // granted permission and the service on, the result is false and listeners are still
        // registered.
        if (!LocationUtil.isLocationServiceEnabled(context)) {
            currentBestLocation = null;
            locationError = new LocationError(LocationErrorStatus.SERVICE_DISABLED, MESSAGE_SERVICE_DISABLED, false);
            locationErrorMutableLiveData.postValue(locationError);
            LoggerUtil.log(LOG_TAG, "Location service disabled");
            return true;
        }

        return isErrorOccurred;
    }

    /**
     * Maps a fix to the result by setting: ALWAYS_GPS wraps the fix or returns null, GPS_PREFERED
     * falls back to the predefined location, and any other value returns the predefined location
     * whatever fix is given.
     */
    private NCheckLocation getLocation(final Context context, final Location location) {
        final GPSRequirementKey gpsRequirementKey = GPSRequirementKey.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.GPS_REQUIREMENT));
        if (gpsRequirementKey == GPSRequirementKey.ALWAYS_GPS) {
            return location != null ? new NCheckLocation(location, "", LocationSource.GPS) : null;
        } else if (gpsRequirementKey == GPSRequirementKey.GPS_PREFERED) {
            return location != null ? new NCheckLocation(location, "", LocationSource.GPS) : LocationUtil.getPredefinedLocation(context);
        } else {
            return LocationUtil.getPredefinedLocation(context);
        }
    }

    @Override
    public String getAddress() {
        return "";
    }

    /**
     * Each matching broadcast schedules a check 500 ms later; only a check that finds the service
     * state changed acts, so extra broadcasts for one toggle find the state unchanged and do
     * nothing.
     */
    private class LocationSettingsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (android.location.LocationManager.MODE_CHANGED_ACTION.equals(intent.getAction()) || android.location.LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                handlerSettingBroadCast.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final boolean isEnabled = LocationUtil.isLocationServiceEnabled(context);
                        if (isEnabled != mIsLocationSettingEnabled) {
                            mIsLocationSettingEnabled = isEnabled;
                            if (mIsLocationSettingEnabled) {
                                LoggerUtil.log(LOG_TAG, "LocationSettingsReceiver location service enabled");
                                // Turning on restarts updates; turning off posts errors first and
                                // then stops updates, clearing the shared cache.
                                restartLocationUpdateReceiving(context);
                            } else {
                                LoggerUtil.log(LOG_TAG, "LocationSettingsReceiver location service disabled");
                                checkLocationErrors(context);
                                stopLocationUpdateReceiving();
                            }
                            // Posted after either change so observers query the location again.
                            locationUpdateChangedLiveData.postValue(Boolean.TRUE);
                        }
                    }
                }, 500L);
            }
        }
    }

}
