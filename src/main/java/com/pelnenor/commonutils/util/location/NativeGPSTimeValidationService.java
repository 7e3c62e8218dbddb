/*
 * Keeps one shared service that listens for GPS fixes and scores how closely the device wall clock
 * matches GPS time, publishing each result as a TimeValidation through LiveData. initialize must
 * run before getNativeGPSTimeValidationService returns anything but null. startGPSLocationService
 * first tears down any earlier listening, then, if permission, the location service and the
 * time-validation setting allow it, registers a settings broadcast receiver and GPS updates on the
 * main looper. That receiver stops or restarts GPS updates as the location service is switched off
 * or on. Each fix stores the location and the elapsed-since-boot second it arrived, which
 * getGPSTimeDifference uses to project GPS time forward to now.
 */
package com.pelnenor.commonutils.util.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelnenor.commonutils.bo.PropertyDetectionModes;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.TimeValidation;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LocationUtil;
import com.pelnenor.commonutils.util.LoggerUtil;

public class NativeGPSTimeValidationService {

    private static final String LOG_TAG = "NativeGPSTimeValidationService";
    /**
     * Minimum time between GPS updates, in milliseconds (30 seconds).
     */
    protected static final long UPDATE_INTERVAL = 30 * 1000;

    /**
     * Set once by initialize and never reset, so later initialize calls keep the first context's
     * LocationManager.
     */
    private static NativeGPSTimeValidationService mNativeGPSTimeValidationService;
    private final LocationManager locationManager;
    private Location currentGPSLocation;
    /**
     * Seconds since boot when currentGPSLocation arrived; it is set together with that field, so
     * it is non-null whenever the location is.
     */
    private Long lastGPSLocationRetrievedSeconds = null;
    private final LocationListener mLocationListenerGPS;
    private boolean mIsLocationSettingReceiverRegistered = false;
    private MutableLiveData<TimeValidation> timeValidationLiveData = new MutableLiveData<>();
    private final LocationSettingsReceiver locationSettingsReceiver;
    /**
     * Last known location-service state; starts true and is updated by locationErrorsExist and by
     * the receiver, so the receiver reacts only to real changes.
     */
    private boolean isLocationServiceEnabed = true;


