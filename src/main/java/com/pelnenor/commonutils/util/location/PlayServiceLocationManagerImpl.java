/*
 * Supplies the device location from the Play Services fused provider and publishes it, together
 * with errors and a change signal, through LiveData fields this class does not declare. The
 * GPS_REQUIREMENT device setting decides the source: ALWAYS_PREDEFINED skips the provider,
 * ALWAYS_GPS accepts only a real fix, and GPS_PREFERED falls back to the predefined location.
 * restartLocationUpdates checks the location settings, then registers locationCallback for
 * continuous updates that keep currentBestLocation fresh; stopLocationUpdates unregisters it and
 * cancels pending one-shot requests. Both location getters reuse a fix up to 60 seconds old.
 * Otherwise getCurrentBestLocation asks the provider for a single new fix, while
 * getCurrentGPSRequirementLocation falls back at once.
 */
package com.pelnenor.commonutils.util.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCompleteListener;
import com.pelnenor.commonutils.bo.GPSRequirementKey;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LocationUtil;
import com.pelnenor.commonutils.util.LoggerUtil;

/**
 * Location manager backed by the Play Services fused location provider. A location setting that
 * the user can switch on is reported as an error with a resolution; resolveErrors shows the system
 * dialog through the launcher given by the host (or through the activity when there is none).
 */
public class PlayServiceLocationManagerImpl extends BaseLocationImpl implements LocationManager {

    private final static String LOG_TAG = PlayServiceLocationManagerImpl.class.getSimpleName();

    /**
     * Request code for startResolutionForResult when no launcher is given; the host's
     * onActivityResult sees the dialog's result under it.
     */
    public static final int REQUEST_CHECK_SETTINGS = 0x1;

    private final Activity activity;
    /**
     * May be null, in which case resolveErrors starts the resolution through the activity instead.
     */
    private final ActivityResultLauncher<IntentSenderRequest> resolutionLauncher;
    private final FusedLocationProviderClient fusedLocationClient;
    private final LocationRequest locationRequest;
    /**
     * Not final because restartLocationUpdates replaces it. A cancelled source stays cancelled, so
     * its token cannot serve new requests.
     */
    private CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();

    /**
     * Registered only by restartLocationUpdates. Each batch replaces currentBestLocation with its
     * newest fix and posts TRUE so observers read it again.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(@NonNull LocationResult locationResult) {
            LoggerUtil.log(LOG_TAG, "locationCallback: " + "Location update received");
            currentBestLocation = locationResult.getLastLocation();
            locationUpdateChangedLiveData.postValue(Boolean.TRUE);
        }
    };

    public PlayServiceLocationManagerImpl(final Activity activity, final ActivityResultLauncher<IntentSenderRequest> resolutionLauncher) {
        super(activity);
        this.activity = activity;
        this.resolutionLauncher = resolutionLauncher;
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        // High-accuracy updates every UPDATE_INTERVAL milliseconds, but never faster than
        // FASTEST_INTERVAL even when other requests deliver fixes more often.
        locationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL)
                .setMinUpdateIntervalMillis(FASTEST_INTERVAL)
                .build();
        // Posting TRUE at construction prompts observers to make a first read.
        locationUpdateChangedLiveData.postValue(Boolean.TRUE);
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
     * Checks whether the device location settings satisfy the request of this manager.
     */
    public void checkLocationSettings(OnCompleteListener<LocationSettingsResponse> onCompleteListener) {
        // The check covers exactly this manager's request, so its outcome matches what
        // requestLocationUpdates will ask for.
        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .build();
        // The listener runs on the main thread when the task completes and gets success or an
        // ApiException through getResult.
        LocationServices.getSettingsClient(activity).checkLocationSettings(settingsRequest)
                .addOnCompleteListener(onCompleteListener);
    }

