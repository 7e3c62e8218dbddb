/*
 * Shows a CameraX preview inside a parent fragment and turns camera output into frames for
 * subclasses to process. onCreate reads the arguments and resets the shared view models, and
 * onResume starts the camera. Starting the camera fetches a ProcessCameraProvider asynchronously;
 * bindPreview then binds a preview, plus an ImageCapture use case for single shots and an
 * ImageAnalysis use case for continuous frames when each is enabled. Captured images pass through
 * processImage or processImageFrames, which wrap them as NCheckFrame and hand them to the abstract
 * processImage(NCheckFrame) for faces or to CapturingViewModel for barcodes. Camera state is
 * published to CapturingViewModel as CameraStateData, and that view model's LiveData drives start,
 * stop, restart, capture requests and button state back into this fragment. Flash is handled
 * through ImageCapture flash mode when taking pictures and through the torch when streaming only,
 * and the choice is stored in AppSettings.
 */
package com.pelnenor.captureutils.camera.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.TorchState;
import androidx.camera.core.UseCaseGroup;
import androidx.camera.core.ViewPort;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.common.util.concurrent.ListenableFuture;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.util.CameraResolution;
import com.pelnenor.captureutils.camera.util.CameraSettingUtil;
import com.pelnenor.captureutils.camera.util.CameraState;
import com.pelnenor.captureutils.camera.util.CameraStateData;
import com.pelnenor.captureutils.camera.util.CameraUtil;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.captureutils.common.api.CapturingCallBacks;
import com.pelnenor.captureutils.common.viewmodel.CapturingViewModel;
import com.pelnenor.captureutils.common.viewmodel.PeripheralViewModel;
import com.pelnenor.captureutils.databinding.FragmentCameraCaptureBinding;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PermissionRequest;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.fragment.PermissionRequestFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Subclasses supply readyForNextEvent, biometricParametersChanged, onLayoutSizeChanged and
 * processImage(NCheckFrame). The base class owns the camera binding, the capture button, the flash
 * and the resolution dialog.
 */
public abstract class CameraCaptureFragment extends PermissionRequestFragment {
    private static final String LOG_TAG = CameraCaptureFragment.class.getSimpleName();
    public static final String FRAGMENT_TAG = "CameraCaptureDialogFragmentID";
    private static final int BYTES_PER_RGB_PIXEL = 3;
    protected boolean playShutter = false;
    /**
     * Defaults to true only when the fragment has no arguments; onCreate overwrites it with false
     * when arguments exist but lack the key.
     */
    protected boolean isImageCapture = true;
    /**
     * Streaming is on only when an argument enables it; when both flags are set, the same bind
     * carries both an ImageCapture and an ImageAnalysis use case.
     */
    protected boolean isStreamCapture = false;
    protected boolean enableFlash = false;
    protected boolean enableInfo = false;
    /**
     * Cleared by stopCamera and set by startCamera. bindPreview checks it before binding and the
     * analyzer checks it to drop frames, so a stop that lands while a bind is in flight cancels
     * that bind.
     */
    protected boolean isActive = true;
    /**
     * True from showing the resolution dialog until its dismiss callback runs. While it is set,
     * frames are dropped and capture-button taps are ignored.
     */
    protected boolean mIsResolutionDialogOpen = false;
    /**
     * Follows the capture button's visibility as decided in showCaptureButton. Volume-key capture
     * needs both this flag and mEnableCaptureFromVolumeUpDown.
     */
    protected boolean mCaptureFromVolumeUpDown = false;
    /**
     * Mirrors the capture button's enabled state from the view model, but is updated only in
     * image-capture mode.
     */
    protected boolean mEnableCaptureFromVolumeUpDown = true;
    private CameraResolutionDialogFragment cameraResolutionDialogFragment;
    /**
     * Copied into every NCheckFrame built from a camera image.
     */
    protected boolean mIsFrontCamera = false;
    /**
     * Set by the finger timer once fewer than 3 s of its 5 s remain. stopFingerExtractionTimer
     * does nothing while it is false.
     */
    protected boolean mCaptureRequested = false;
    private BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback;

    protected FragmentCameraCaptureBinding mFragmentCameraCaptureBinding;
    protected CapturingViewModel mCapturingViewModel;
    protected CommonCapturingViewModel mCommonCapturingViewModel;
    protected PeripheralViewModel mPeripheralViewModel;
    protected DeviceViewModel mDeviceViewModel;
    protected MediaPlayer mPlayer;
    protected CapturingCallBacks capturingCallBacks;
    private IdDataSubType mCurrentCaptureType;
    /**
     * A single background thread serves both the capture callbacks and the analyzer, so frames are
     * processed one at a time off the main thread.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    private ImageCapture.OnImageCapturedCallback captureCallback;
    private ProcessCameraProvider cameraProvider;
    private ListenableFuture<ProcessCameraProvider> mCameraProviderFuture;
    private Camera camera;
    /**
     * -1 means no margin argument was passed and the layout's own placement of the capture button
     * stays.
     */
    private int buttonBottomMargin = -1;
    /**
     * Cached in onViewCreated and read for the current rotation by prepareForCapturing and
     * onConfigurationChanged.
     */
    private Display display;
    //  sync object
    private Object objSync = new Object();
    /**
     * Rebuilt on every bind and null until the first bind succeeds; onConfigurationChanged,
     * takePicture and flash all check for null before use.
     */
    private ImageAnalysis imageAnalysis = null;
    private ImageCapture imageCapture = null;
    private Preview preview = null;
    private DisplayManager.DisplayListener displayListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field initialisers apply and mCurrentCaptureType stays null.
        if (getArguments() != null) {
            int defaultButtonBottomMargin = -1;
            buttonBottomMargin = getArguments().getInt(getString(R.string.button_bottom_margin), defaultButtonBottomMargin);
            isImageCapture = getArguments().getBoolean(getString(R.string.image_capture), false);
            isStreamCapture = getArguments().getBoolean(getString(R.string.stream_capture), false);
            enableFlash = getArguments().getBoolean(getString(R.string.enable_flash), false);
            enableInfo = getArguments().getBoolean(getString(R.string.show_info), false);
            String captureType = getArguments().getString(getString(R.string.peripheral_type), IdDataSubType.FACE.name());
            try {
                // Enum valueOf is case-sensitive, so "FINGER" gives FINGER while "finger" throws
                // and the catch falls back to FACE.
                mCurrentCaptureType = IdDataSubType.valueOf(captureType);
            } catch (Exception ex) {
                mCurrentCaptureType = IdDataSubType.FACE;
                LoggerUtil.log(LOG_TAG, "Exception on converting string" + captureType + " to IdDataSubType : ", ex);
            }
        }

