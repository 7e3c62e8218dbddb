/*
 * Declares the two results of a biometric capture for a given BiometricType: completion with the
 * captured image and template bytes, or dismissal.
 */
package com.pelnenor.captureutils.common.api;

import com.pelnenor.commonutils.bo.BiometricType;

public interface BiometricCaptureCompleteCallback {
	void onBiometricCaptureCompleteCallback(BiometricType biometricType,
											byte[] capturedImage, byte[] capturedTemplate);

	void onBiometricCaptureDismiss(BiometricType biometricType);
}
