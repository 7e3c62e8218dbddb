/*
 * Enroll screen that acts on face only. enrollBiometric opens a face camera dialog as a child
 * fragment. The dialog reports the photo bytes back through CameraCaptureCompleteCallback, and
 * they are stored as FACE captured data on the shared enroll view model. Dismissing the dialog
 * sets the start-up state to ENROLL_COMPLETE.
 */
package com.pelnenor.captureutils.fragment;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.h_2;

import com.pelnenor.captureutils.api.CameraCaptureCompleteCallback;
import com.pelnenor.captureutils.bo.CapturedData;
import com.pelnenor.captureutils.dialog.CameraCapturingDialogFragment;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.StartUpState;

import g0.a_2;

public class ManualCaptureEnrollFragment extends BiometricEnrollFragment implements CameraCaptureCompleteCallback {

    public static ManualCaptureEnrollFragment newInstance() {
        return new ManualCaptureEnrollFragment();
    }

    @Override
    protected void enrollBiometric(BiometricType biometricType) {
        // Other types open no dialog, and the base class has already returned without resetting
        // the start-up state, so it stays unchanged.
        if (biometricType == BiometricType.face) {
            FragmentManager fm = getChildFragmentManager();
            CameraCapturingDialogFragment faceCameraCapturingDialogFragment = CameraCapturingDialogFragment.faceInstance(this);
            faceCameraCapturingDialogFragment.show(fm, CameraCapturingDialogFragment.TAG);
        }
    }

    @Override
    public a_2 getDefaultViewModelCreationExtras() {
        return h_2.a(this);
    }

    @Override
    public void onCameraCaptureComplete(byte[] mFacePhoto) {
        // Each capture overwrites mCapturedData, so after several captures only the last photo is
        // kept.
        mBiometricEnrollViewModel.mCapturedData = new CapturedData(IdDataSubType.FACE, mFacePhoto, null);
    }

    @Override
    public void onCameraCaptureDismiss() {
        // The start-up state is set from the dismiss callback, not from capture completion.
        mDeviceViewModel.setStartUpState(StartUpState.ENROLL_COMPLETE);
    }
}
