/*
 * Concrete enroll fragment that handles only face enrollment, through a camera dialog.
 * enrollBiometric builds a bundle keyed by resource strings that turns image capture on, stream
 * capture off and the capture button on, with an empty title and hint. It then shows
 * CameraCapturingDialogFragment as a child, with this fragment as its callback. A completed
 * capture is stored as FACE CapturedData in the shared view model, and dismissal sets the start-up
 * state to ENROLL_COMPLETE.
 */
package com.pelnenor.captureutils.common.fragment;

import android.os.Bundle;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.api.CameraCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.fragment.CameraCapturingDialogFragment;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.view.CapturedData;
import com.pelnenor.commonutils.util.StartUpState;

public class ManualCaptureEnrollFragment extends BiometricEnrollFragment implements CameraCaptureCompleteCallback {

	public static ManualCaptureEnrollFragment newInstance() {
		return new ManualCaptureEnrollFragment();
	}

	@Override
	protected void enrollBiometric(BiometricType biometricType) {
		// Any other type does nothing, and because the base class returned without resetting, the
		// start-up state stays unchanged.
		if (biometricType == BiometricType.face) {
			Bundle bundle = new Bundle();
			bundle.putBoolean(getString(R.string.image_capture), true);
			bundle.putBoolean(getString(R.string.stream_capture), false);
			bundle.putString(getString(R.string.peripheral_type), IdDataSubType.FACE.toString());
			bundle.putString(getString(R.string.dialog_title), "");
			bundle.putString(getString(R.string.dialog_hint), "");
			bundle.putBoolean(getString(R.string.show_capture_button), true);
			CameraCapturingDialogFragment cameraCapturingDialogFragment = CameraCapturingDialogFragment.faceInstance(this, bundle);
			cameraCapturingDialogFragment.show(getChildFragmentManager(), CameraCapturingDialogFragment.TAG);
		}
	}

	@Override
	public void onCameraCaptureComplete(byte[] capturedImage) {
		// Only the image is kept; the third CapturedData argument is left null.
		mBiometricEnrollViewModel.mCapturedData = new CapturedData(IdDataSubType.FACE, capturedImage, null);
	}

	@Override
	public void onCameraCaptureDismiss() {
		// Set on dismissal, so it is set only after any capture result has already been stored.
		mDeviceViewModel.setStartUpState(StartUpState.ENROLL_COMPLETE);
	}
}