    /**
     * Same rules as the native manager: predefined mode, then permission, then freshness of the
     * cached fix (60 seconds).
     */
    @Override
    public void getCurrentGPSRequirementLocation(final Context context, final NCheckGPSRequirementLocationUpdateCallback callback) {
        // valueOf throws IllegalArgumentException when the stored setting is not a constant name,
        // and NullPointerException when it is null.
        final GPSRequirementKey gpsSettings = GPSRequirementKey.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.GPS_REQUIREMENT));
        // In predefined mode getLocation ignores its location argument, so passing null is enough.
        if (gpsSettings == GPSRequirementKey.ALWAYS_PREDEFINED) {
            if (callback != null) {
                callback.GPSRequirementLocationAvailable(getLocation(context, null));
            }
            locationUpdateChangedLiveData.postValue(Boolean.TRUE);
            return;
        }

        // Fine permission is required. Coarse permission alone still counts as denied; only the
        // message differs.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            currentBestLocation = null;
            if (callback != null) {
                callback.GPSRequirementLocationAvailable(getLocation(context, null));
            }
            LoggerUtil.log(LOG_TAG, "getCurrentGPSRequirementLocation Location permission is denied");
            // With coarse granted but not fine the message is MESSAGE_LOW_ACCURACY; with neither
            // granted it is MESSAGE_PERMISSION_DENIED.
            final boolean coarseGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            locationErrorMutableLiveData.postValue(new LocationError(LocationErrorStatus.PERMISSION_DENIAL,
                    coarseGranted ? MESSAGE_LOW_ACCURACY : MESSAGE_PERMISSION_DENIED, false));
            locationUpdateChangedLiveData.postValue(Boolean.TRUE);
            return;
        }

        // A fix is fresh when its timestamp is at most 60000 ms before now. A fix taken 45 s ago
        // is reused; one taken 61 s ago is dropped.
        if (currentBestLocation != null && System.currentTimeMillis() - currentBestLocation.getTime() <= 60000L) {
            if (callback != null) {
                callback.GPSRequirementLocationAvailable(getLocation(context, currentBestLocation));
            }
            // No change signal is posted when the cached fix is reused.
            return;
        }
        LoggerUtil.log(LOG_TAG, "getCurrentGPSRequirementLocation Current location is old or null");
        // This method requests no new fix. Clearing the stale one makes later calls fall back too,
        // until locationCallback supplies a new fix.
        currentBestLocation = null;
        if (callback != null) {
            callback.GPSRequirementLocationAvailable(getLocation(context, null));
        }
        locationUpdateChangedLiveData.postValue(Boolean.TRUE);
    }

    /**
     * The lint warning is suppressed because the fine permission check at the start returns before
     * the provider is called.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void getCurrentBestLocation(final Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            currentBestLocation = null;
            final boolean coarseGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            locationErrorMutableLiveData.postValue(new LocationError(LocationErrorStatus.PERMISSION_DENIAL,
                    coarseGranted ? MESSAGE_LOW_ACCURACY : MESSAGE_PERMISSION_DENIED, false));
            // setValue, unlike postValue, must run on the main thread, so this method has to be
            // called there.
            currentBestLocationLiveData.setValue(null);
            LoggerUtil.log(LOG_TAG, "getCurrentBestLocation Location permission is denied");
            return;
        }
        // Same 60-second rule as above; a fresh fix is published with an empty string as second
        // argument.
        if (currentBestLocation != null && System.currentTimeMillis() - currentBestLocation.getTime() <= 60000L) {
            currentBestLocationLiveData.setValue(new NCheckLocation(currentBestLocation, ""));
            return;
        }

        LoggerUtil.log(LOG_TAG, "getCurrentBestLocation Current location is old or null. Requesting current location");
        currentBestLocation = null;
        // The one-shot request is tied to the current token, so stopLocationUpdates can cancel it.
        // Listeners bound to the activity are removed when the activity stops.
        fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, cancellationTokenSource.getToken())
                .addOnSuccessListener(activity, location -> {
                    // The provider can succeed with a null location when no fix is available, and
                    // observers then receive null, as they do on failure.
                    if (location != null) {
                        currentBestLocation = location;
                        currentBestLocationLiveData.setValue(new NCheckLocation(location, ""));
                        LoggerUtil.log(LOG_TAG, "getCurrentBestLocation Location update received");
                    } else {
                        currentBestLocationLiveData.setValue(null);
                        LoggerUtil.log(LOG_TAG, "getCurrentBestLocation Location update not received");
                    }
                })
                .addOnFailureListener(activity, e -> {
                    currentBestLocationLiveData.setValue(null);
                    LoggerUtil.log(LOG_TAG, "getCurrentBestLocation failed", e);
                });
    }

    /**
     * Shows the system dialog that switches the location settings on.
     */
    @Override
    public void resolveErrors(final Context context) {
        // Runs the settings check again rather than relying on an earlier result. When the
        // settings are already satisfied, it just restarts updates.
        checkLocationSettings(task -> {
            try {
                task.getResult(ApiException.class);
                restartLocationUpdates(context);
            } catch (ApiException exception) {
                // Only a resolvable failure gets a dialog; any other failure is left as it is
                // here.
                if (exception instanceof ResolvableApiException) {
                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                    try {
                        if (resolutionLauncher != null) {
                            // The outcome arrives in the callback the host registered with the
                            // launcher, not in this class.
                            resolutionLauncher.launch(new IntentSenderRequest.Builder(resolvable.getResolution()).build());
                        } else {
                            resolvable.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                        }
                    } catch (IntentSender.SendIntentException e) {
                        LoggerUtil.log(LOG_TAG, "resolveErrors exception", e);
                    }
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public void restartLocationUpdates(final Context context) {
        // A fresh token source on each restart keeps one-shot requests made after a stop from
        // starting out cancelled.
        cancellationTokenSource = new CancellationTokenSource();
        // Clears any earlier error before the checks below post a new one.
        locationErrorMutableLiveData.postValue(null);
        final GPSRequirementKey gpsRequirement = GPSRequirementKey.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.GPS_REQUIREMENT));
        if (gpsRequirement == GPSRequirementKey.ALWAYS_PREDEFINED) {
            locationUpdateChangedLiveData.postValue(Boolean.TRUE);
            // Float.MAX_VALUE in both coordinates marks a predefined location that was never set.
            // This case only adds a warning, and the method returns either way.
            if (LocationUtil.getPredefinedLocation(context).getLatitude() == Float.MAX_VALUE && LocationUtil.getPredefinedLocation(context).getLongitude() == Float.MAX_VALUE) {
                locationErrorMutableLiveData.postValue(new LocationError(LocationErrorStatus.LOCATION_WARNING, MESSAGE_LOCATION_WARNING, MESSAGE_PREDEFINED_LOCATION_NOT_DEFINED, false));
                LoggerUtil.log(LOG_TAG, "Predefined location is not defined");
            }
            return;
        }
        // Unlike the getters, this check goes through LocationUtil and always posts
        // MESSAGE_PERMISSION_DENIED, without the coarse permission distinction.
        if (LocationUtil.isLocationPermissionNotGranted(context)) {
            currentBestLocation = null;
            locationErrorMutableLiveData.postValue(new LocationError(LocationErrorStatus.PERMISSION_DENIAL, MESSAGE_PERMISSION_DENIED, false));
            LoggerUtil.log(LOG_TAG, "Location permission has denied");
            return;
        }

        checkLocationSettings(task -> {
            try {
                task.getResult(ApiException.class);
                // Removing first makes the new request replace any earlier registration of the
                // same callback.
                fusedLocationClient.removeLocationUpdates(locationCallback);
                // Callbacks are delivered on the main looper.
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
                LoggerUtil.log(LOG_TAG, "Fused location callback added");
            } catch (ApiException exception) {
                currentBestLocation = null;
                // RESOLUTION_REQUIRED is the only error built with true as its last argument, and
                // it is the case resolveErrors can fix with a dialog.
                if (exception.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    locationErrorMutableLiveData.postValue(new LocationError(LocationErrorStatus.SERVICE_DISABLED, MESSAGE_SERVICE_DISABLED, true));
                } else if (exception.getStatusCode() == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
                    locationErrorMutableLiveData.postValue(new LocationError(LocationErrorStatus.LOCATION_WARNING, MESSAGE_LOCATION_SETTING_CHANGE_UNAVAILABLE, false));
                } else {
                    locationErrorMutableLiveData.postValue(new LocationError(LocationErrorStatus.LOCATION_WARNING, MESSAGE_UNIDENTIFIED_ERROR, false));
                }
                LoggerUtil.log(LOG_TAG, "Location settings are not satisfied: " + exception.getStatusCode());
            } catch (SecurityException ex) {
                locationErrorMutableLiveData.postValue(new LocationError(LocationErrorStatus.PERMISSION_DENIAL, MESSAGE_SECURITY_ERROR, false));
            }
            // Posted after every outcome of the settings check, so observers read again even on
            // error.
            locationUpdateChangedLiveData.postValue(Boolean.TRUE);
        });
    }

    @Override
    public void stopLocationUpdates(final Context context) {
        // Cancels a pending getCurrentLocation. The source stays cancelled until
        // restartLocationUpdates makes a new one.
        cancellationTokenSource.cancel();
        fusedLocationClient.removeLocationUpdates(locationCallback);
        // Dropping the cached fix makes both getters fall back until updates resume.
        currentBestLocation = null;
        LoggerUtil.log(LOG_TAG, "Location updates stopped");
    }

    /**
     * ALWAYS_GPS returns null when there is no fix, GPS_PREFERED falls back to the predefined
     * location, and every other setting uses the predefined location only.
     */
    private NCheckLocation getLocation(final Context context, final Location location) {
        // The setting is read on every call, so a change takes effect without recreating the
        // manager.
        final GPSRequirementKey gpsRequirementKey = GPSRequirementKey.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.GPS_REQUIREMENT));
        if (gpsRequirementKey == GPSRequirementKey.ALWAYS_GPS) {
            return location != null ? new NCheckLocation(location, "") : null;
        } else if (gpsRequirementKey == GPSRequirementKey.GPS_PREFERED) {
            return location != null ? new NCheckLocation(location, "") : LocationUtil.getPredefinedLocation(context);
        } else {
            return LocationUtil.getPredefinedLocation(context);
        }
    }

    @Override
    public String getAddress() {
        // No address lookup is done, and callers always get an empty string.
        return "";
    }
}