    private class LocationSettingsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (LocationManager.MODE_CHANGED_ACTION.equals(intent.getAction()) || LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                boolean isEnabled = LocationUtil.isLocationServiceEnabled(context);
                // Repeated broadcasts with an unchanged state are ignored, so updates are not
                // requested or removed again.
                if (isEnabled != isLocationServiceEnabed) {
                    if (isEnabled) {
                        // This call rechecks the GPS provider and permissions, so enabling
                        // location may still register nothing.
                        startLocationUpdatesReceiving(context);
                    } else {
                        stopLocationUpdatesReceiving();
                    }
                }
                isLocationServiceEnabed = isEnabled;
            }
        }
    }

    public NativeGPSTimeValidationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationSettingsReceiver = new LocationSettingsReceiver();
        mLocationListenerGPS = new LocationListener() {

            @Override
            public void onLocationChanged(@NonNull Location location) {
                LoggerUtil.log(LOG_TAG, "mLocationListenerGPS: Location update received");
                currentGPSLocation = location;
                lastGPSLocationRetrievedSeconds = SystemClock.elapsedRealtime() / 1000;
                // postValue is used, so observers get the result on the main thread even though it
                // is computed here.
                timeValidationLiveData.postValue(getGPSTimeDifference());
            }


            @Override
            public void onProviderDisabled(@NonNull String provider) {
            }

            @Override
            public void onProviderEnabled(@NonNull String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

    }

    public static NativeGPSTimeValidationService getNativeGPSTimeValidationService() {
        return mNativeGPSTimeValidationService;
    }

    /**
     * Not synchronized; the null check only prevents a second instance when calls arrive one after
     * another.
     */
    public static void initialize(Context context) {
        if (mNativeGPSTimeValidationService == null) {
            mNativeGPSTimeValidationService = new NativeGPSTimeValidationService(context);
        }
    }

    /**
     * Runs both checks even if the first fails, so both are logged and isLocationServiceEnabed is
     * always refreshed.
     */
    private boolean locationErrorsExist(Context context) {
        boolean locationErrorsExist = false;
        if (LocationUtil.isLocationPermissionNotGranted(context)) {
            LoggerUtil.log(LOG_TAG, "Location permission has denied");
            locationErrorsExist = true;
        }
        if (!LocationUtil.isLocationServiceEnabled(context)) {
            LoggerUtil.log(LOG_TAG, "Location service disabled");
            locationErrorsExist = true;
            isLocationServiceEnabed =false;
        }else{
            isLocationServiceEnabed = true;
        }

        return locationErrorsExist;
    }

    /**
     * The flag keeps the receiver from being registered twice on repeated starts.
     */
    private void registerLocationSettingsReceiver(Context context) {
        if (!mIsLocationSettingReceiverRegistered) {
            //need to listen to settings state changes
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LocationManager.MODE_CHANGED_ACTION);
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            context.registerReceiver(locationSettingsReceiver, intentFilter);
            mIsLocationSettingReceiverRegistered = true;
        }
    }

    /**
     * Updates are requested only when the GPS provider is on and either fine or coarse permission
     * is granted; otherwise this returns without logging.
     */
    private void startLocationUpdatesReceiving(Context context) {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                (ContextCompat.checkSelfPermission(context,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        || (ContextCompat.checkSelfPermission(context,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED))
        ) {
            // Minimum distance 0 means fixes are limited only by the 30-second interval; callbacks
            // run on the main looper.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    UPDATE_INTERVAL, 0, mLocationListenerGPS, Looper.getMainLooper());
            LoggerUtil.log(LOG_TAG, "Location callback on GPS_PROVIDER added");
        }
    }

    private void stopLocationUpdatesReceiving() {
        if (locationManager != null) {
            locationManager.removeUpdates(mLocationListenerGPS);
        }
    }

    /**
     * If the receiver was not registered with this context, the exception is only logged and the
     * flag stays true.
     */
    private void unregisterLocationSettingsReceiver(Context context) {
        if (mIsLocationSettingReceiverRegistered) {
            try {
                context.unregisterReceiver(locationSettingsReceiver);
                mIsLocationSettingReceiverRegistered = false;
            } catch (IllegalArgumentException e) {
                LoggerUtil.log(LOG_TAG, "Exception on unregisterLocationSettingsReceiver");
            }
        }
    }


    public TimeValidation getGPSTimeDifference() {
        // valueOf throws if the setting is not a constant name, and parseInt throws if the
        // threshold is not an integer.
        PropertyDetectionModes timeValidationRequirement = PropertyDetectionModes.valueOf(com.pelnenor
                .commonutils.util.DeviceSettings.getDeviceSetting(SettingsKey.TIME_VALIDATION_REQUIREMENT));
        int timeValidationThreshold = Integer.parseInt(com.pelnenor.commonutils.util.DeviceSettings
                .getDeviceSetting(com.pelnenor.commonutils.bo.SettingsKey.TIME_VALIDATION_THRESHOLD));
        // Before any fix, the result carries a null value instead of a percent.
        if (currentGPSLocation == null) {
            LoggerUtil.log(LOG_TAG, "getGPSTimeDifference timeValidationRequirement:" + timeValidationRequirement.toString() + " threshold:" + timeValidationThreshold + " value: null");
            return new TimeValidation(timeValidationRequirement, timeValidationThreshold, null);
        }
        long clockTimeSecondsSinceBoot = SystemClock.elapsedRealtime() / 1000;
        long deltaSeconds = clockTimeSecondsSinceBoot - lastGPSLocationRetrievedSeconds;
        // The fix's time is moved forward by the seconds elapsed since it arrived, e.g. a fix
        // stamped 1000 s received 30 s ago counts as 1030 s of wall time now.
        long locationTimeSeconds = (currentGPSLocation.getTime() / 1000) + deltaSeconds;
        long deltaSecondsBetweenClockAndLocationTime =
                Math.abs((int) ((System.currentTimeMillis() / 1000) - locationTimeSeconds));
        // Integer division happens before the float conversion, so minutes are whole: 150 s gives
        // 2, not 2.5.
        float deltaMinutesBetweenClockAndLocationTime = deltaSecondsBetweenClockAndLocationTime / 60;
        int timeValidationPercent = 0;
        // Score drops 10 points per whole minute of drift: 2 minutes gives 80, 9 gives 10, and 10
        // or more leaves 0.
        if (deltaMinutesBetweenClockAndLocationTime < 10) {
            timeValidationPercent = Math.round(100 - (deltaMinutesBetweenClockAndLocationTime * 100 / 10));
        }
        LoggerUtil.log(LOG_TAG, "getGPSTimeDifference timeValidationRequirement:" + timeValidationRequirement.toString() + " threshold:" + timeValidationThreshold + " value:" + timeValidationPercent);
        return new TimeValidation(timeValidationRequirement, timeValidationThreshold, timeValidationPercent);
    }

    public LiveData getTimeValidationLiveData() {
        return timeValidationLiveData;
    }

    /**
     * If any check fails, nothing stays registered, because everything was stopped first.
     */
    public void startGPSLocationService(Context context) {
        // Stopping first lets repeated calls restart cleanly without stacking receivers or
        // listeners.
        stopLocationUpdate(context);
        if (!locationErrorsExist(context) &&
                PropertyDetectionModes.valueOf(com.pelnenor.commonutils.util.DeviceSettings
                        .getDeviceSetting(com.pelnenor.commonutils.bo.SettingsKey.TIME_VALIDATION_REQUIREMENT))
                        != PropertyDetectionModes.DO_NOT_DETECT) {
            registerLocationSettingsReceiver(context);
            startLocationUpdatesReceiving(context);

        }
    }

    /**
     * Safe to call when nothing is running: removing updates and the flagged unregister are both
     * no-ops then.
     */
    public void stopLocationUpdate(Context context) {
        stopLocationUpdatesReceiving();
        unregisterLocationSettingsReceiver(context);
        LoggerUtil.log(LOG_TAG, "Location updates stopped");
    }
}
