/*
 * Camera capture fragment that passes each processed frame to a ManualCaptureCompleteCallBack as a
 * rotated Bitmap. It also publishes face and barcode availability to a PeripheralViewModel, which
 * is taken from the parent fragment and reset in onCreate. onViewCreated watches the camera state
 * held by the base class: it marks available peripherals true while previewing and false when
 * permission was not granted. processImage chooses between two rotation paths based on the
 * contactless biometric service setting.
 */
package com.pelnenor.captureutils.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.K_2;
import androidx.lifecycle.h_2;

import com.pelnenor.captureutils.R_2;
import com.pelnenor.captureutils.api.MainViewCallbacks;
import com.pelnenor.captureutils.api.ManualCaptureCompleteCallBack;
import com.pelnenor.captureutils.util.CameraState;
import com.pelnenor.captureutils.util.CameraStateData;
import com.pelnenor.captureutils.util.NCheckFrame;
import com.pelnenor.captureutils.viewmodel.PeripheralViewModel;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.DeviceSettings;

import g0.a_2;

public class ManualCameraCaptureFragment extends CameraCaptureFragment {

    /**
     * Receiver of captured images; while it is null, processImage still builds the bitmap but
     * hands it to no one.
     */
    private ManualCaptureCompleteCallBack faceCaptureCompleteCallBack;

    private PeripheralViewModel mPeripheralViewModel;

    private boolean isFaceReadyToCapture = true;

    private boolean isManualEventSelection() {
        return SettingsKey.ManualCaptureStartTypes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START)) ==
                SettingsKey.ManualCaptureStartTypes.CHECK_IN_CHECKOUT_SELECTION;
    }

    private Bitmap mirrorImage(Bitmap bmp) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        Bitmap resultImage =
                Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
        resultImage.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return resultImage;
    }

    @Override
    public boolean readyForNextEvent() {
        return true;
    }

    /**
     * Extras become the fragment arguments; the two callbacks are stored in fields and are not
     * part of those arguments.
     */
    public static ManualCameraCaptureFragment newInstance(Bundle extras,
                                                          ManualCaptureCompleteCallBack faceFragmentCallBack,
                                                          MainViewCallbacks mainViewCallbacks) {
        final ManualCameraCaptureFragment cameraCaptureFragment = new ManualCameraCaptureFragment();
        cameraCaptureFragment.setArguments(extras);
        cameraCaptureFragment.setFaceCaptureCompleteCallback(faceFragmentCallBack);
        cameraCaptureFragment.setMainViewCallbacks(mainViewCallbacks);
        return cameraCaptureFragment;
    }

    private void runOnUiThread(Runnable action) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(action);
        }
    }

    @Override
    public a_2 getDefaultViewModelCreationExtras() {
        return h_2.a(this);
    }

    /**
     * The permission hooks have empty bodies; the PERMISSION_NOT_GRANTED camera state handled in
     * onViewCreated is where this fragment reacts to a missing camera permission.
     */
    @Override
    protected void onPermissionGranted() {
    }

    @Override
    protected void onGrantPermissionFromAppSetting() {
    }

    @Override
    protected void onPermissionRequiredDialogCancelled() {
    }

    @Override
    protected void onPermissionRationaleCancelled() {
    }

    @Override
    protected void continueWithoutPermissionGranted() {
    }

    @Override
    public void onLayoutSizeChanged() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireParentFragment() throws IllegalStateException unless this fragment is nested
        // inside another fragment. reset() runs on every onCreate, so peripheral values start from
        // the view model's reset state each time the fragment is created.
        mPeripheralViewModel = (PeripheralViewModel) new K_2(requireParentFragment()).a(PeripheralViewModel.class);
        mPeripheralViewModel.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The capture button shows a people icon when multi-face is enabled and a camera icon
        // otherwise. It is set on each start, so a changed setting appears after the fragment
        // restarts.
        mFragmentCameraCaptureBinding.btnCapture.setImageResource(AppSettings.isMultifaceEnabled(getActivity()) ? R_2.drawable.ic_people_white_48dp : R_2.drawable.ic_camera_alt_white_48dp);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only PREVIEWING and PERMISSION_NOT_GRANTED change peripheral values, and only for
        // subtypes the capturing view model reports available; states other than these and the
        // stop states are ignored too.
        mCapturingViewModel.getCameraStateLiveData().observe(getViewLifecycleOwner(), cameraState -> {
            CameraStateData cameraStateData = (CameraStateData) cameraState;
            if (cameraStateData.getCameraState() == CameraState.BEFORE_STOP
                    || cameraStateData.getCameraState() == CameraState.STOP) {
                // camera is stopping, peripheral state stays as it is
            } else if (cameraStateData.getCameraState() == CameraState.PREVIEWING) {
                if (mCapturingViewModel.isAvaialble(IdDataSubType.FACE)) {
                    mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.FACE, true);
                }
                if (mCapturingViewModel.isAvaialble(IdDataSubType.BARCODE)) {
                    mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.BARCODE, true);
                }
            } else if (cameraStateData.getCameraState() == CameraState.PERMISSION_NOT_GRANTED) {
                if (mCapturingViewModel.isAvaialble(IdDataSubType.FACE)) {
                    mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.FACE, false);
                }
                if (mCapturingViewModel.isAvaialble(IdDataSubType.BARCODE)) {
                    mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.BARCODE, false);
                }
            }
        });
    }


    @Override
    public void processImage(NCheckFrame dataFrame) {
        Bitmap returnImage;
        // Values 2 and 3 take the frame's own bitmap and rotate it by the frame rotation with
        // filtering; for example, a 640x480 frame with rotation 90 yields a 480x640 bitmap. Any
        // other value decodes and rotates the frame's byte array through BitmapUtil.rotateImage.
        if (DeviceSettings.getServiceInfo().getContactlessBiometric() == 2 ||
                DeviceSettings.getServiceInfo().getContactlessBiometric() == 3) {
            Bitmap ir = dataFrame.toBitmap();
            Matrix m = new Matrix();
            m.postRotate(dataFrame.getRotation());
            returnImage = Bitmap.createBitmap(ir, 0, 0, ir.getWidth(), ir.getHeight(), m, true);
        } else {
            returnImage = BitmapUtil.rotateImage(dataFrame.getByteArray(), dataFrame.getRotation());
        }
        if (faceCaptureCompleteCallBack != null) {
            faceCaptureCompleteCallBack.FaceCaptureComplete(returnImage);
        }
    }

    @Override
    public boolean biometricParametersChanged() {
        return false;
    }

    public void setFaceCaptureCompleteCallback(ManualCaptureCompleteCallBack faceCaptureCompleteCallBack) {
        this.faceCaptureCompleteCallBack = faceCaptureCompleteCallBack;
    }

}
