/*
 * Handles manual capture: each frame given to processImage is rotated upright and sent to the
 * callback as a full-quality face capture. The rotation path depends on the service's contactless
 * biometric value. Values 2 and 3 convert the frame to a bitmap and rotate it with a matrix, while
 * any other value uses the shared rotate helper. The fragment also writes camera state into a
 * PeripheralViewModel shared with the parent fragment, marking face and barcode available while
 * previewing and unavailable when permission is denied. The capture button icon follows the
 * multi-face setting at every start.
 */
package com.pelnenor.captureutils.camera.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.api.ManualCaptureCompleteCallBack;
import com.pelnenor.captureutils.camera.util.CameraState;
import com.pelnenor.captureutils.camera.util.CameraStateData;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.captureutils.common.viewmodel.PeripheralViewModel;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.DeviceSettings;

public class ManualCameraCaptureFragment extends CameraCaptureFragment {

    /**
     * Receives each processed frame. While it is null, frames are processed but the result is not
     * delivered.
     */
    private ManualCaptureCompleteCallBack faceCaptureCompleteCallBack;
    private boolean isFaceReadyToCapture = true;
    private PeripheralViewModel mPeripheralViewModel;


    /**
     * Enum valueOf throws if the stored setting is null or is not the exact name of a constant.
     */
    private boolean isManualEventSelection() {
        return SettingsKey.ManualCaptureStartTypes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START)) == SettingsKey.ManualCaptureStartTypes.CHECK_IN_CHECKOUT_SELECTION;
    }

    private Bitmap mirrorImage(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        flipped.setDensity(DisplayMetrics.DENSITY_MEDIUM);
        return flipped;
    }


    /**
     * The callback is set on the instance, not in the arguments bundle, so a fragment recreated by
     * the system comes back without one.
     */
    public static ManualCameraCaptureFragment newInstance(Bundle cameraDialogInitParams, ManualCaptureCompleteCallBack callback) {
        ManualCameraCaptureFragment faceCaptureFragment = new ManualCameraCaptureFragment();
        faceCaptureFragment.setArguments(cameraDialogInitParams);
        faceCaptureFragment.setFaceCaptureCompleteCallback(callback);
        return faceCaptureFragment;

    }

    /**
     * Drops the runnable when the fragment is detached, since getActivity() then returns null.
     */
    private void runOnUiThread(final Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * This permission hook and the four after it do nothing. Permission denial shows up only
     * through the PERMISSION_NOT_GRANTED branch of the observer in onViewCreated.
     */
    @Override
    protected void continueWithoutPermissionGranted() {

    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void onPermissionRequiredDialogCancelled() {

    }

    @Override
    protected void onPermissionRationaleCancelled() {

    }

    @Override
    protected void onGrantPermissionFromAppSetting() {

    }

    @Override
    public void onLayoutSizeChanged() {

    }

    @Override
    public boolean biometricParametersChanged() {
        // Always true, so this fragment always reports its biometric parameters as changed.
        return true;
    }

    @Override
    public boolean readyForNextEvent() {
        return true;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the parent fragment, so the parent and its children share one instance;
        // requireParentFragment throws if this fragment is not nested. reset() runs on each
        // creation, before the observer starts publishing.
        mPeripheralViewModel = new ViewModelProvider(requireParentFragment()).get(PeripheralViewModel.class);
        mPeripheralViewModel.reset();
    }


    @Override
    public void processImage(NCheckFrame nCheckFrame) {
        Bitmap rotatedBitmap;

        // Values 2 and 3 take the matrix path below; any other value uses the helper.
        if (DeviceSettings.getServiceInfo().getContactlessBiometric() != 2 && DeviceSettings.getServiceInfo().getContactlessBiometric() != 3) {
            rotatedBitmap = BitmapUtil.rotateImage(nCheckFrame.getByteArray(), nCheckFrame.getRotation());
        } else {
            final Bitmap bitmap = nCheckFrame.toBitmap();
            final Matrix matrix = new Matrix();
            matrix.postRotate(nCheckFrame.getRotation());
            // Filtering smooths the rotated pixels. For 90 or 270 degrees the sides swap, so
            // 640x480 becomes 480x640.
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        if (faceCaptureCompleteCallBack != null) {
            // Quality is fixed at 100 rather than read from settings. The second argument is
            // always null, and the subtype is always FACE.
            faceCaptureCompleteCallBack.cameraCaptureComplete(BitmapUtil.toByteArray(rotatedBitmap, 100), null, IdDataSubType.FACE);
        }

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bound to the view lifecycle, so observation ends with the view and restarts when it is
        // recreated.
        mCapturingViewModel.getCameraStateLiveData().observe(getViewLifecycleOwner(), cameraStateObject -> {
            CameraStateData cameraStateData = (CameraStateData) cameraStateObject;
            // Stop states, and any state not checked below, leave the peripheral flags unchanged.
            if (cameraStateData.getCameraState() == CameraState.BEFORE_STOP || cameraStateData.getCameraState() == CameraState.STOP)
                return;
            else if (cameraStateData.getCameraState() == CameraState.PREVIEWING) {
                // Only subtypes the capturing view model reports as available are published, so an
                // absent barcode reader is never marked true or false.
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
    public void onStart() {
        super.onStart();
        // Set on every start, so a setting changed while the fragment was stopped updates the
        // icon.
        mFragmentCameraCaptureBinding.btnCapture.setImageResource(AppSettings.isMultifaceEnabled(getActivity()) ? R.drawable.ic_people_white_48dp : R.drawable.ic_camera_alt_white_48dp);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setFaceCaptureCompleteCallback(ManualCaptureCompleteCallBack faceCaptureCompleteCallBack) {
        this.faceCaptureCompleteCallBack = faceCaptureCompleteCallBack;

    }


}
