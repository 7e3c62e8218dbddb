/*
 * Contract for driving a capture peripheral: start, stop and trigger a capture, refresh it, and
 * toggle the manual capture button. It also queries and sets availability, blocking and readiness
 * per modality, each keyed by IdDataSubType.
 */
package com.pelnenor.captureutils.api;

import com.pelnenor.commonutils.bo.IdDataSubType;

public interface PeripheralCaptureInterface {

    void startCapture();

    void stopCapture();

    void capture();

    void updatePeripheral();

    boolean isAvaialble(IdDataSubType dataType);

    void showManualCaptureButton(boolean isShow,boolean enableForClick);

    boolean isBlocked(IdDataSubType blockedModality);

    boolean isReadyToCapture(IdDataSubType dataType);

    void setReadyToCapture(IdDataSubType dataType,boolean isReady);

    void setPowerSavingMode(boolean isPowerSavingMode);
}
