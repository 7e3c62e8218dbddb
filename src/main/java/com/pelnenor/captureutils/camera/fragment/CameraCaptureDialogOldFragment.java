/*
 * Runs a camera dialog on the legacy android.hardware.Camera API for face or barcode capture. It
 * opens the camera chosen in the app settings, fits the preview into a TextureView and reports
 * each camera state change to CapturingViewModel. The camera starts when the preview surface
 * becomes available or the fragment resumes after the permission check. It is stopped on pause and
 * restarted after a configuration change, a camera switch or a new resolution. Frames reach the
 * subclass's processImage in one of two ways: in streaming mode each preview frame is passed on,
 * gated by readyForNextEvent; in image capture mode the capture button takes a picture.
 */
package com.pelnenor.captureutils.camera.fragment;

import android.Manifest;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.util.AttributeView;
import com.pelnenor.captureutils.camera.util.CameraOldUtil;
import com.pelnenor.captureutils.camera.util.CameraResolution;
import com.pelnenor.captureutils.camera.util.CameraSettingUtil;
import com.pelnenor.captureutils.camera.util.CameraState;
import com.pelnenor.captureutils.camera.util.CameraStateData;
import com.pelnenor.captureutils.camera.util.CameraUtil;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.captureutils.common.viewmodel.CapturingViewModel;
import com.pelnenor.captureutils.databinding.FragmentCameraCaptureOldDialogBinding;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PermissionRequest;
import com.pelnenor.commonutils.dialog.PermissionRequestDialogFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The class implements the surface, preview, picture and overlay callbacks itself, so the same
 * instance is handed to the TextureView, the camera and the attribute view.
 */
public abstract class CameraCaptureDialogOldFragment extends PermissionRequestDialogFragment implements TextureView.SurfaceTextureListener, Camera.PreviewCallback, Camera.PictureCallback, AttributeView.AttributeViewCallBack {

    public static final String FRAGMENT_TAG = "CameraCaptureDialogOldFragmentID";
    private static final String LOG_TAG;
    protected CapturingViewModel mCapturingViewModel;
    protected CommonCapturingViewModel mCommonCapturingViewModel;
    protected DeviceViewModel mDeviceViewModel;
    /**
     * Read from the arguments in onCreate. When true, the preview callback is off and frames come
     * only from takePicture through the capture button; when false, every preview frame is offered
     * to processImage.
     */
    protected boolean isImageCapture = false;
    /**
     * Shown in txtHint only when it is non-empty; otherwise the hint view is hidden.
     */
    public String hint = "";
    /**
     * These hold the camera preview size scaled by mScalingFactor, with the axes swapped for 90
     * and 270 degree orientations; onAttributeViewAvailable uses them to centre the overlay.
     */
    private float mDisplayPreviewHeight;
    private float mDisplayPreviewWidth;
    private String title = "";
    private float mScalingFactor;
    /**
     * Size of the texture view as read in startCamera; all fit calculations are relative to it.
     */
    private int mViewPortWidth;
    private int mViewPortHeight;
    /**
     * These are also set as the picture size, so frames from both preview and takePicture are
     * built with these dimensions.
     */
    private int mCameraPreviewWidth; // Image width;
    private int mCameraPreviewHeight; // Image height;
    private CameraResolutionDialogFragment mCameraResolutionDialogFragment;
    /**
     * Set true right after the resolution dialog is shown and false from its dismiss callback;
     * while it is true, frames are not passed to processImage.
     */
    private boolean mIsResolutionDialogOpen = false;
    /**
     * Null whenever no camera is open; stopCamera and the capture button check it.
     */
    private Camera mCamera;
    /**
     * Stays null if there are no arguments or the peripheral type string is not a valid constant;
     * any value other than BARCODE takes the face path.
     */
    private IdDataSubType mCurrentCaptureType;
    private Thread thread = null;
    private int mBiometricClientAngle;
    /**
     * Derived from the camera orientation setting with a rotation of 0; a value of 90 or 270 means
     * preview width and height are swapped on screen.
     */
    private int mCameraDisplayOrientation;
    private Object objSync = new Object();
    protected FragmentCameraCaptureOldDialogBinding mFragmentCameraCaptureOldDialogBinding;
    static {
        LOG_TAG = CameraCaptureDialogOldFragment.class.getSimpleName();
    }

