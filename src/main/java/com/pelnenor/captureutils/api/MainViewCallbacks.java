/*
 * Contract a main view implements for event readiness, capture reset, license status and touches.
 */
package com.pelnenor.captureutils.api;

public interface MainViewCallbacks {
    boolean isReadyForEvent();

    void resetOnManualEventCaptureFinish();

    void updateLicenseStatus(boolean isLicenseFailed);

    void onViewTouched();
}
