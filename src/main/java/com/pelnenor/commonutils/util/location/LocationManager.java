/*
 * Contract for a location provider: callers start and stop updates or request a best or
 * GPS-requirement location with a Context. These methods return nothing, so results reach callers
 * through the three LiveData getters and the callback. Failures are described by LocationError,
 * which pairs a LocationErrorStatus with error text and whether a resolution is offered, for use
 * with resolveErrors.
 */
package com.pelnenor.commonutils.util.location;

import android.content.Context;

import androidx.lifecycle.LiveData;

public interface LocationManager {

    void restartLocationUpdates(Context context);

    void stopLocationUpdates(Context context);

    void getCurrentBestLocation(Context context);

    /**
     * The outcome is passed to gpsRequirementLocationCallback rather than returned.
     */
    void getCurrentGPSRequirementLocation(Context context, NCheckGPSRequirementLocationUpdateCallback gpsRequirementLocationCallback);

    void resolveErrors(Context context);

    LiveData getLocationErrorMutableLiveData();

    LiveData getLocationUpdateChangedLiveData();

    LiveData getCurrentBestLocationLiveData();

    String getAddress();

    enum LocationErrorStatus {
        LOCATION_WARNING, PERMISSION_DENIAL, SERVICE_DISABLED, DEVELOPER_OPTION_ENABLED, ROOTED
    }

    interface NCheckGPSRequirementLocationUpdateCallback {
        void GPSRequirementLocationAvailable(NCheckLocation gpsRequirementkLocation);
    }

    class LocationError {
        private LocationErrorStatus status;
        private String error;
        private String message;
        private boolean isResolutionAvailable;

        /**
         * This constructor leaves message null, so getMessage returns null for errors built this
         * way.
         */
        public LocationError(final LocationErrorStatus pStatus, final String pError, final boolean isResolutionAvailable) {
            status = pStatus;
            error = pError;
            this.isResolutionAvailable = isResolutionAvailable;
        }

        public LocationError(final LocationErrorStatus pStatus, final String pError,
                             final String pMessage, final boolean isResolutionAvailable) {
            status = pStatus;
            error = pError;
            message = pMessage;
            this.isResolutionAvailable = isResolutionAvailable;
        }

        public String getError() {
            return error;
        }

        public String getMessage() {
            return message;
        }

        public LocationErrorStatus getStatus() {
            return status;
        }

        public boolean isResolutionAvailable() {
            return isResolutionAvailable;
        }
    }
}