        // Scoped to the parent fragment so sibling fragments share it; requireParentFragment
        // throws when this fragment is not nested. Resetting on each creation clears state left by
        // a previous instance before the manual-capture flag and NOT_STARTED state are set.
        mCapturingViewModel = new ViewModelProvider(requireParentFragment()).get(CapturingViewModel.class);
        mCapturingViewModel.reset();
        mCapturingViewModel.setManualCapture(isImageCapture);
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.NOT_STARTED));

        mPeripheralViewModel = new ViewModelProvider(requireParentFragment()).get(PeripheralViewModel.class);
        mPeripheralViewModel.reset();

        // Activity-scoped view models are shared by every fragment in the activity and are not
        // reset here.
        mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        mFragmentCameraCaptureBinding = FragmentCameraCaptureBinding.inflate(inflater, container, false);
        return mFragmentCameraCaptureBinding.getRoot();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is valid only between onCreateView and onDestroyView; dropping it lets the
        // old view hierarchy be collected.
        mFragmentCameraCaptureBinding = null;
    }

    @Override
    public void onPause() {
        LoggerUtil.log(LOG_TAG, "On Pause");
        // Pairs with onResume: the camera is unbound and the player released on each pause, and
        // both are created again on the next resume.
        stopCamera();
        mPlayer.release();
        // The extraction timer is only started for finger capture, so it is only cancelled for
        // that type.
        if (mCurrentCaptureType == IdDataSubType.FINGER) {
            mFingerExtractionTimer.cancel();
        }
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        LoggerUtil.log(LOG_TAG, "onResume");
        // A new player is needed on each resume because onPause releases the previous one.
        mPlayer = MediaPlayer.create(getActivity(), R.raw.shutter_sound);
        startCamera();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // COMPATIBLE mode renders through a TextureView, which follows view transforms such as the
        // scaleX flip set below.
        mFragmentCameraCaptureBinding.camera.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
        if (AppSettings.isMirrored(getActivity())) {
            // A scaleX of -1 mirrors the preview horizontally. The else branch restores 1, so a
            // changed setting takes effect on the next start.
            mFragmentCameraCaptureBinding.camera.setScaleX(-1);
        }
        else
        {
            mFragmentCameraCaptureBinding.camera.setScaleX(1);
        }

    }

    @SuppressLint({"UseCompatLoadingForDrawables", "ClickableViewAccessibility"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initial visibility: showCaptureButton hides the button unless image or finger capture is
        // active and camera permission is granted.
        showCaptureButton(true);


        display = getActivity().getWindowManager().getDefaultDisplay();

        playShutter = AppSettings.isShutterSoundEnabled(getActivity());
        // The capture button is repositioned only when a margin argument was given. It is centred
        // and bottom-aligned to main_layout, with 8 dp on the other sides (for example 16 px at
        // density 2.0).
        if (buttonBottomMargin != -1) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.main_layout);
            int margin = Math.round(dpToPx(getActivity(), 8));
            layoutParams.setMargins(margin, margin, margin, buttonBottomMargin);
            mFragmentCameraCaptureBinding.btnCapture.setLayoutParams(layoutParams);
        }

        // Skips the drawable state transition and removes the press/elevation animator, so the
        // button shows its current state without animating.
        mFragmentCameraCaptureBinding.btnCapture.jumpDrawablesToCurrentState();
        mFragmentCameraCaptureBinding.btnCapture.setStateListAnimator(null);

        mFragmentCameraCaptureBinding.camera.addOnLayoutChangeListener((view1, left, top, right, bottom,
                                                                        oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only real size changes count. A pure move, such as the view shifting from 0..1080 to
            // 10..1090, keeps the same width and height and returns early.
            if (((right - left) == (oldRight - oldLeft)) && (bottom - top) == (oldBottom - oldTop)) {
                return;
            }

            // Before the provider exists, bindPreview calls prepareForCapturing itself, so only
            // later resizes need handling here.
            if (cameraProvider != null) {
                // layout change
                onLayoutSizeChanged();
                prepareForCapturing();
            }
        });

        getResources().getInteger(R.integer.floating_menu_flash);

        // On first creation no camera is bound yet, so isFlashAvailable is false and both flash
        // menu items start disabled; bindPreview calls this again after binding.
        updateFlashButton();


        mCapturingViewModel.getCaptureButtonVisibleStateLiveData().observe(getViewLifecycleOwner(), visible -> {
            showCaptureButton(visible);
        });
        // In stream-only mode the enable state is ignored and neither the button nor volume-key
        // capture changes.
        mCapturingViewModel.getCaptureButtonEnableStateLiveData().observe(getViewLifecycleOwner(), enable -> {
            if (isImageCapture) {
                mEnableCaptureFromVolumeUpDown = enable;
                mFragmentCameraCaptureBinding.btnCapture.setEnabled(enable);
            }
        });
        // START and STOP map directly to the camera calls. RESTART rebinds only when preview
        // authorization flipped relative to the current state or the subclass reports changed
        // parameters, which avoids needless rebinds.
        mCapturingViewModel.getPeripheralStateMutableLiveData().
                observe(getViewLifecycleOwner(), peripheralState -> {
                    switch (peripheralState) {
                        case START:
                            startCamera();
                            break;
                        case STOP:
                            stopCamera();
                            break;
                        case RESTART:
                            // Check in case of changes to preview Permission.
                            if ((mCapturingViewModel.previewAuthorize() &&
                                    mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.UNAUTHORIZED) ||
                                    (!mCapturingViewModel.previewAuthorize() &&
                                            mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.PREVIEWING) ||
                                    biometricParametersChanged()
                            ) {
                                restartCamera();
                            }
                            break;
                        default: {
                        }
                    }
                });

        mCapturingViewModel.getBarcodeCaptureLiveData().observe(getViewLifecycleOwner(), barcode -> {
            LoggerUtil.log(LOG_TAG, "Barcode detected: " + barcode);
            // Barcodes are forwarded only after a callback has been registered through
            // setBarcodeCaptureCompleteCallback.
            if (barcodeCaptureCompleteCallback != null) {
                barcodeCaptureCompleteCallback.onBarcodeCapture(barcode);
            }
        });

        mCapturingViewModel.getImageCaptureLiveData().observe(getViewLifecycleOwner(), capture -> {
            // Any emission triggers a shot; the emitted value itself is not used.
            takePicture();
        });

        mCapturingViewModel.getMultiFaceUpdateLiveData().observe(getViewLifecycleOwner(), multiface -> {
            // A true multi-face flag swaps the button icon to the people icon, and false restores
            // the camera icon.
            mFragmentCameraCaptureBinding.btnCapture.setImageResource(((boolean) multiface) ? R.drawable.ic_people_white_48dp : R.drawable.ic_camera_alt_white_48dp);
        });

        mDeviceViewModel.cameraControlMenuClickListenerLiveData.observe(getViewLifecycleOwner(), id -> {
            if (id != null) {
                switch ((MenuItemType) id) {
                    case SWITCH_CAMERA: {
                        // switchCamera returns -1 when it could not switch, and the camera is then
                        // left as bound.
                        int cameraIndex = CameraUtil.switchCamera(getActivity(), mCurrentCaptureType, cameraProvider);
                        if (cameraIndex != -1) {
                            restartCamera();
                        }
                        break;
                    }
                    case SELECT_RESOLUTION: {
                        changeResolution();
                        break;
                    }
                    // Both items call the same toggle, since flash() flips whatever state is
                    // currently stored or active.
                    case FLASH_ON:
                    case FLASH_OFF: {
                        flash();
                        break;
                    }
                }
            }
        });

        // The root view must be focusable and focused to receive key events through the listener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // When capture is allowed, both volume keys are consumed on down and up so the
                // system volume does not change. Only ACTION_UP shoots, so one press takes one
                // picture; otherwise returning false lets the system handle the key.
                if (mCaptureFromVolumeUpDown && mEnableCaptureFromVolumeUpDown) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                        case KeyEvent.KEYCODE_VOLUME_UP:
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                takePicture();
                            }
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Applies the stored flash setting to the bound camera and syncs the menu. In picture mode it
     * sets the ImageCapture flash mode; in stream-only mode it requests the torch. Without flash
     * enabled or a flash unit, both flash items are disabled.
     */
    private void updateFlashButton() {

        if (enableFlash && isFlashAvailable()) {
            // The picture branch runs whenever image capture is on or streaming is off, so the
            // torch is used only for stream-only previews.
            if (isImageCapture || !isStreamCapture) {
                // picture preview
                if (imageCapture != null) {
                    if (CameraUtil.isFlashOn(getActivity(), mCurrentCaptureType)) {
                        imageCapture.setFlashMode(ImageCapture.FLASH_MODE_ON);
                    } else {
                        imageCapture.setFlashMode(ImageCapture.FLASH_MODE_OFF);
                    }
                    updateFlashButtons();
                }
            } else {
                // For finger capture the torch is always requested off, whatever the stored
                // setting.
                int status = CameraUtil.isFlashOn(getActivity(), mCurrentCaptureType) && (mCurrentCaptureType != IdDataSubType.FINGER) ? TorchState.ON : TorchState.OFF;

                ListenableFuture<Void> future = camera.getCameraControl().enableTorch(status == TorchState.ON);
                // Runs on the main thread once the torch request completes. If the actual torch
                // state differs from the requested one, the actual state is stored so the setting
                // matches the hardware; finger capture is excluded. The getActivity check skips
                // the work after detach.
                future.addListener(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            // The torch-state LiveData value can be null before its first update,
                            // and null is treated as OFF.
                            int torchState = (camera.getCameraInfo().getTorchState().getValue() != null) ? camera.getCameraInfo().getTorchState().getValue() : TorchState.OFF;
                            if ((torchState != status) && (mCurrentCaptureType != IdDataSubType.FINGER)) {
                                AppSettings.setFlashState(getActivity(), torchState == TorchState.ON);
                            }
                            updateFlashButtons();
                        }
                    }

                }, ContextCompat.getMainExecutor(getActivity()));


            }
        } else {
            mDeviceViewModel.updateMainMenuItemStates(new MenuItemState[]{
                    new MenuItemState(MenuItemType.FLASH_ON, false),
                    new MenuItemState(MenuItemType.FLASH_OFF, false)
            });
        }
    }

    public void showCaptureButton(boolean visible) {
        // The button is shown only when visibility is requested, image or finger capture is
        // active, face capture is not blocked in DeviceSettings and camera permission is held.
        // Volume-key capture follows the same decision.
        if ((isImageCapture || mCurrentCaptureType == IdDataSubType.FINGER) && visible) {
            if (!DeviceSettings.isBlocked(IdDataSubType.FACE) && CameraUtil.checkPermissions(getActivity())) {
                mFragmentCameraCaptureBinding.btnCapture.show();
                mCaptureFromVolumeUpDown = true;
            } else {
                mFragmentCameraCaptureBinding.btnCapture.hide();
                mCaptureFromVolumeUpDown = false;
            }
        } else {
            mFragmentCameraCaptureBinding.btnCapture.hide();
            mCaptureFromVolumeUpDown = false;
        }
    }

    private void startCamera() {
        // Set first so that a bindPreview reached later through the provider future sees the
        // camera as active.
        isActive = true;
        LoggerUtil.log(LOG_TAG, "startCamera Starting camera");

        // Without permission, a status panel with a grant button is shown, PERMISSION_NOT_GRANTED
        // is recorded, and no provider is requested.
        if (!CameraUtil.checkPermissions(getActivity())) {
            LoggerUtil.log(LOG_TAG, "Permission not granted!");
            mFragmentCameraCaptureBinding.txtDescription.setText(getString(R.string.camera_permission_issue));
            mFragmentCameraCaptureBinding.cameraStatus.setVisibility(View.VISIBLE);
            mFragmentCameraCaptureBinding.btnCameraStatusAction.setVisibility(View.VISIBLE);
            mFragmentCameraCaptureBinding.btnCameraStatusAction.setText(R.string.grant_permission);
            mFragmentCameraCaptureBinding.btnCameraStatusAction.setOnClickListener(v -> {
                // The request list is built only when the button is clicked and is consumed by
                // requestPermissions from PermissionRequestFragment.
                permissionsList = new ArrayList<>();
                List<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.CAMERA);
                permissionsList.add(new PermissionRequest(permissions, R.string.camera_permission_hint, true));
                requestPermissions();
            });
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PERMISSION_NOT_GRANTED));
            showCaptureButton(false);
            return;
        }

        // The listener runs on the main executor, so bindPreview touches views on the UI thread. A
        // future cancelled by stopCamera before completion is skipped, and any exception from get
        // is logged.
        mCameraProviderFuture = ProcessCameraProvider.getInstance(getActivity());
        mCameraProviderFuture.addListener(() -> {
            try {
                // Camera provider is now guaranteed to be available
                if (!mCameraProviderFuture.isCancelled()) {
                    cameraProvider = mCameraProviderFuture.get();
                    bindPreview(cameraProvider);
                }
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Exception on getting camera provider: ", e);
            }
        }, ContextCompat.getMainExecutor(getActivity()));

    }

    private void stopCamera() {
        isActive = false;
        // Observers see BEFORE_STOP and then STOP. Cancelling the pending future stops a late
        // provider from binding, and unbindAll releases every use case of the previous bind.
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_STOP));
        if (mCameraProviderFuture != null) {
            mCameraProviderFuture.cancel(true);
        }
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.STOP));
    }

    /**
     * Returns the position, within the available camera list, of the first camera that is opening,
     * open or closing, or null when there is none.
     */
    private Integer getOpenCameraIndex() {
        for (CameraInfo cameraInfo : cameraProvider.getAvailableCameraInfos()) {
            androidx.camera.core.CameraState cameraStatus = cameraInfo.getCameraState().getValue();
            if (cameraStatus.getType() == androidx.camera.core.CameraState.Type.OPEN ||
                    cameraStatus.getType() == androidx.camera.core.CameraState.Type.CLOSING ||
                    cameraStatus.getType() == androidx.camera.core.CameraState.Type.OPENING) {
                return cameraProvider.getAvailableCameraInfos().indexOf(cameraInfo);
            }
        }
        return null;
    }

    /**
     * A full unbind followed by a new provider request; used after resolution, camera or
     * authorization changes.
     */
    protected void restartCamera() {
        stopCamera();
        startCamera();
    }

    private void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        try {
            // The value goes straight to requireLensFacing, so it is a lens-facing constant; -1
            // marks that there is no camera to use.
            int cameraIndex = CameraUtil.getCurrentCamera(getActivity(), mCurrentCaptureType, cameraProvider);
            mIsFrontCamera = CameraUtil.isFrontCamera(getActivity(), false, cameraProvider);

            int rotation = Surface.ROTATION_0;
            if (cameraIndex != -1) {
                // Authorization is checked before any use case is built. A blocked preview shows
                // its text without an action button and records UNAUTHORIZED.
                if (!mCapturingViewModel.previewAuthorize()) {
                    LoggerUtil.log(LOG_TAG, "Camera is blocked");
                    mFragmentCameraCaptureBinding.txtDescription.setText(getString(R.string.camera_blocked));
                    mFragmentCameraCaptureBinding.cameraStatus.setVisibility(View.VISIBLE);
                    mFragmentCameraCaptureBinding.btnCameraStatusAction.setVisibility(View.GONE);
                    mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAUTHORIZED));
                    showCaptureButton(false);
                    return;
                }

                mFragmentCameraCaptureBinding.cameraStatus.setVisibility(View.GONE);
                mFragmentCameraCaptureBinding.txtDescription.setVisibility(View.GONE);
                mFragmentCameraCaptureBinding.camera.setVisibility(View.VISIBLE);

                // Clears the previous bind's use cases so a bind that fails part-way leaves no
                // stale references.
                preview = null;
                imageAnalysis = null;
                imageCapture = null;

                CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(cameraIndex).build();

                rotation = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                LoggerUtil.log(LOG_TAG, "bindPreview rotation " + rotation);
                CameraResolution previewSize = CameraUtil.getPreviewSize(getActivity(), mCurrentCaptureType, cameraProvider);

                LoggerUtil.log(LOG_TAG, "bindPreview mFragmentCameraCaptureBinding.camera "
                        + mFragmentCameraCaptureBinding.camera.getWidth() + " " + mFragmentCameraCaptureBinding.camera.getHeight());
                // Build and bind the camera use cases

                Size preWSize;
                // CameraX reads target resolutions in the frame after target rotation, so in
                // ROTATION_0/180 the stored size is swapped. For example, 1280x720 becomes
                // 720x1280 at ROTATION_0 and stays 1280x720 at ROTATION_90.
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    preWSize = new Size(previewSize.getHeight(), previewSize.getWidth());
                } else {
                    preWSize = new Size(previewSize.getWidth(), previewSize.getHeight());
                }
                LoggerUtil.log(LOG_TAG, "bindPreview size " + preWSize);
                preview = new Preview.Builder()
                        .setTargetResolution(preWSize)
                        .build();

                // The PreviewView's viewport is shared by the whole use-case group, so analysis
                // and capture crop to what the preview shows.
                ViewPort viewPort = mFragmentCameraCaptureBinding.camera.getViewPort();
                LoggerUtil.log(LOG_TAG, "bindPreview viewport rotation " + viewPort.getRotation());
                // A stop may have happened since the future completed. This check is repeated
                // after prepareForCapturing, just before binding.
                if (!isActive || mCameraProviderFuture.isCancelled()) {
                    mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
                    LoggerUtil.log(LOG_TAG, "BindPreview cancelled.");
                    return;
                }

                UseCaseGroup.Builder useCaseGroupBuilder = new UseCaseGroup.Builder()
                        .addUseCase(preview)
                        .setViewPort(viewPort);
                if (isImageCapture) {
                    imageCapture = new ImageCapture.Builder()
                            .setTargetResolution(preWSize)
                            .setTargetRotation(rotation)
                            .build();

                    // The callback is rebuilt on each bind and runs on the executor. Errors only
                    // log and re-enable the button through a post, since they arrive off the main
                    // thread.
                    captureCallback = new ImageCapture.OnImageCapturedCallback() {
                        @Override
                        public void onCaptureSuccess(@NonNull ImageProxy image) {
                            super.onCaptureSuccess(image);
                            processImage(image);
                        }

                        @Override
                        public void onError(@NonNull ImageCaptureException exception) {
                            super.onError(exception);
                            LoggerUtil.log(LOG_TAG, "Exception on image capture: ", exception);
                            mCapturingViewModel.postCaptureButtonState(true);
                        }
                    };
                    useCaseGroupBuilder.addUseCase(imageCapture);
                }

                if (isStreamCapture) {

                    imageAnalysis =
                            new ImageAnalysis.Builder()
                                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                                    .setTargetResolution(preWSize)
                                    .setTargetRotation(rotation)
                                    .setImageQueueDepth(2)
                                    .build();
                    imageAnalysis.setAnalyzer(executor, new ImageAnalysis.Analyzer() {
                        @Override
                        public void analyze(@NonNull ImageProxy image) {
                            // Dropped frames must still be closed, because CameraX stops
                            // delivering images while proxies are held.
                            if (!mIsResolutionDialogOpen && isActive) {
                                processImageFrames(image);
                            } else {
                                image.close();
                            }

                        }
                    });
                    useCaseGroupBuilder.addUseCase(imageAnalysis);

                }

                UseCaseGroup useCaseGroup = useCaseGroupBuilder.build();
                // The surface provider is attached before binding so preview frames reach the
                // PreviewView as soon as the camera opens.
                preview.setSurfaceProvider(mFragmentCameraCaptureBinding.camera.getSurfaceProvider());

                // Sizes the overlay and publishes PREVIEW_CHANGE before BEFORE_PREVIEWING, so
                // observers know the geometry first.
                prepareForCapturing();
                mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_PREVIEWING));
                if (!isActive || mCameraProviderFuture.isCancelled()) {
                    mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
                    LoggerUtil.log(LOG_TAG, "BindPreview cancelled.");
                    return;
                }
                // Bound to the activity's lifecycle rather than the fragment's, so unbinding on
                // fragment pause depends on stopCamera in onPause.
                camera = cameraProvider.bindToLifecycle(getActivity(), cameraSelector, useCaseGroup);

                // Now that camera is set, flash availability is known and the flash state can be
                // applied.
                getActivity().runOnUiThread(() -> {
                    updateFlashButton();
                });
                LoggerUtil.log(LOG_TAG, "bindPreview currentReslution" + preview.getResolutionInfo().getResolution().getWidth() + "*" + preview.getResolutionInfo().getResolution().getHeight());

                CameraControl cameraControl = camera.getCameraControl();

                // set focus to the point selected on the camera
                mFragmentCameraCaptureBinding.camera.setOnTouchListener((view, motionEvent) -> {
                    // Tap-to-focus: the PreviewView factory maps view coordinates to a sensor
                    // metering point, and returning true consumes the touch.
                    MeteringPoint point = mFragmentCameraCaptureBinding.camera.getMeteringPointFactory().createPoint(motionEvent.getX(), motionEvent.getY());
                    cameraControl.startFocusAndMetering(new FocusMeteringAction.Builder(point).build());
                    return true;
                });

                // For finger capture a tap starts the extraction timer instead of shooting; other
                // types shoot with the ImageCapture from this bind.
                ImageCapture finalImageCapture = imageCapture;
                mFragmentCameraCaptureBinding.btnCapture.setOnClickListener(v -> {
                    // Taps are ignored while the resolution dialog is open or the preview is
                    // unauthorized. The button stays disabled until a result path re-enables it.
                    if (!mIsResolutionDialogOpen && mCapturingViewModel.previewAuthorize()) {
                        mCapturingViewModel.setCaptureButtonState(false);
                        if (mCurrentCaptureType == IdDataSubType.FINGER) {
                            startFingerExtractionTimer();
                        } else {
                            finalImageCapture.takePicture(executor, captureCallback);
                        }
                    }
                });
                mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEWING));
                showCaptureButton(true);
            } else {
                // No usable camera: the preview is hidden and UNAVAILABLE is recorded.
                mFragmentCameraCaptureBinding.txtDescription.setVisibility(View.GONE);
                mFragmentCameraCaptureBinding.camera.setVisibility(View.GONE);
                mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
            }
        } catch (Exception e) {
            // Any failure during binding, such as bindToLifecycle rejecting the selector, ends in
            // UNAVAILABLE.
            LoggerUtil.log(LOG_TAG, "Exception on bindPreview: ", e);
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
        }
    }

    /**
     * Fits the resolution's aspect ratio inside the PreviewView, trying full height first. With a
     * 1080x1600 view and 720x1280: rtW = 0.5625*1600 = 900 ≤ 1080, giving 900x1600. With a
     * 1080x2400 view and 1080x1440: rtW = 1800 > 1080, so 1080x1440. A view not yet laid out gives
     * 0x0.
     */
    private Size calculateTextureViewSize(final Size resolution) {
        float width = (float) mFragmentCameraCaptureBinding.camera.getWidth();
        float height = (float) mFragmentCameraCaptureBinding.camera.getHeight();

        final float resW = (float) resolution.getWidth();
        final float resH = (float) resolution.getHeight();

        float newW;
        float newH;

        // try fitting the full height
        float rtW = (resW / resH) * height;

        if (rtW <= width) {
            newW = rtW;
            newH = height;
        } else {
            // fit the full width instead
            float rtH = (resH / resW) * width;
            newW = width;
            newH = rtH;
        }

        LoggerUtil.log(LOG_TAG, "resolution w * h " + resolution.getWidth() + "*" + resolution.getHeight());
        LoggerUtil.log(LOG_TAG, "preview  w * h " + mFragmentCameraCaptureBinding.camera.getWidth() + "*" + mFragmentCameraCaptureBinding.camera.getHeight());
        LoggerUtil.log(LOG_TAG, "new size float w * h " + newW + "*" + newH);
        LoggerUtil.log(LOG_TAG, "new size int  w * h " + Math.round(newW) + "*" + Math.round(newH));

        return new Size(Math.round(newW), Math.round(newH));
    }

    /**
     * Checked for every frame before dispatch; false skips the frame and, in image mode,
     * re-enables the button.
     */
    @Deprecated
    public abstract boolean readyForNextEvent();

    /**
     * Consulted by the RESTART observer to decide whether a rebind is needed.
     */
    public abstract boolean biometricParametersChanged();

    /**
     * Called on a real preview resize once a provider exists, just before the overlay is
     * recomputed.
     */
    public abstract void onLayoutSizeChanged();

    /**
     * Handles single captured images. The try-with-resources closes the proxy when dispatch
     * returns. Faces take priority over barcodes, and every path that reaches no handler
     * re-enables the button so the user can try again.
     */
    private void processImage(ImageProxy image) {
        // the frame is closed when processing is done
        try (ImageProxy closingImage = image) {
            if (isImageCapture) {
                NCheckFrame frame = mCapturingViewModel.createNCheckFrameFromCameraX(image);
                frame.setFromFront(mIsFrontCamera);

                // is camera ready and callback says ready to record
                if (capturingCallBacks == null || capturingCallBacks.isReadyToRecord()) {
                    if (readyForNextEvent() && !mIsResolutionDialogOpen) {
                        if (mCapturingViewModel.isReadyToCapture(IdDataSubType.FACE)) {
                            processImage(frame);
                        } else if (mCapturingViewModel.isReadyToCapture(IdDataSubType.BARCODE)) {
                            mCapturingViewModel.onBarcodeFrameCaptured(frame);
                        } else {
                            mCapturingViewModel.postCaptureButtonState(true);
                        }
                    } else {
                        // Enable capture button if we are not ready for next event
                        mCapturingViewModel.postCaptureButtonState(true);
                    }

                } else {
                    mCapturingViewModel.postCaptureButtonState(true);
                }

            } else {
                mCapturingViewModel.postCaptureButtonState(true);
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on processImage: ", e);
        }
    }

    /**
     * Same gating as single captures, but with no button handling because frames arrive
     * continuously. A frame needed for both face and barcode goes to the face handler first and
     * then to the barcode handler.
     */
    private void processImageFrames(ImageProxy image) {
        // the frame is closed when processing is done
        try (ImageProxy closingImage = image) {
            if (isStreamCapture) {
                NCheckFrame frame = mCapturingViewModel.createNCheckFrameFromCameraX(image);
                frame.setFromFront(mIsFrontCamera);
                if (capturingCallBacks == null || capturingCallBacks.isReadyToRecord()) {
                    if (readyForNextEvent() && !mIsResolutionDialogOpen) {
                        if (mCapturingViewModel.isReadyToCapture(IdDataSubType.FACE) &&
                                mCapturingViewModel.isReadyToCapture(IdDataSubType.BARCODE)) {
                            // Both face and barcode are required, face will be having the priority.
                            processImage(frame);
                            mCapturingViewModel.onBarcodeFrameCaptured(frame);
                        } else if (mCapturingViewModel.isReadyToCapture(IdDataSubType.FACE)) {
                            processImage(frame);
                        } else if (mCapturingViewModel.isReadyToCapture(IdDataSubType.BARCODE)) {
                            // The analyzer runs on the executor, so the progress view is updated
                            // on the UI thread.
                            getActivity().runOnUiThread(() -> {
                                mFragmentCameraCaptureBinding.faceCaptureProgressView.setVisibility(View.VISIBLE);
                                mFragmentCameraCaptureBinding.txtCapturingState.setText(R.string.detecting);
                            });

                            mCapturingViewModel.onBarcodeFrameCaptured(frame);
                        }


                    }
                }
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on processImageFrames: ", e);
        }
    }

    /**
     * Called on the executor thread for each face frame that passes the gating above.
     */
    public abstract void processImage(NCheckFrame frame);

    /**
     * Sizes the overlay to the preview's aspect ratio and places it by the stored preview
     * position: 0 top, 1 centre, 2 bottom. Any other value keeps only horizontal centring and the
     * current scale type. It then publishes PREVIEW_CHANGE with the camera, target size, overlay
     * size and rotations.
     */
    private void prepareForCapturing() {
        LoggerUtil.log(LOG_TAG, "initializemFragmentCameraCaptureBinding.graphicOverlayView");

        CameraResolution previewSize = CameraUtil.getPreviewSize(getActivity(), mCurrentCaptureType, cameraProvider);
        int currentRotation = display.getRotation();
        Size preWSize;
        // Same portrait swap as bindPreview, but using the cached display's current rotation.
        if (currentRotation == Surface.ROTATION_0 || currentRotation == Surface.ROTATION_180) {
            preWSize = new Size(previewSize.getHeight(), previewSize.getWidth());
        } else {
            preWSize = new Size(previewSize.getWidth(), previewSize.getHeight());
        }
        Size newSize = calculateTextureViewSize(preWSize);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(newSize.getWidth(), newSize.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        int previewPosition = AppSettings.getPreviewPosition(getActivity());

        switch (previewPosition) {
            case 0: {
                mFragmentCameraCaptureBinding.camera.setScaleType(PreviewView.ScaleType.FIT_START);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                break;
            }
            case 1: {
                mFragmentCameraCaptureBinding.camera.setScaleType(PreviewView.ScaleType.FIT_CENTER);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                break;
            }
            case 2: {
                mFragmentCameraCaptureBinding.camera.setScaleType(PreviewView.ScaleType.FIT_END);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
            }

        }
        mFragmentCameraCaptureBinding.graphicOverlayView.setLayoutParams(layoutParams);

        int cameraIndex = CameraUtil.getCurrentCamera(getActivity(), mCurrentCaptureType, cameraProvider);
        int sensorOrientation = CameraUtil.getSensorOrientation(getActivity(), mCurrentCaptureType, cameraProvider);
        // The rotation frames need is derived by CameraUtil from the sensor orientation and the
        // display rotation.
        int rotation = CameraUtil.getEffectiveImageRotation(sensorOrientation, currentRotation);

        mCapturingViewModel.setCameraState(new CameraStateData(
                CameraState.PREVIEW_CHANGE, cameraIndex, preWSize.getWidth(), preWSize.getHeight(), newSize,
                rotation, sensorOrientation));
    }


    /**
     * Converts dp to pixels with the display density, returning -1 for a null context. For
     * example, 8 dp at density 2.625 gives 21.0 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        if (context == null) {
            return -1;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return valueInDp * metrics.density;
    }

    /**
     * 5 s countdown ticking every second. Once less than 3000 ms remain, a capture counts as
     * requested. If no stop arrives first, onFinish restores the button, toggles the flash back,
     * clears the request and shows a timeout dialog.
     */
    private CountDownTimer mFingerExtractionTimer = new CountDownTimer(5000, 1000) {
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished < 3000) {
                mCaptureRequested = true;
            }
        }

        public void onFinish() {
            mCapturingViewModel.setCaptureButtonState(true);
            flash();
            mCaptureRequested = false;
            new MaterialAlertDialogBuilder(getActivity())
                    .setTitle(getString(R.string.capture_time_out))
                    .setMessage(getString(R.string.capture_time_out_summery))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    }).show();
        }
    };

    /**
     * Disables the button, toggles the flash and starts the countdown; stopFingerExtractionTimer
     * or onFinish undo the first two.
     */
    protected void startFingerExtractionTimer() {
        mCapturingViewModel.setCaptureButtonState(false);
        flash();
        mFingerExtractionTimer.start();
    }

    protected void stopFingerExtractionTimer() {
        // Does nothing during the first part of the countdown, before mCaptureRequested is set.
        // Afterwards it cancels the timer, restores the button and toggles the flash back.
        if (mCaptureRequested) {
            mFingerExtractionTimer.cancel();
            mCapturingViewModel.setCaptureButtonState(true);
            flash();
            mCaptureRequested = false;
        }
    }


    public void takePicture() {
        // The result arrives through captureCallback on the executor and continues in
        // processImage(ImageProxy).
        if (isImageCapture) {
            // Relies on bindPreview having set imageCapture and captureCallback. A call before the
            // first bind, or after a failed bind, does nothing.
            if (imageCapture != null) {
                imageCapture.takePicture(executor, captureCallback);
            }
        }
    }


    /**
     * Toggles the flash. In picture mode it reads the stored setting, sets the opposite
     * ImageCapture flash mode and stores it. Otherwise it requests the opposite of the live torch
     * state and stores the resulting state once the request completes, for example OFF, then
     * enableTorch(true), then ON stored.
     */
    private void flash() {
        if (isImageCapture || !isStreamCapture) {
            // picture preview
            if (imageCapture != null) {
                if (CameraUtil.isFlashOn(getActivity(), mCurrentCaptureType)) {
                    imageCapture.setFlashMode(ImageCapture.FLASH_MODE_OFF);
                    AppSettings.setFlashState(getActivity(), false);
                } else {
                    imageCapture.setFlashMode(ImageCapture.FLASH_MODE_ON);
                    AppSettings.setFlashState(getActivity(), true);
                }
                updateFlashButtons();
            }
        } else {
            int status = camera.getCameraInfo().getTorchState().getValue() != null ? camera.getCameraInfo().getTorchState().getValue() : TorchState.OFF;

            ListenableFuture<Void> future = camera.getCameraControl().enableTorch(status == TorchState.OFF);
            future.addListener(() -> {

                int torchState = (camera.getCameraInfo().getTorchState().getValue() != null) ? camera.getCameraInfo().getTorchState().getValue() : TorchState.OFF;
                if (mCurrentCaptureType != IdDataSubType.FINGER) {
                    // Finger capture never writes the torch result into the stored flash setting.
                    AppSettings.setFlashState(getActivity(), torchState == TorchState.ON);
                }

                updateFlashButtons();
            }, ContextCompat.getMainExecutor(getActivity()));


        }

    }

    /**
     * Enables only the item that changes the state: with the flash on, only FLASH_OFF is enabled.
     * Both items are disabled while contactless finger capture is enabled.
     */
    private void updateFlashButtons() {
        if (CameraUtil.isFlashOn(getActivity(), mCurrentCaptureType)) {
            mDeviceViewModel.updateMainMenuItemStates(new MenuItemState[]{
                    new MenuItemState(MenuItemType.FLASH_ON, false),
                    new MenuItemState(MenuItemType.FLASH_OFF, !CameraUtil.isContactlessFingerEnabled(getActivity()))
            });
        } else {
            mDeviceViewModel.updateMainMenuItemStates(new MenuItemState[]{
                    new MenuItemState(MenuItemType.FLASH_ON, !CameraUtil.isContactlessFingerEnabled(getActivity())),
                    new MenuItemState(MenuItemType.FLASH_OFF, false)
            });
        }

    }


    private boolean isFlashAvailable() {
        // False until a camera has been bound.
        if (camera != null) {
            return camera.getCameraInfo().hasFlashUnit();
        }
        return false;
    }

    /**
     * Checks the dialog instance itself, which is separate from the mIsResolutionDialogOpen flag
     * that frame gating uses.
     */
    private boolean isResolutionDialogOpen() {
        boolean isOpen = false;
        if (cameraResolutionDialogFragment != null && cameraResolutionDialogFragment.isVisible()) {
            isOpen = true;
        }
        return isOpen;
    }

    private void changeResolution() {
        // Needs a bound camera, and the dialog opens only when none is open and resolutions exist.
        if (camera != null) {
            List<CameraResolution> allResolutions = CameraUtil.getAvailableResolutions(getActivity(), mCurrentCaptureType, cameraProvider);
            int selected = -1;
            if (!mIsResolutionDialogOpen && allResolutions.size() > 0) {
                cameraResolutionDialogFragment = new CameraResolutionDialogFragment();
                int[] resolution = (mCurrentCaptureType == IdDataSubType.FACE) ? CameraSettingUtil.getFaceCamResolution(getActivity()) :
                        (mCurrentCaptureType == IdDataSubType.BARCODE) ? CameraSettingUtil.getBarcodeCamResolution(getActivity()) :
                        CameraSettingUtil.getFingerCamResolution(getActivity());
                CameraResolution selectedRes = new CameraResolution(resolution[0], resolution[1]);
                // A stored resolution not in the list gives -1, which Math.max turns into 0, so
                // the first entry is preselected.
                selected = allResolutions.indexOf(selectedRes);

                // A pick stores the resolution for the current capture type, then rebinds so the
                // new size takes effect. The second callback clears the open flag on dismissal.
                cameraResolutionDialogFragment.setCameraResolutions(allResolutions, Math.max(selected, 0), resolution1 -> {
                    if (mCurrentCaptureType == IdDataSubType.FINGER) {
                        CameraSettingUtil.setFingerCameraResolution(getActivity(), resolution1.getWidth(), resolution1.getHeight());
                    } else if (mCurrentCaptureType == IdDataSubType.BARCODE) {
                        CameraSettingUtil.setBarcodeCameraResolution(getActivity(), resolution1.getWidth(), resolution1.getHeight());
                    } else {
                        CameraSettingUtil.setFaceCameraResolution(getActivity(), resolution1.getWidth(), resolution1.getHeight());
                    }
                    restartCamera();
                    cameraResolutionDialogFragment.dismiss();
                }, () -> {
                    mIsResolutionDialogOpen = false;
                });

                cameraResolutionDialogFragment.setCancelable(true);
                cameraResolutionDialogFragment.show(getChildFragmentManager(), CameraResolutionDialogFragment.TAG);
                // Set after show so that repeated menu clicks cannot open a second dialog and
                // frames are dropped meanwhile.
                mIsResolutionDialogOpen = true;
            }
        }
    }

    protected void setBarcodeCaptureCompleteCallback(BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback) {
        this.barcodeCaptureCompleteCallback = barcodeCaptureCompleteCallback;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Runs only when the activity handles configuration changes itself. It updates the target
        // rotation of each existing use case so output stays upright, while target sizes change
        // only on the next bind.
        super.onConfigurationChanged(newConfig);
        LoggerUtil.log(LOG_TAG, "onConfigurationChanged");
        int rotation;
        rotation = display.getRotation();
        if (preview != null) {
            preview.setTargetRotation(rotation);
        }
        if (imageAnalysis != null) {
            imageAnalysis.setTargetRotation(rotation);
        }
        if (imageCapture != null) {
            imageCapture.setTargetRotation(rotation);
        }
    }
}