    private boolean isResolutionDialogOpen() {
        if (mCameraResolutionDialogFragment == null) {
            return false;
        }
        return mCameraResolutionDialogFragment.isVisible();
    }

    /**
     * stopCamera releases the open camera first, because startCamera opens a new one and reads the
     * camera and resolution settings again.
     */
    private void restartCamera() {
        stopCamera();
        startCamera();
    }

    /**
     * The button shows only in image capture mode, when the requested value is true and face
     * capture is not blocked in DeviceSettings; in every other case it is hidden.
     */
    private void showCaptureButton(boolean value) {
        if (isImageCapture && value && !DeviceSettings.isBlocked(IdDataSubType.FACE)) {
            mFragmentCameraCaptureOldDialogBinding.btnCapture.show();
        } else {
            mFragmentCameraCaptureOldDialogBinding.btnCapture.hide();
        }
    }

    /**
     * Opens and configures the camera, then publishes PREVIEW_CHANGE, BEFORE_PREVIEWING and
     * PREVIEWING in that order. Without the camera permission it requests it and returns; onResume
     * starts the camera once mPermissionCheckCompleted is set.
     */
    private void startCamera() {
        if (!CameraUtil.checkPermissions(getActivity())) {
            permissionsList = new ArrayList<>();
            List<String> list = new ArrayList<>();
            list.add(Manifest.permission.CAMERA);
            permissionsList.add(new PermissionRequest(list, R.string.camera_permission_hint, true));
            requestPermissions();
            return;
        }
        Pair<Camera.CameraInfo, Integer> currentCamera;
        // Barcode capture keeps its own camera selection, separate from face capture.
        if (mCurrentCaptureType == IdDataSubType.BARCODE) {
            currentCamera = AppSettings.getCurrentBarcodeCamera(getActivity());
        } else {
            currentCamera = AppSettings.getCurrentCamera(getActivity());
        }
        // With no camera configured, the status text is shown and UNAVAILABLE is published without
        // opening anything.
        if (currentCamera == null) {
            LoggerUtil.log(LOG_TAG, "No cameras available!");
            mFragmentCameraCaptureOldDialogBinding.cameraStatus.setText(getString(R.string.camera_not_available));
            mFragmentCameraCaptureOldDialogBinding.cameraStatus.setVisibility(View.VISIBLE);
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
            return;
        } else {
            mFragmentCameraCaptureOldDialogBinding.cameraStatus.setVisibility(View.INVISIBLE);
        }
        try {
            LoggerUtil.log(LOG_TAG, "Resetting camera");
            int cameraIndex = currentCamera.second; //getting back the index of camera
            Camera.CameraInfo cameraInfo = currentCamera.first; //getting camera info

            mCamera = Camera.open(cameraIndex);
            mViewPortWidth = mFragmentCameraCaptureOldDialogBinding.texturePreview.getWidth();
            mViewPortHeight = mFragmentCameraCaptureOldDialogBinding.texturePreview.getHeight();
            Camera.Parameters parameters = mCamera.getParameters();
            // Passes the stored resolution for the current capture type as a request;
            // getPreviewSize returns the size that is actually used.
            Camera.Size size = CameraOldUtil.getPreviewSize(getActivity(), parameters, mViewPortWidth, mViewPortHeight, mCurrentCaptureType == IdDataSubType.BARCODE ? CameraSettingUtil.getBarcodeCamResolution(getActivity()) : CameraSettingUtil.getFaceCamResolution(getActivity()));
            mCameraPreviewWidth = size.width;
            mCameraPreviewHeight = size.height;
            boolean isFlip = AppSettings.isMirrored(getActivity());
            int cameraOrientationValue = AppSettings.getCameraOrientation(getActivity());
            int displayRotationValue = AppSettings.getDisplayRotation(getActivity());

            mCameraDisplayOrientation = CameraOldUtil.getCameraDisplayOrientation(cameraInfo.facing, cameraOrientationValue, 0);

            // The display rotation setting counts quarter turns, so a setting of 1 turns the
            // preview 90 degrees. This value is separate from mCameraDisplayOrientation.
            mCamera.setDisplayOrientation(displayRotationValue * 90);

            // Fits the oriented preview into the viewport. For a 1080x1920 view with a 1280x720
            // preview at 90 degrees, both ratios are 1.5. At 0 degrees the factor is
            // min(1080/1280, 1920/720) = 0.84375, which gives a display size of 1080x607.
            mScalingFactor = Math.min((float) mViewPortWidth / ((mCameraDisplayOrientation % 180 == 0) ? mCameraPreviewWidth : mCameraPreviewHeight),
                    (float) mViewPortHeight / ((mCameraDisplayOrientation % 180 == 0) ? mCameraPreviewHeight : mCameraPreviewWidth));

            // The int cast truncates each display dimension before it is stored in the float
            // field.
            mDisplayPreviewWidth = (int) (((mCameraDisplayOrientation % 180 == 0) ? mCameraPreviewWidth : mCameraPreviewHeight) * mScalingFactor);
            mDisplayPreviewHeight = (int) (((mCameraDisplayOrientation % 180 == 0) ? mCameraPreviewHeight : mCameraPreviewWidth) * mScalingFactor);

            Matrix transformPreview = new Matrix();
            // A TextureView stretches the buffer to fill the view. To keep the aspect ratio, the
            // preview is oriented to match the view's shape, fitted, and the view is then scaled
            // by fitted size over view size around its centre. For a 1920x1000 view with a
            // 1280x720 preview, scale = 1.389, width becomes 1777 and height 1000, so sx is about
            // 0.926 and sy is 1.
            int width = (float) mViewPortWidth / mViewPortHeight >= 1 ? mCameraPreviewWidth : mCameraPreviewHeight;
            int height = (float) mViewPortWidth / mViewPortHeight >= 1 ? mCameraPreviewHeight : mCameraPreviewWidth;
            float scale = Math.min((float) mViewPortWidth / width, (float) mViewPortHeight / height);

            // The compound assignment converts back to int, truncating the fitted size.
            width *= scale;
            height *= scale;

            float sx = (float) width / mViewPortWidth;
            float sy = (float) height / mViewPortHeight;

            int px = mViewPortWidth / 2;
            int py = mViewPortHeight / 2;

            transformPreview.postScale(sx, sy, px, py);

            // Mirroring is a horizontal flip about the view centre, applied after the fit scale.
            if (isFlip) {
                transformPreview.postScale(-1f, 1f, mViewPortWidth / 2, mViewPortHeight / 2);
            }

            mFragmentCameraCaptureOldDialogBinding.texturePreview.setTransform(transformPreview);
            // The overlay callback is registered only while a camera is open; stopCamera removes
            // it again.
            mFragmentCameraCaptureOldDialogBinding.attributeView.setAttributeViewCallback(this);
            // Preview and picture use the same size so that onPictureTaken can build frames with
            // the preview dimensions.
            parameters.setPreviewSize(mCameraPreviewWidth, mCameraPreviewHeight);
            parameters.setPictureSize(mCameraPreviewWidth, mCameraPreviewHeight);

            // Continuous-picture focus is set only when the camera supports it; otherwise the
            // default focus mode stays.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                LoggerUtil.log(LOG_TAG, "Auto focus available!");
            }
            mCamera.setParameters(parameters);
            // The FPS range is read back after the parameters are applied and reported in the
            // PREVIEW_CHANGE state.
            int[] previewFpsRange = new int[2];
            Camera.Parameters params = mCamera.getParameters();
            params.getPreviewFpsRange(previewFpsRange);

            mCamera.setPreviewTexture(mFragmentCameraCaptureOldDialogBinding.texturePreview.getSurfaceTexture());
            // Only streaming mode receives preview frames; image capture clears the callback.
            if (!isImageCapture) {
                mCamera.setPreviewCallback(this);
            } else {
                mCamera.setPreviewCallback(null);
            }
            mBiometricClientAngle = CameraOldUtil.getBiometricClientAngle(cameraOrientationValue, cameraInfo.facing);

            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEW_CHANGE, cameraInfo.facing, mCameraPreviewWidth, mCameraPreviewHeight, mBiometricClientAngle, previewFpsRange, cameraOrientationValue, mScalingFactor, mCameraDisplayOrientation));
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_PREVIEWING));

            // YUV 4:2:0 frame: full-size luma plane plus two subsampled chroma planes
            int bufSize = mCameraPreviewWidth * mCameraPreviewHeight + 2 * (int) Math.ceil(mCameraPreviewWidth / 2.0) * (int) Math.ceil(mCameraPreviewHeight / 2.0);
            mCamera.addCallbackBuffer(new byte[bufSize]);
            mCamera.addCallbackBuffer(new byte[bufSize]);
            mCamera.addCallbackBuffer(new byte[bufSize]);

            mCamera.startPreview();
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEWING));
            LoggerUtil.log(LOG_TAG, "preview actual size " + mFragmentCameraCaptureOldDialogBinding.texturePreview.getWidth() + " x " + mFragmentCameraCaptureOldDialogBinding.texturePreview.getHeight());

        } catch (Exception ex) {
            LoggerUtil.log(LOG_TAG, "Cannot connect to camera service");
            LoggerUtil.log(LOG_TAG, ex.toString());
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
            return;
        }
    }

    /**
     * Does nothing if no camera is open. The overlay callback and the preview callback are removed
     * before stopPreview, so no frames arrive while the camera is being released. BEFORE_STOP and
     * STOP bracket the shutdown.
     */
    private void stopCamera() {
        if (mCamera != null) {
            mFragmentCameraCaptureOldDialogBinding.attributeView.setAttributeViewCallback(null);
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_STOP));
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.STOP));
        }
    }

    /**
     * Returns an empty list when no camera is open; the resolution dialog then preselects index 0.
     */
    public List<CameraResolution> getCameraResolutions() {
        if (mCamera != null) {
            return CameraOldUtil.getResolutions(mCamera.getParameters());
        } else
            return new ArrayList<>();
    }

    /**
     * Moves the overlay by half the gap between the viewport and the displayed preview, with signs
     * that depend on the orientation, then flips it about the centre. For a 1080x1920 view and a
     * 1080x607 preview at 0 degrees, the shift is (0, 656.5). Any orientation other than 0, 90,
     * 180 or 270 gets no shift.
     */
    @Override
    public void onAttributeViewAvailable(int width, int height) {
        Matrix transformPreview = new Matrix();

        if (mCameraDisplayOrientation == 0) {
            transformPreview.postTranslate((mViewPortWidth - mDisplayPreviewWidth) / 2.0f, (mViewPortHeight - mDisplayPreviewHeight) / 2.0f);
        }
        if (mCameraDisplayOrientation == 90) {
            transformPreview.postTranslate((mViewPortWidth - mDisplayPreviewWidth) / 2.0f, (mDisplayPreviewHeight - mViewPortHeight) / 2.0f);
        }
        if (mCameraDisplayOrientation == 180) {
            transformPreview.postTranslate((mDisplayPreviewWidth - mViewPortWidth) / 2.0f, (mDisplayPreviewHeight - mViewPortHeight) / 2.0f);
        }
        if (mCameraDisplayOrientation == 270) {
            transformPreview.postTranslate((mDisplayPreviewWidth - mViewPortWidth) / 2.0f, (mViewPortHeight - mDisplayPreviewHeight) / 2.0f);
        }

        // Mirrored output flips both axes. Otherwise only one axis is flipped, chosen by whether
        // the orientation is a multiple of 180.
        if (AppSettings.isMirrored(getActivity())) {
            transformPreview.postScale(-1f, -1f, mViewPortWidth / 2, mViewPortHeight / 2);
        } else {
            if (mCameraDisplayOrientation % 180 == 0) {
                transformPreview.postScale(-1f, 1f, mViewPortWidth / 2, mViewPortHeight / 2);
            } else {
                transformPreview.postScale(1f, -1f, mViewPortWidth / 2, mViewPortHeight / 2);
            }
        }

        mFragmentCameraCaptureOldDialogBinding.attributeView.setTransform(transformPreview);
    }

    /**
     * A new configuration can change the viewport size, so the camera is restarted to redo every
     * size and transform calculation.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        restartCamera();
    }

    /**
     * Called for every streaming preview frame; when it returns false, that frame is dropped.
     */
    @Deprecated
    public abstract boolean readyForNextEvent();

    public abstract void onLayoutSizeChanged();

    public abstract boolean biometricParametersChanged();

    /**
     * Missing arguments default to streaming mode, an empty title and hint, and the FACE type. The
     * capturing view model belongs to this fragment and is reset on every creation. The device
     * view model is shared at activity scope.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isImageCapture = getArguments().getBoolean(getString(R.string.image_capture), false);
            title = getArguments().getString(getString(R.string.dialog_title), "");
            hint = getArguments().getString(getString(R.string.dialog_hint), "");
            String peripheralType = getArguments().getString(getString(R.string.peripheral_type), "FACE");

            try {
                mCurrentCaptureType = IdDataSubType.valueOf(peripheralType);
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Exception on converting string" + peripheralType + " to IdDataSubType : ", e);
            }
        }

        mCapturingViewModel = new ViewModelProvider(CameraCaptureDialogOldFragment.this).get(CapturingViewModel.class);
        mCapturingViewModel.reset();
        mCapturingViewModel.setManualCapture(isImageCapture);
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.NOT_STARTED));

        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
        mCommonCapturingViewModel = new ViewModelProvider(CameraCaptureDialogOldFragment.this).get(CommonCapturingViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentCameraCaptureOldDialogBinding = FragmentCameraCaptureOldDialogBinding.inflate(inflater, container, false);
        return mFragmentCameraCaptureOldDialogBinding.getRoot();
    }

    /**
     * The camera is released before super.onPause, and an open resolution dialog is dismissed so
     * it does not outlive the pause.
     */
    @Override
    public void onPause() {
        stopCamera();
        super.onPause();
        if (mIsResolutionDialogOpen) {
            mCameraResolutionDialogFragment.dismiss();
        }
    }

    /**
     * The preview is restarted first, because taking a picture stops it. While the resolution
     * dialog is open, the picture is not processed and the capture button state is set back to
     * true.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (mCamera != null) {
            mCamera.startPreview();
        }
        if (isImageCapture) {
            // The picture's own format is passed, while the dimensions come from the preview size,
            // which was also set as the picture size.
            NCheckFrame frame = mCapturingViewModel.createNCheckFromFromCamera1(data, mCameraPreviewWidth, mCameraPreviewHeight, mBiometricClientAngle, camera.getParameters().getPictureFormat());
            frame.setFromFront(AppSettings.getCurrentCameraFacing(getActivity()) == Camera.CameraInfo.CAMERA_FACING_FRONT);
            if (mIsResolutionDialogOpen) {
                mCapturingViewModel.postCaptureButtonState(true);
            } else {
                processImage(frame);
            }
        }
    }

    /**
     * The frame is built before readyForNextEvent is checked, so a frame is also created when it
     * is then dropped.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!isImageCapture){
            NCheckFrame frame = mCapturingViewModel.createNCheckFromFromCamera1(data, mCameraPreviewWidth, mCameraPreviewHeight, mBiometricClientAngle, camera.getParameters().getPreviewFormat());
            frame.setFromFront(AppSettings.getCurrentCameraFacing(getActivity()) == Camera.CameraInfo.CAMERA_FACING_FRONT);

            if (readyForNextEvent()) {
                if (!mIsResolutionDialogOpen) {
                    processImage(frame);
                }
            }
        }
    }

    /**
     * The first start usually comes from onSurfaceTextureAvailable; this path reopens the camera
     * after a pause, but only once the permission check has completed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPermissionCheckCompleted) {
            startCamera();
        }
    }

    /**
     * Any camera that is still open is released before reopening it on the new surface.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        stopCamera();
        startCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Connects the surface listener, the title, the hint, the three buttons and the view model
     * observers, all tied to the view's lifecycle.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFragmentCameraCaptureOldDialogBinding.texturePreview.setSurfaceTextureListener(this);

        Toolbar topAppBar = mFragmentCameraCaptureOldDialogBinding.viewAppBar.topAppBar;
        TextView txtTitle = view.findViewById(R.id.txt_title);

        // With no title argument, the title is chosen by capture type: barcode or face.
        if (title.length() == 0) {
            if (mCurrentCaptureType == IdDataSubType.BARCODE) {
                topAppBar.setTitle(getString(R.string.capture_barcode_title));
            } else {
                topAppBar.setTitle(getString(R.string.capture_face_title));
            }
        } else {
            topAppBar.setTitle(title);
        }

        if (hint.length() > 0) {
            mFragmentCameraCaptureOldDialogBinding.txtHint.setVisibility(View.VISIBLE);
            mFragmentCameraCaptureOldDialogBinding.txtHint.setText(hint);
        } else {
            mFragmentCameraCaptureOldDialogBinding.txtHint.setVisibility(View.GONE);
        }

        // Ignored when no camera is open. When auto focus is supported, the picture is taken only
        // after focusing succeeds, so a failed focus takes no picture. The capture button is
        // disabled before each picture is taken.
        mFragmentCameraCaptureOldDialogBinding.btnCapture.setOnClickListener((view1) -> {
            if (mCamera == null) {
                return;
            }
            List<String> supportedFocusModes = mCamera.getParameters().getSupportedFocusModes();
            if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                mCamera.autoFocus((b, camera) -> {
                    if (b) {
                        mCapturingViewModel.setCaptureButtonState(false);
                        mCamera.takePicture(null, null, CameraCaptureDialogOldFragment.this);
                    }
                });
            } else {
                mCapturingViewModel.setCaptureButtonState(false);
                mCamera.takePicture(null, null, CameraCaptureDialogOldFragment.this);
            }
        });

        // Initial visibility only; the visibility observer below can hide the button later.
        mFragmentCameraCaptureOldDialogBinding.btnCapture.setVisibility(isImageCapture ? View.VISIBLE : View.GONE);
        // The settings helper switches the camera selection for the current type, and
        // restartCamera then opens the newly selected camera.
        mFragmentCameraCaptureOldDialogBinding.btnSwitchCamera.setOnClickListener((view1) -> {
            if (mCurrentCaptureType == IdDataSubType.BARCODE) {
                CameraOldUtil.switchBarcodeCamera(getActivity());
            } else {
                CameraOldUtil.switchCamera(getActivity());
            }
            restartCamera();
        });

        mFragmentCameraCaptureOldDialogBinding.btnChangeResolution.setOnClickListener((view1) -> {
            List<CameraResolution> resolutions = getCameraResolutions();

            // The resolution list is read from the currently open camera.
            mCameraResolutionDialogFragment = new CameraResolutionDialogFragment();
            // Preselects the stored resolution of the capture type, or the first entry when it is
            // not in the list; the chosen value is saved for the same type.
            int[] res = mCurrentCaptureType == IdDataSubType.BARCODE ? CameraSettingUtil.getBarcodeCamResolution(getActivity()) : CameraSettingUtil.getFaceCamResolution(getActivity());
            int index = resolutions.indexOf(new CameraResolution(res[0], res[1]));
            // Choosing an entry saves it, restarts the camera with the new size and closes the
            // dialog. The second callback clears the open flag when the dialog is dismissed.
            mCameraResolutionDialogFragment.setCameraResolutions(resolutions, Math.max(index, 0), (cameraResolution) -> {
                if (mCurrentCaptureType == IdDataSubType.BARCODE)
                    CameraSettingUtil.setBarcodeCameraResolution(getActivity(), cameraResolution.getWidth(), cameraResolution.getHeight());
                else
                    CameraSettingUtil.setFaceCameraResolution(getActivity(), cameraResolution.getWidth(), cameraResolution.getHeight());
                restartCamera();
                mCameraResolutionDialogFragment.dismiss();
            }, () -> {
                mIsResolutionDialogOpen = false;
            });
            mCameraResolutionDialogFragment.setCancelable(true);
            mCameraResolutionDialogFragment.show(getChildFragmentManager(), CameraResolutionDialogFragment.TAG);
            mIsResolutionDialogOpen = true;
        });

        mCapturingViewModel.getCaptureButtonVisibleStateLiveData().observe(getViewLifecycleOwner(), aBoolean -> {
            showCaptureButton(aBoolean);
        });

        // The enabled state is applied only in image capture mode.
        mCapturingViewModel.getCaptureButtonEnableStateLiveData().observe(getViewLifecycleOwner(), aBoolean -> {
            if (isImageCapture)
                mFragmentCameraCaptureOldDialogBinding.btnCapture.setEnabled(aBoolean);
        });

        mCapturingViewModel.getBarcodeCaptureLiveData().observe(getViewLifecycleOwner(), aBoolean -> {
            LoggerUtil.log(LOG_TAG, "Barcode detected: " + aBoolean);
        });
    }

    /**
     * Receives every frame that passes the gates, from preview frames in streaming mode and from
     * pictures in image capture mode.
     */
    public abstract void processImage(NCheckFrame nCheckFrame);
}
