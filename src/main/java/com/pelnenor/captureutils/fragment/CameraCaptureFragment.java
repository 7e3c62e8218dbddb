/*
 * Abstract fragment that runs a CameraX camera preview and delivers frames to subclasses for face
 * or barcode processing, either continuously through image analysis or one at a time through
 * manual capture. onResume starts the camera: once the camera permission and the camera provider
 * are available, bindPreview builds the use cases, sizes the overlay and binds them to the
 * activity's lifecycle, and onPause unbinds them. Camera progress is published as CameraStateData
 * on CapturingViewModel, and LiveData from the view models drives stop, start and restart, capture
 * requests, the flash and resolution changes. Every frame passes through readyForNextEvent and the
 * view model's readiness checks before it reaches processImage(NCheckFrame) or the barcode
 * handler.
 */
package com.pelnenor.captureutils.fragment;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.media.MediaPlayer;
import android.os.Bundle;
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
import androidx.camera.core.UseCaseGroup;
import androidx.camera.core.ViewPort;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.common.util.concurrent.ListenableFuture;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.api.CapturingCallBacks;
import com.pelnenor.captureutils.api.MainViewCallbacks;
import com.pelnenor.captureutils.databinding.FragmentCameraCaptureBinding;
import com.pelnenor.captureutils.dialog.CameraResolutionDialogFragment;
import com.pelnenor.captureutils.util.CameraResolution;
import com.pelnenor.captureutils.util.CameraSettingUtil;
import com.pelnenor.captureutils.util.CameraState;
import com.pelnenor.captureutils.util.CameraStateData;
import com.pelnenor.captureutils.util.CameraUtil;
import com.pelnenor.captureutils.util.NCheckFrame;
import com.pelnenor.captureutils.util.PeripheralState;
import com.pelnenor.captureutils.viewmodel.CapturingViewModel;
import com.pelnenor.captureutils.viewmodel.PeripheralViewModel;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PermissionRequest;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.fragment.PermissionRequestFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class CameraCaptureFragment extends PermissionRequestFragment {

    /**
     * Public tag for callers that look this fragment up in a fragment manager.
     */
    public static final String FRAGMENT_TAG = "CameraCaptureDialogFragmentID";
    private static final String LOG_TAG = "CameraCaptureFragment";
    private static final int BYTES_PER_RGB_PIXEL = 3;
    protected MediaPlayer mPlayer;
    protected CapturingViewModel mCapturingViewModel;
    protected PeripheralViewModel mPeripheralViewModel;
    protected CommonCapturingViewModel mCommonCapturingViewModel;
    protected DeviceViewModel mDeviceViewModel;
    /**
     * Read from AppSettings in onViewCreated.
     */
    protected boolean playShutter = false;
    /**
     * Chosen once from the arguments in onCreate: true builds an ImageCapture use case driven by
     * the capture button, false builds an ImageAnalysis use case that streams frames.
     */
    protected boolean isManualCapture = false;
    protected boolean enableFlash = false;
    protected boolean enableInfo = false;
    protected FragmentCameraCaptureBinding mFragmentCameraCaptureBinding;
    protected MainViewCallbacks mainViewCallbacks;
    protected CapturingCallBacks capturingCallBacks;
    /**
     * Set to true by startCamera and to false by stopCamera.
     */
    protected boolean isActive = true;
    /**
     * True from the moment the resolution dialog is shown until its dismiss callback runs. While
     * it is true, frames are dropped and capture requests are ignored.
     */
    protected boolean mIsResolutionDialogOpen = false;
    /**
     * Set only by showCaptureButton and true only while the capture button is shown. Together with
     * the next flag it gates capture from the volume keys.
     */
    protected boolean mCaptureFromVolumeUpDown = false;
    /**
     * Follows the capture-button enable state from the view model, and only in manual mode.
     */
    protected boolean mEnableCaptureFromVolumeUpDown = true;
    /**
     * Runs the analyzer and the capture callbacks on one background thread, so frames are handled
     * one at a time and off the main thread.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * -1 means the arguments gave no margin, so the layout's own button position is kept.
     */
    private int buttonBottomMargin = -1;
    private Object objSync = new Object();
    /**
     * At most one of imageAnalysis and imageCapture is non-null after a bind, depending on
     * isManualCapture. bindPreview resets all three use cases to null before building new ones.
     */
    private ImageAnalysis imageAnalysis = null;
    private ImageCapture imageCapture = null;
    private Preview preview = null;
    /**
     * Null until the provider future completes in startCamera, so the layout listener and
     * stopCamera check it before use.
     */
    private ProcessCameraProvider cameraProvider;
    private Display display;
    private BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback;
    private DisplayManager.DisplayListener displayListener;
    /**
     * Built by bindPreview in manual mode and shared by the capture button and takePicture.
     */
    private ImageCapture.OnImageCapturedCallback captureCallback;
    private CameraResolutionDialogFragment cameraResolutionDialogFragment;
    private Camera camera;

    /**
     * Reads the current display rotation and hands it to each use case that exists; each is
     * null-checked because only the use cases from the current mode are built.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LoggerUtil.log(LOG_TAG, "onConfigurationChanged");
        int rotation = display.getRotation();
        if (preview != null) {
            preview.b0(rotation);
        }
        if (imageAnalysis != null) {
            imageAnalysis.c0(rotation);
        }
        if (imageCapture != null) {
            imageCapture.L0(rotation);
        }
    }

    /**
     * The flags come from arguments whose keys are string resources; without arguments the field
     * defaults stay. The capturing and peripheral view models belong to the parent fragment and
     * are reset so that state from an earlier instance does not leak in, and the camera state
     * starts at NOT_STARTED. The common and device view models belong to the activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            buttonBottomMargin = getArguments().getInt(getString(R.string.button_bottom_margin), -1);
            isManualCapture = getArguments().getBoolean(getString(R.string.manual_capture), false);
            enableFlash = getArguments().getBoolean(getString(R.string.enable_flash), false);
            enableInfo = getArguments().getBoolean(getString(R.string.show_info), false);
        }
        mCapturingViewModel = new ViewModelProvider(requireParentFragment()).a(CapturingViewModel.class);
        mCapturingViewModel.reset();
        mCapturingViewModel.setManualCapture(isManualCapture);
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.NOT_STARTED));
        mPeripheralViewModel = new ViewModelProvider(requireParentFragment()).a(PeripheralViewModel.class);
        mPeripheralViewModel.reset();
        mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).a(CommonCapturingViewModel.class);
        mDeviceViewModel = new ViewModelProvider(requireActivity()).a(DeviceViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mFragmentCameraCaptureBinding = FragmentCameraCaptureBinding
                .inflate(inflater, container, false);
        return mFragmentCameraCaptureBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Drops the binding so the destroyed view is not held, and sets both flash menu items to false
     * because no camera is bound any more.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mFragmentCameraCaptureBinding = null;
        mDeviceViewModel.updateMainMenuItemStates(
                new MenuItemState(MenuItemType.FLASH_OFF, false),
                new MenuItemState(MenuItemType.FLASH_ON, false));
    }

    /**
     * Unbinds the camera before releasing the shutter player that onResume created, so each
     * resume/pause pair creates and releases one player.
     */
    @Override
    public void onPause() {
        LoggerUtil.log(LOG_TAG, "On Pause");
        stopCamera();
        mPlayer.release();
        super.onPause();
    }

    /**
     * Recreates the shutter sound player on every resume because onPause releases it.
     */
    @Override
    public void onResume() {
        super.onResume();
        LoggerUtil.log(LOG_TAG, "onResume");
        mPlayer = MediaPlayer.create(getActivity(), R.raw.shutter_sound);
        startCamera();
    }

    /**
     * A scaleX of -1 flips the preview horizontally when the app's mirroring setting is on; the
     * value is set both ways so that turning mirroring off also takes effect.
     */
    @Override
    public void onStart() {
        super.onStart();
        mFragmentCameraCaptureBinding.camera.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
        if (AppSettings.isMirrored(getActivity())) {
            mFragmentCameraCaptureBinding.camera.setScaleX(-1.0f);
        } else {
            mFragmentCameraCaptureBinding.camera.setScaleX(1.0f);
        }
    }

    /**
     * Wires the view to the view models. It positions the capture button, reacts to preview
     * resizes, starts observers for camera commands, capture requests, barcode results and menu
     * clicks, and lets the volume keys trigger manual capture.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showCaptureButton(true);
        display = getActivity().getWindowManager().getDefaultDisplay();
        playShutter = AppSettings.isShutterSoundEnabled(getActivity());
        // With a supplied margin, the button is centred horizontally and aligned to the bottom of
        // main_layout. It gets 8 dp on the left, top and right, and the supplied pixel value at
        // the bottom; for example, density 2.0 gives 16 px.
        if (buttonBottomMargin != -1) {
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.main_layout);
            int margin = Math.round(dpToPx(getActivity(), 8));
            layoutParams.setMargins(margin, margin, margin, buttonBottomMargin);
            mFragmentCameraCaptureBinding.btnCapture.setLayoutParams(layoutParams);
        }
        // Skips the button's state transition animation and removes its state list animator, so
        // its state changes show without animating.
        mFragmentCameraCaptureBinding.btnCapture.jumpDrawablesToCurrentState();
        mFragmentCameraCaptureBinding.btnCapture.setStateListAnimator(null);
        // Reacts only when the preview's width or height really changes, and only after a provider
        // exists. The subclass hook runs first, then the overlay is resized and a new
        // PREVIEW_CHANGE state is published.
        mFragmentCameraCaptureBinding.camera.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            boolean layoutSizeChanged = (right - left != oldRight - oldLeft) || (bottom - top != oldBottom - oldTop);
            if (layoutSizeChanged && cameraProvider != null) {
                onLayoutSizeChanged();
                prepareForCapturing();
            }
        });
        getResources().getInteger(R.integer.floating_menu_flash);
        updateFlashButton();
        mCapturingViewModel.getCaptureButtonVisibleStateLiveData().observe(getViewLifecycleOwner(), this::showCaptureButton);
        // Outside manual capture, enable-state changes are ignored. In manual mode they enable or
        // disable both the button and volume-key capture.
        mCapturingViewModel.getCaptureButtonEnableStateLiveData().observe(getViewLifecycleOwner(), visible -> {
            if (isManualCapture) {
                mEnableCaptureFromVolumeUpDown = visible;
                mFragmentCameraCaptureBinding.btnCapture.setEnabled(visible);
            }
        });
        // Peripheral commands come from the capturing view model: STOP unbinds the camera, START
        // binds it, and RESTART rebinds only under the condition below.
        mCapturingViewModel.getPeripheralStateMutableLiveData().observe(getViewLifecycleOwner(), state -> {
            switch (state) {
                case STOP:
                    stopCamera();
                    break;
                case START:
                    startCamera();
                    break;
                case RESTART:
                    // Restart when the preview authorization no longer matches the camera state,
                    // or when the biometric parameters have changed
                    if ((mCapturingViewModel.previewAuthorize() && mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.UNAUTHORIZED) ||
                            ((!mCapturingViewModel.previewAuthorize()) && mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.PREVIEWING)
                            || biometricParametersChanged()) {
                        restartCamera();
                    }
                    break;
            }
        });

        mCapturingViewModel.getBarcodeCaptureLiveData().observe(getViewLifecycleOwner(), result -> {
            LoggerUtil.log(LOG_TAG, "Barcode detected: " + result);
            if (barcodeCaptureCompleteCallback != null) {
                barcodeCaptureCompleteCallback.onBarcodeCapture(result);
            }
        });

        mCapturingViewModel.getImageCaptureLiveData().observe(getViewLifecycleOwner(), aVoid -> takePicture());

        // Switches the button icon to the multi-person image when the view model reports several
        // faces, and back to the camera image otherwise.
        mCapturingViewModel.getMultiFaceUpdateLiveData().observe(getViewLifecycleOwner(), isMulti ->
                mFragmentCameraCaptureBinding.btnCapture.setImageResource(isMulti ? R.drawable.ic_people_white_48dp : R.drawable.ic_camera_alt_white_48dp));

        mDeviceViewModel.cameraControlMenuClickListenerLiveData.observe(getViewLifecycleOwner(), menuItem -> {
            if (menuItem != null) {
                switch (menuItem) {
                    // Rebinds only if CameraUtil returns a camera index other than -1.
                    case SWITCH_CAMERA:
                        if (CameraUtil.switchCamera(getActivity(), false, cameraProvider) != -1) {
                            restartCamera();
                        }
                        break;
                    case SELECT_RESOLUTION:
                        changeResolution();
                        break;
                    // Both flash items call the same toggle, which works from the stored flash
                    // state and not from which item was clicked.
                    case FLASH_ON:
                        flash();
                        break;
                    case FLASH_OFF:
                        flash();
                        break;
                }
            }
        });

        // The root view must be focusable and focused to receive key events for the listener
        // below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes both the press and the release of a volume key while capture from those
                // keys is allowed, so the volume does not change. The picture is taken only on
                // ACTION_UP, so one press gives one capture.
                if (mCaptureFromVolumeUpDown && mEnableCaptureFromVolumeUpDown && (KeyEvent.KEYCODE_VOLUME_UP == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode)) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        takePicture();
                    }
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Unbinds and then binds again, so the current camera, resolution and authorization are read
     * afresh.
     */
    protected void restartCamera() {
        stopCamera();
        startCamera();
    }

    protected void setBarcodeCaptureCompleteCallback(final BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback) {
        this.barcodeCaptureCompleteCallback = barcodeCaptureCompleteCallback;
    }

    public void setMainViewCallbacks(MainViewCallbacks mainViewCallbacks) {
        this.mainViewCallbacks = mainViewCallbacks;
    }

    /**
     * Checked for every frame, in both modes; when it returns false the frame is dropped, and in
     * manual mode the capture button is enabled again.
     */
    @Deprecated
    public abstract boolean readyForNextEvent();

    /**
     * Checked only on a RESTART command; true forces a rebind even if the camera state already
     * matches the preview authorization.
     */
    public abstract boolean biometricParametersChanged();

    /**
     * Receives the frames that pass the readiness checks while a face capture is ready.
     */
    public abstract void processImage(NCheckFrame frame);

    /**
     * Called on a real preview size change, before the overlay is resized and a new camera state
     * is published.
     */
    public abstract void onLayoutSizeChanged();

    /**
     * Binds the current camera or reports why it cannot. Index -1 hides the preview and publishes
     * UNAVAILABLE. Without preview authorization, the "blocked" status is shown and UNAUTHORIZED
     * is published. Otherwise the use cases are built, the overlay is prepared, BEFORE_PREVIEWING
     * is published, the camera is bound, and PREVIEWING follows. Any exception on the way
     * publishes UNAVAILABLE.
     */
    private void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        try {
            int cameraIndex = CameraUtil.getCurrentCamera(getActivity(), false, cameraProvider);
            if (cameraIndex == -1) {
                mFragmentCameraCaptureBinding.txtDescription.setVisibility(View.GONE);
                mFragmentCameraCaptureBinding.camera.setVisibility(View.GONE);
                mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
                return;
            }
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
            preview = null;
            imageAnalysis = null;
            imageCapture = null;
            CameraSelector cameraSelector = new CameraSelector.Builder().d(cameraIndex).b();
            int rotation = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            LoggerUtil.log(LOG_TAG, "bindPreview rotation " + rotation);
            CameraResolution cameraResolution = CameraUtil.getPreviewSize(getActivity(), false, cameraProvider);

            LoggerUtil.log(LOG_TAG, "bindPreview mFragmentCameraCaptureBinding.camera " + mFragmentCameraCaptureBinding.camera.getWidth() + " " + mFragmentCameraCaptureBinding.camera.getHeight());

            // In the natural orientations (ROTATION_0 or ROTATION_180) width and height are
            // swapped, so a 1280x720 camera resolution becomes a 720x1280 portrait size. In
            // landscape the size stays 1280x720.
            Size size;
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                size = new Size(cameraResolution.getHeight(), cameraResolution.getWidth());
            } else {
                size = new Size(cameraResolution.getWidth(), cameraResolution.getHeight());
            }

            LoggerUtil.log(LOG_TAG, "bindPreview size " + size);

            preview = new Preview.Builder().a(size).e();

            UseCaseGroup useCaseGroupBuilder;

            ViewPort viewport = mFragmentCameraCaptureBinding.camera.getViewPort();
            LoggerUtil.log(LOG_TAG, "bindPreview viewport rotation " + viewport.c());

            // Manual mode pairs the preview with a still-capture use case; the other mode pairs it
            // with an analysis use case. Both modes share the preview view's viewport.
            if (isManualCapture) {
                imageCapture = new ImageCapture.Builder()
                        .a(size)
                        .d(rotation)
                        .e();
                useCaseGroupBuilder = new UseCaseGroup
                        .Builder()
                        .a(preview)
                        .a(imageCapture)
                        .c(viewport)
                        .b();

                // On success the frame goes to the ImageProxy overload of processImage, which also
                // closes it. On failure the capture button is enabled again, because the click
                // handler disabled it.
                captureCallback = new ImageCapture.OnImageCapturedCallback() {

                    @Override
                    public void onCaptureSuccess(@NonNull final ImageProxy imageProxy) {
                        super.onCaptureSuccess(imageProxy);
                        processImage(imageProxy);
                    }

                    @Override
                    public void onError(@NonNull final ImageCaptureException exception) {
                        super.onError(exception);
                        LoggerUtil.log(LOG_TAG, "Image capture failed: ", exception);
                        mCapturingViewModel.postCaptureButtonState(true);
                    }
                };

            } else {
                // KEEP_ONLY_LATEST drops frames that arrive while one is still being processed,
                // and RGBA_8888 is the output format of each analysed frame.
                imageAnalysis = new ImageAnalysis.Builder()
                        .h(ImageAnalysis.BACKPRESSURE_STRATEGY_KEEP_ONLY_LATEST)
                        .a(size)
                        .d(rotation)
                        .j(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
                        .e();
                imageAnalysis.b0(executor,
                        new ImageAnalysis.Analyzer() {
                            @Override
                            public void analyze(@NonNull ImageProxy image) {
                                // While the resolution dialog is open the frame is only closed.
                                // The image must still be closed, because CameraX delivers no
                                // further frames until it is.
                                if (mIsResolutionDialogOpen) {
                                    image.close();
                                } else {
                                    processImageFrames(image);
                                }
                            }
                        });
                useCaseGroupBuilder = new UseCaseGroup
                        .Builder()
                        .a(preview)
                        .a(imageAnalysis)
                        .c(viewport)
                        .b();
            }

            preview.Z(mFragmentCameraCaptureBinding.camera.getSurfaceProvider());
            // The overlay and PREVIEW_CHANGE state are set up before binding, so observers have
            // the geometry when previewing begins.
            prepareForCapturing();
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_PREVIEWING));
            camera = cameraProvider.d(getActivity(), cameraSelector, useCaseGroupBuilder);
            // Re-applies the stored flash setting to the newly bound camera and updates the flash
            // menu items.
            getActivity().runOnUiThread(this::updateFlashButton);
            LoggerUtil.log(LOG_TAG,
                    "bindPreview currentReslution" + preview.l().c().getWidth() + "*" + preview.l().c().getHeight());

            CameraControl cameraControl = camera.d();
            // Turns a tap on the preview into a metering point at the touched coordinates and
            // hands a focus and metering action built from that point to the bound camera's
            // control object. The listener consumes every touch.
            mFragmentCameraCaptureBinding.camera.setOnTouchListener((view, motionEvent) -> {
                MeteringPoint point = mFragmentCameraCaptureBinding.camera
                        .getMeteringPointFactory()
                        .b(motionEvent.getX(), motionEvent.getY());
                FocusMeteringAction action = new FocusMeteringAction.Builder(point).b();
                cameraControl.i(action);
                return true;
            });
            // Holds the capture use case built in this bind, so the click listener keeps this
            // instance even after a later bind sets the field to null or replaces it.
            ImageCapture imageCaptureReference = imageCapture;
            mFragmentCameraCaptureBinding.btnCapture.setOnClickListener(view -> {
                // A click while the dialog is open, or without preview authorization, does
                // nothing. Otherwise the button is disabled until the capture callback or the
                // frame handling enables it again.
                if (!mIsResolutionDialogOpen) {
                    if (mCapturingViewModel.previewAuthorize()) {
                        mCapturingViewModel.setCaptureButtonState(false);
                        imageCaptureReference.N0(executor, captureCallback);
                    }
                }
            });
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEWING));
            showCaptureButton(true);
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on bindPreview: ", e);
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
        }
    }

    /**
     * Fits the resolution's aspect ratio inside the preview view and returns the largest such
     * size. For example, a 1080x1600 view and a 720x1280 size give virtualW = 720/1280*1600 = 900,
     * which fits within 1080, so the result is 900x1600, filling the height. A zero width or
     * height in the view or the resolution makes the division undefined.
     */
    private Size calculateTextureViewSize(@NonNull Size resolution) {
        float previewW = mFragmentCameraCaptureBinding.camera.getWidth();
        float previewH = mFragmentCameraCaptureBinding.camera.getHeight();
        float resw = resolution.getWidth();
        float resh = resolution.getHeight();
        float virtualW = 1.f * resw / resh * previewH;
        float virtualH = 1.f * resh / resw * previewW;
        float newH, newW;
        if (virtualW <= previewW) {
            //new size fill height
            newH = previewH;
            newW = virtualW;
        } else {
            //new size fill width
            newH = virtualH;
            newW = previewW;
        }
        LoggerUtil.log(LOG_TAG, "resolution w * h " + resolution.getWidth() + "*" + resolution.getHeight());
        LoggerUtil.log(LOG_TAG, "preview  w * h " + mFragmentCameraCaptureBinding.camera.getWidth() + "*" + mFragmentCameraCaptureBinding.camera.getHeight());
        LoggerUtil.log(LOG_TAG, "new size float w * h " + newW + "*" + newH);
        LoggerUtil.log(LOG_TAG, "new size int  w * h " + Math.round(newW) + "*" + Math.round(newH));
        return new Size(Math.round(newW), Math.round(newH));
    }

    /**
     * Only acts once a camera is bound, and shows at most one dialog at a time. If the stored
     * resolution is not in the available list, indexOf returns -1 and the first entry is
     * preselected. A choice saves the new resolution, rebinds the camera and dismisses the dialog;
     * the dismiss callback then clears the open flag.
     */
    private void changeResolution() {
        if (camera != null) {
            List<CameraResolution> cameraResolutions = CameraUtil.getAvailableResolutions(getActivity(), false, cameraProvider);
            if (mIsResolutionDialogOpen) {
                return;
            } else if (cameraResolutions.size() > 0) {
                cameraResolutionDialogFragment = new CameraResolutionDialogFragment();
                int[] currentResArray = CameraSettingUtil.getFaceCamResolution(getActivity());
                int currentResIndex = cameraResolutions.indexOf(new CameraResolution(currentResArray[0], currentResArray[1]));
                cameraResolutionDialogFragment.setCameraResolutions(cameraResolutions, Math.max(currentResIndex, 0),
                        cameraResolution -> {
                            CameraSettingUtil.setFaceCameraResolution(getActivity(), cameraResolution.getWidth(), cameraResolution.getHeight());
                            restartCamera();
                            cameraResolutionDialogFragment.dismiss();
                        },
                        () -> mIsResolutionDialogOpen = false);

                cameraResolutionDialogFragment.setCancelable(true);
                cameraResolutionDialogFragment.show(getChildFragmentManager(), CameraResolutionDialogFragment.TAG);
                // Set after show, so frames and clicks are ignored from here until the dismiss
                // callback clears the flag.
                mIsResolutionDialogOpen = true;
            }
        }
    }

    /**
     * Multiplies by the display density, for example 8 dp at density 2.75 gives 22.0 px. A null
     * context returns -1 instead.
     */
    public static float dpToPx(Context context, float valueInDp) {
        if (context == null) {
            return -1;
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return valueInDp * metrics.density;
        }
    }

    /**
     * Unlike the mIsResolutionDialogOpen flag, this asks the dialog fragment itself whether it is
     * visible.
     */
    private boolean isResolutionDialogOpen() {
        return cameraResolutionDialogFragment != null && cameraResolutionDialogFragment.isVisible();
    }

    /**
     * Toggles the flash from the stored setting. In manual mode the capture use case gets the
     * opposite flash mode and the setting is flipped at once. Otherwise an unknown torch state
     * counts as TORCH_STATE_OFF, and the value passed is true exactly when that state is off. When
     * the returned future completes, the state is read again and stored, then the menu items are
     * updated.
     */
    private void flash() {
        if (isManualCapture) {
            if (imageCapture != null) {
                if (AppSettings.isFlashOn(getActivity())) {
                    imageCapture.K0(ImageCapture.FLASH_MODE_OFF);
                    AppSettings.setFlashState(getActivity(), false);
                } else {
                    imageCapture.K0(ImageCapture.FLASH_MODE_ON);
                    AppSettings.setFlashState(getActivity(), true);
                }
                updateFlashButtons();
            }
        } else {
            int torchState = camera.b().c().getValue() != null
                    ? camera.b().c().getValue() : CameraInfo.TORCH_STATE_OFF;
            ListenableFuture<Void> future = camera.d().f(torchState == CameraInfo.TORCH_STATE_OFF);
            future.addListener(new Runnable() {
                @Override
                public void run() {
                    int torchState = camera.b().c().getValue() != null
                            ? camera.b().c().getValue() : CameraInfo.TORCH_STATE_OFF;
                    AppSettings.setFlashState(getActivity(), torchState == CameraInfo.TORCH_STATE_ON);
                    updateFlashButtons();
                }
            }, ContextCompat.i(getActivity()));
        }
    }

    /**
     * When the stored flash is on, marks FLASH_OFF true and FLASH_ON false; when it is off, the
     * reverse, so only one item is marked true at a time.
     */
    private void updateFlashButtons() {
        if (AppSettings.isFlashOn(getActivity())) {
            mDeviceViewModel.updateMainMenuItemStates(
                    new MenuItemState(MenuItemType.FLASH_ON, false),
                    new MenuItemState(MenuItemType.FLASH_OFF, true));
        } else {
            mDeviceViewModel.updateMainMenuItemStates(
                    new MenuItemState(MenuItemType.FLASH_ON, true),
                    new MenuItemState(MenuItemType.FLASH_OFF, false));
        }
    }

    /**
     * Handles one still image in manual mode. The frame reaches the subclass only when the
     * capturing callbacks are ready or unset, readyForNextEvent is true and no dialog is open; a
     * ready face capture takes priority over a barcode. Each other outcome enables the capture
     * button again, but this method does not do so on the face or barcode paths.
     */
    private void processImage(@NonNull final ImageProxy imageProxy) {
        if (isManualCapture) {
            NCheckFrame frame = mCapturingViewModel.createNCheckFrameFromCameraX(imageProxy);
            frame.setFromFront(CameraUtil.isFrontCamera(getActivity(), false, cameraProvider));
            if (capturingCallBacks != null && !capturingCallBacks.isReadyToRecord()) {
                mCapturingViewModel.postCaptureButtonState(true);
            } else {
                if (!readyForNextEvent() || mIsResolutionDialogOpen) {
                    mCapturingViewModel.postCaptureButtonState(true);
                } else {
                    if (mCapturingViewModel.isReadyToCapture(IdDataSubType.FACE)) {
                        processImage(frame);
                    } else if (mCapturingViewModel.isReadyToCapture(IdDataSubType.BARCODE)) {
                        mCapturingViewModel.onBarcodeFrameCaptured(frame);
                    } else {
                        mCapturingViewModel.postCaptureButtonState(true);
                    }
                }
            }
        } else {
            mCapturingViewModel.postCaptureButtonState(true);
        }

        // The proxy is closed after every branch, including the ignored one.
        imageProxy.close();
    }

    /**
     * Handles one analysis frame when not in manual capture; the same conditions as the manual
     * path must hold. When face and barcode captures are both ready, the same frame goes to both
     * handlers, face first.
     */
    private void processImageFrames(@NonNull final ImageProxy imageProxy) {
        if (!isManualCapture) {
            NCheckFrame frame = mCapturingViewModel.createNCheckFrameFromCameraX(imageProxy);
            frame.setFromFront(CameraUtil.isFrontCamera(getActivity(), false, cameraProvider));
            if ((capturingCallBacks == null || capturingCallBacks.isReadyToRecord()) && readyForNextEvent() && (!mIsResolutionDialogOpen)) {
                if (mCapturingViewModel.isReadyToCapture(IdDataSubType.FACE) && mCapturingViewModel.isReadyToCapture(IdDataSubType.BARCODE)) {
                    processImage(frame);
                    mCapturingViewModel.onBarcodeFrameCaptured(frame);
                } else if (mCapturingViewModel.isReadyToCapture(IdDataSubType.FACE)) {
                    processImage(frame);
                } else if (mCapturingViewModel.isReadyToCapture(IdDataSubType.BARCODE)) {
                    mCapturingViewModel.onBarcodeFrameCaptured(frame);
                }
            }
        }
        // Closing every frame, processed or not, lets the analyzer receive the next one.
        imageProxy.close();
    }

    /**
     * Returns the position, in the provider's camera list, of the first camera whose state is
     * OPEN, CLOSING or OPENING, or null when no camera matches.
     */
    private Integer getOpenCameraIndex() {
        for (CameraInfo cameraInfo : cameraProvider.f()) {
            androidx.camera.core.CameraState state = cameraInfo.a().getValue();
            if (state.d() == androidx.camera.core.CameraState.Type.OPEN ||
                    state.d() == androidx.camera.core.CameraState.Type.CLOSING ||
                    state.d() == androidx.camera.core.CameraState.Type.OPENING) {
                return cameraProvider.f().indexOf(cameraInfo);
            }
        }
        return null;
    }

    /**
     * Works out the oriented camera size, swapping the sides in the natural orientations as
     * bindPreview does, and fits it to the preview view. The overlay is given that exact size and
     * placed by the preview position setting: 0 at the top, 1 centred and 2 at the bottom, with
     * the matching preview scale type. Any other value adds no vertical rule and leaves the scale
     * type unchanged. PREVIEW_CHANGE then carries the camera index, the oriented size, the view
     * size and the rotations.
     */
    private void prepareForCapturing() {
        LoggerUtil.log(LOG_TAG, "initializemFragmentCameraCaptureBinding.graphicOverlayView");
        CameraResolution cameraResolution = CameraUtil.getPreviewSize(getActivity(), false, cameraProvider);
        int rotation = display.getRotation();
        Size size;
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            size = new Size(cameraResolution.getHeight(), cameraResolution.getWidth());
        } else {
            size = new Size(cameraResolution.getWidth(), cameraResolution.getHeight());
        }

        Size viewSize = calculateTextureViewSize(size);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewSize.getWidth(), viewSize.getHeight());
        // -1 is the value of RelativeLayout.TRUE, so this enables the rule.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        int previewPosition = AppSettings.getPreviewPosition(getActivity());
        switch (previewPosition) {
            case 0:
                mFragmentCameraCaptureBinding.camera.setScaleType(PreviewView.ScaleType.FIT_START);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                break;
            case 1:
                mFragmentCameraCaptureBinding.camera.setScaleType(PreviewView.ScaleType.FIT_CENTER);
                params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                break;
            case 2:
                mFragmentCameraCaptureBinding.camera.setScaleType(PreviewView.ScaleType.FIT_END);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                break;
        }
        mFragmentCameraCaptureBinding.graphicOverlayView.setLayoutParams(params);
        int cameraIndex = CameraUtil.getCurrentCamera(getActivity(), false, cameraProvider);
        int sensorOrientation = CameraUtil.getSensorOrientation(getActivity(), false, cameraProvider);
        int effectiveImageRotation = CameraUtil.getEffectiveImageRotation(sensorOrientation, rotation);
        mCapturingViewModel.setCameraState(
                new CameraStateData(
                        CameraState.PREVIEW_CHANGE,
                        cameraIndex,
                        size.getWidth(),
                        size.getHeight(),
                        viewSize,
                        effectiveImageRotation,
                        sensorOrientation));
    }

    /**
     * The button, and with it volume-key capture, is shown only in manual mode when face capture
     * is not blocked by device settings and the camera permission is granted. Any other call hides
     * both.
     */
    public void showCaptureButton(boolean show) {
        if (isManualCapture && show && !DeviceSettings.isBlocked(IdDataSubType.FACE) && CameraUtil.checkPermissions(getActivity())) {
            mFragmentCameraCaptureBinding.btnCapture.show();
            mCaptureFromVolumeUpDown = true;
        } else {
            mFragmentCameraCaptureBinding.btnCapture.hide();
            mCaptureFromVolumeUpDown = false;
        }
    }

    /**
     * Marks the fragment active, then either shows the permission prompt and publishes
     * PERMISSION_NOT_GRANTED, or waits for the camera provider and binds. The prompt's button
     * queues a single camera permission request.
     */
    private void startCamera() {
        isActive = true;
        LoggerUtil.log(LOG_TAG, "startCamera Starting camera");
        if (!CameraUtil.checkPermissions(getActivity())) {
            LoggerUtil.log(LOG_TAG, "Permission not granted!");
            mFragmentCameraCaptureBinding.txtDescription.setText(getString(R.string.camera_permission_issue));
            mFragmentCameraCaptureBinding.cameraStatus.setVisibility(View.VISIBLE);
            mFragmentCameraCaptureBinding.btnCameraStatusAction.setVisibility(View.VISIBLE);
            mFragmentCameraCaptureBinding.btnCameraStatusAction.setText(R.string.grant_permission);
            mFragmentCameraCaptureBinding.btnCameraStatusAction.setOnClickListener(v -> {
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
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.g(getActivity());
        final ListenableFuture<ProcessCameraProvider> cameraProviderReference = cameraProviderFuture;

        // The listener runs on the executor returned for the activity. A failed or interrupted
        // provider future is only printed, so no camera state is published in that case.
        cameraProviderFuture.addListener(
                () -> {
                    try {
                        cameraProvider = cameraProviderReference.get();
                        bindPreview(cameraProvider);
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }
                },
                ContextCompat.i(getActivity()));
    }

    /**
     * BEFORE_STOP and STOP are published around the unbind so observers can react before and after
     * it. When no provider has been obtained yet, only the two states are published.
     */
    private void stopCamera() {
        isActive = false;
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_STOP));
        if (cameraProvider != null) {
            cameraProvider.o();
        }
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.STOP));
    }

    private boolean isFlashAvailable() {
        if (camera != null) {
            CameraInfo cameraInfo = camera.b();
            return cameraInfo.i();
        }
        return false;
    }

    /**
     * Applies the stored flash setting to the bound camera. When flash is turned off by the
     * arguments or unavailable, both menu items are marked false and nothing else happens. In
     * manual mode the flash mode follows the setting. Otherwise the torch is requested to match
     * the setting, and once the request completes the stored setting is overwritten if the actual
     * torch state differs.
     */
    private void updateFlashButton() {
        if (!enableFlash || !isFlashAvailable()) {
            mDeviceViewModel.updateMainMenuItemStates(
                    new MenuItemState(MenuItemType.FLASH_ON, false),
                    new MenuItemState(MenuItemType.FLASH_OFF, false));
            return;
        }
        if (isManualCapture) {
            if (imageCapture != null) {
                if (AppSettings.isFlashOn(getActivity())) {
                    imageCapture.K0(ImageCapture.FLASH_MODE_ON);
                } else {
                    imageCapture.K0(ImageCapture.FLASH_MODE_OFF);
                }
                updateFlashButtons();
            }
        } else {
            int torchState = AppSettings.isFlashOn(getActivity()) ? CameraInfo.TORCH_STATE_ON : CameraInfo.TORCH_STATE_OFF;
            ListenableFuture<Void> future = camera.d().f(torchState == CameraInfo.TORCH_STATE_ON);
            future.addListener(new Runnable() {
                @Override
                public void run() {
                    // The future may complete after the fragment has left its activity; the check
                    // skips the update in that case.
                    if (getActivity() != null) {
                        int currentTorchState = camera.b().c().getValue() != null
                                ? camera.b().c().getValue() : CameraInfo.TORCH_STATE_OFF;
                        if (torchState != currentTorchState) {
                            AppSettings.setFlashState(getActivity(), currentTorchState == CameraInfo.TORCH_STATE_ON);
                        }
                        updateFlashButtons();
                    }
                }
            }, ContextCompat.i(getActivity()));
        }
    }

    /**
     * Runs when the view model requests a picture and on volume-key release. Unlike the button
     * click, it does not check the dialog or preview authorization and does not disable the
     * button.
     */
    public void takePicture() {
        // The capture use case exists only once the camera has been bound
        if (isManualCapture && imageCapture != null) {
            imageCapture.N0(executor, captureCallback);
        }
    }
}
