/*
 * Declares control of a capture peripheral: start, stop and capture calls, a power saving switch
 * and a refresh. It also has availability, blocking and readiness queries keyed by IdDataSubType,
 * a readiness setter, and a toggle for showing and enabling a manual capture button.
 */
package com.pelnenor.captureutils.common.api;

import com.pelnenor.commonutils.bo.IdDataSubType;

public interface PeripheralCaptureInterface {

	boolean isAvaialble(IdDataSubType type);
	void startCapture();

	void stopCapture();

	void capture();

	void setPowerSavingMode(boolean powerSavingMode);

	void updatePeripheral();

	boolean isBlocked(IdDataSubType dataType);

	boolean isReadyToCapture(IdDataSubType dataType);
	void setReadyToCapture(IdDataSubType dataType, boolean isReadyToCapture);

	void showManualCaptureButton(boolean showManualCaptureButton, boolean enableManualCaptureButton);
}
