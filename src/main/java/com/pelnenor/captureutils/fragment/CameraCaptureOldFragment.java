/*
 * Runs a legacy android.hardware.Camera preview on a TextureView, fits and mirrors it, and hands
 * frames either to a subclass for face processing or to the capturing view model for barcode
 * handling. In automatic mode every preview frame goes through onPreviewFrame. In manual mode a
 * still picture, taken from the capture button, a volume key or the image-capture live data, goes
 * through onPictureTaken. Surface events, onResume/onPause, configuration changes, menu actions
 * and peripheral-state events all drive startCamera, stopCamera or restartCamera. Each step of the
 * camera lifecycle is published as a CameraStateData on the parent-scoped CapturingViewModel,
 * which observers use to follow preview progress.
 */
package com.pelnenor.captureutils.fragment;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.api.CapturingCallBacks;
import com.pelnenor.captureutils.databinding.FragmentCameraCaptureOldBinding;
import com.pelnenor.captureutils.dialog.CameraResolutionDialogFragment;
import com.pelnenor.captureutils.util.AttributeView;
import com.pelnenor.captureutils.util.CameraOldUtil;
import com.pelnenor.captureutils.util.CameraResolution;
import com.pelnenor.captureutils.util.CameraSettingUtil;
import com.pelnenor.captureutils.util.CameraState;
import com.pelnenor.captureutils.util.CameraStateData;
import com.pelnenor.captureutils.util.CameraUtil;
import com.pelnenor.captureutils.util.NCheckFrame;
import com.pelnenor.captureutils.viewmodel.CapturingViewModel;
import com.pelnenor.captureutils.viewmodel.PeripheralViewModel;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PermissionRequest;
import com.pelnenor.commonutils.fragment.PermissionRequestFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base that is at once the TextureView surface listener, the preview and picture
 * callback, and the overlay callback. Subclasses supply frame readiness, face processing and the
 * biometric-parameter check used on RESTART events.
 */
public abstract class CameraCaptureOldFragment extends PermissionRequestFragment implements TextureView.SurfaceTextureListener, Camera.PreviewCallback, Camera.PictureCallback, AttributeView.AttributeViewCallBack {

    /**
     * Receives barcodes posted on the view model's barcode live data; when null, detected barcodes
     * are only logged.
     */
    protected BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback;
    /**
     * When set and not ready to record, both frame callbacks drop the frame before any routing.
     */
    protected CapturingCallBacks capturingCallBacks;

    protected TextView txtFaceConfidence, txtFaceQuality, txtIOD, txtFaceTemplateSize, txtFastDetection, txtExtractionStatus;
    protected TextView txtDetectionSummary, txtLastExtractionSummary;

    public static final String FRAGMENT_TAG = "CameraCaptureDialogFragmentID";
    protected static final String MANUAL_CAPTURE = "MANUAL_CAPTURE";
    private static final String LOG_TAG = CameraCaptureOldFragment.class.getSimpleName();
    /**
     * Chooses between the still-picture path and the continuous preview path; onCreate copies it
     * into the view model, so it must hold its final value before then.
     */
    protected boolean isManualCapture = false;
    protected CapturingViewModel mCapturingViewModel;
    protected CommonCapturingViewModel mCommonCapturingViewModel;
    protected PeripheralViewModel mPeripheralViewModel;
    /**
     * Non-null only between a successful Camera.open in startCamera and the release in stopCamera;
     * the frame, capture and resolution code checks it or relies on it.
     */
    private Camera mCamera;
    private boolean playShutter = false;
    /**
     * Created in each onResume and released in each onPause, so it is valid only while the
     * fragment is resumed.
     */
    private MediaPlayer mPlayer;
    /**
     * Chosen preview size in camera (sensor) orientation; both frame paths use it to build frames,
     * including still pictures, whose picture size is set to the same values.
     */
    private int mCameraPreviewWidth, mCameraPreviewHeight;
    /**
     * Rotation passed with each automatic preview frame; still pictures are built with 0 instead.
     */
    private int mBiometricClientAngle;
    private int mCameraDisplayOrientation;
    /**
     * Gates capture by volume key; it is switched together with the capture button's visibility.
     */
    private boolean mCaptureFromVolumeUpDown = false;
    /**
     * The viewport and display-preview sizes and the scaling factor are computed in startCamera
     * and reused by mirrorFaceRectangle to place the overlay.
     */
    private int mViewPortWidth, mViewPortHeight;
    private float mDisplayPreviewWidth, mDisplayPreviewHeight;
    private float mScalingFactor;
    private CameraResolutionDialogFragment mCameraResolutionDialogFragment;
    private Thread thread;
    /**
     * -1 keeps the layout's own capture-button placement; any other value becomes the button's
     * bottom margin in pixels.
     */
    private int buttonBottomMargin = -1;
    protected FragmentCameraCaptureOldBinding mFragmentCameraCaptureOldBinding;
    protected DeviceViewModel mDeviceViewModel;
    private Runnable runnableSwitchCamera;
    private Runnable runnableAspectRatio;
    private Object objSync = new Object();

    /**
     * Both frame callbacks consult this before routing a frame; a false result skips the frame,
     * and in manual mode it re-enables the capture button.
     */
    @Deprecated
    abstract public boolean readyForNextEvent();

    /**
     * Called with a frame only when the view model is ready for face capture and the subclass
     * reported readiness.
     */
    public abstract void processImage(NCheckFrame image);

    public abstract void onLayoutSizeChanged();

    /**
     * While true, frames are not routed; it is set when the dialog is shown and cleared by the
     * dialog's dismiss callback.
     */
    private boolean mIsResolutionDialogOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The argument key is itself a string resource, so the caller must put the margin
            // under the same resolved string.
            buttonBottomMargin = getArguments().getInt(getString(R.string.button_bottom_margin), -1);
        }

        // Scoped to the parent fragment so sibling fragments share it. The reset clears any
        // earlier session before the mode and the NOT_STARTED state are pushed.
        mCapturingViewModel = new ViewModelProvider(requireParentFragment()).get(CapturingViewModel.class);
        mCapturingViewModel.reset();
        mCapturingViewModel.setManualCapture(isManualCapture);
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.NOT_STARTED));

        mPeripheralViewModel = new ViewModelProvider(requireParentFragment()).get(PeripheralViewModel.class);
        mPeripheralViewModel.reset();
        // These two are activity-scoped and outlive this fragment, unlike the parent-scoped ones
        // above.
        mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentCameraCaptureOldBinding = FragmentCameraCaptureOldBinding.inflate(inflater, container, false);
        return mFragmentCameraCaptureOldBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are released here; any callback that touches the binding after this point, such as
        // startCamera or showCaptureButton, would fail.
        mFragmentCameraCaptureOldBinding = null;
    }

    @Override
    public void onPause() {
        // Releases the camera first and then the shutter player that onResume created. The open
        // resolution dialog is dismissed so it does not outlive the paused camera whose sizes it
        // lists.
        stopCamera();
        mPlayer.release();
        super.onPause();
        if (mIsResolutionDialogOpen) {
            mCameraResolutionDialogFragment.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets button and volume-key capture to the mode default; later view-model events can
        // still hide or disable it.
        if (isManualCapture) {
            mFragmentCameraCaptureOldBinding.btnCapture.show();
            mCaptureFromVolumeUpDown = true;
        } else {
            mFragmentCameraCaptureOldBinding.btnCapture.hide();
            mCaptureFromVolumeUpDown = false;
        }

        mPlayer = MediaPlayer.create(getActivity(), R.raw.shutter_sound);

        // If the surface is not ready yet, onSurfaceTextureAvailable starts the camera instead.
        if (mFragmentCameraCaptureOldBinding.texturePreview.isAvailable()) {
            startCamera();
        }
    }

    public abstract boolean biometricParametersChanged();

    /**
     * Rotation changes the viewport and orientation, so the whole preview setup is redone.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        restartCamera();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From here surface creation or resizing restarts the camera with fresh sizes.
        mFragmentCameraCaptureOldBinding.texturePreview.setSurfaceTextureListener(this);

        mFragmentCameraCaptureOldBinding.btnCapture.setOnClickListener(v -> {
            takePicture();
        });

        playShutter = AppSettings.isShutterSoundEnabled(getActivity());

        // Custom placement: centred horizontally and bottom-aligned, with 8dp on the other sides.
        // dpToPx returns -1 when there is no activity, which rounds to a -1 margin.
        if (buttonBottomMargin != -1) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.main_layout);
            int margin = Math.round(dpToPx(getActivity(), 8f));
            layoutParams.setMargins(margin, margin, margin, buttonBottomMargin);
            mFragmentCameraCaptureOldBinding.btnCapture.setLayoutParams(layoutParams);
        }

        runnableSwitchCamera = new Runnable() {

            @Override
            public void run() {
                CameraOldUtil.switchCamera(getActivity());
                restartCamera();

            }
        };

        runnableAspectRatio = new Runnable() {

            @Override
            public void run() {
                changeResolution();
            }
        };

        mCapturingViewModel.getCaptureButtonVisibleStateLiveData().observe(getViewLifecycleOwner(), visible -> {
            showCaptureButton(visible);
        });

        mCapturingViewModel.getCaptureButtonEnableStateLiveData().observe(getViewLifecycleOwner(), enable -> {
            if (isManualCapture) {
                mFragmentCameraCaptureOldBinding.btnCapture.setEnabled(enable);
            }
        });

        mCapturingViewModel.getPeripheralStateMutableLiveData().observe(getViewLifecycleOwner(), peripheralState -> {
            switch (peripheralState) {
                case STOP:
                    stopCamera();
                    break;
                case START:
                    startCamera();
                    break;
                case RESTART:
                    // && binds tighter than ||, so a restart happens when preview is now
                    // authorized but the state is still UNAUTHORIZED, when preview is no longer
                    // authorized but the camera is still PREVIEWING, or when the subclass reports
                    // changed biometric parameters.
                    if (mCapturingViewModel.previewAuthorize() &&
                        mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.UNAUTHORIZED ||
                        !mCapturingViewModel.previewAuthorize() &&
                                mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.PREVIEWING ||
                            biometricParametersChanged()) {
                        restartCamera();
                    }
                    break;
            }
        });

        mCapturingViewModel.getBarcodeCaptureLiveData().observe(getViewLifecycleOwner(), barcode -> {
            LoggerUtil.log(LOG_TAG, "Barcode detected: " + barcode);
            if (barcodeCaptureCompleteCallback != null) {
                barcodeCaptureCompleteCallback.onBarcodeCapture(barcode);
            }
        });

        // External capture trigger: focuses first and takes the picture only if autofocus
        // succeeds. Unlike takePicture, it does not disable the capture button.
        mCapturingViewModel.getImageCaptureLiveData().observe(getViewLifecycleOwner(), trigger -> {
            mCamera.autoFocus((success, camera) -> {
                if (success) {
                    mCamera.takePicture(null, null, this);
                }
            });
        });

        // Swaps the button icon between a people and a camera glyph depending on multi-face mode.
        mCapturingViewModel.getMultiFaceUpdateLiveData().observe(getViewLifecycleOwner(), isMultiFace -> {
            mFragmentCameraCaptureOldBinding.btnCapture.setImageResource(isMultiFace ? R.drawable.ic_people_white_48dp : R.drawable.ic_camera_alt_white_48dp);
        });

        mDeviceViewModel.cameraControlMenuClickListenerLiveData.observe(getViewLifecycleOwner(), menuItemType -> {
            if (menuItemType != null) {
                switch (menuItemType) {
                    // Rotates to the next camera setting and reopens the camera with it.
                    case SWITCH_CAMERA:
                        CameraOldUtil.switchCamera(getActivity());
                        restartCamera();
                        break;
                    case SELECT_RESOLUTION:
                        changeResolution();
                        break;
                }
            }
        });

        // The root view must hold focus for its key listener to receive volume keys.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Volume keys are consumed on both down and up while capture is allowed, but the
                // picture is taken only on ACTION_UP, so one press gives exactly one capture and
                // no volume change.
                if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                        && mCaptureFromVolumeUpDown && mCapturingViewModel.getCaptureButtonEnableStateLiveData().getValue()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        takePicture();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    protected void restartCamera() {
        stopCamera();
        startCamera();
    }

    /**
     * The button appears only when all four conditions hold; otherwise it is hidden and volume-key
     * capture is turned off with it.
     */
    public void showCaptureButton(boolean shouldShow) {
        if (isManualCapture && shouldShow && !DeviceSettings.isBlocked(IdDataSubType.FACE) &&
                CameraUtil.checkPermissions(getActivity())) {
            mFragmentCameraCaptureOldBinding.btnCapture.show();
            mCaptureFromVolumeUpDown = true;
        } else {
            mFragmentCameraCaptureOldBinding.btnCapture.hide();
            mCaptureFromVolumeUpDown = false;
        }
    }

    /**
     * Three early exits each publish a state and show a status view: PERMISSION_NOT_GRANTED,
     * UNAVAILABLE, or UNAUTHORIZED. A full start publishes PREVIEW_CHANGE, BEFORE_PREVIEWING and
     * PREVIEWING in that order, and any exception during setup publishes UNAVAILABLE.
     */
    protected void startCamera() {
        if (!CameraUtil.checkPermissions(getActivity())) {
            LoggerUtil.log(LOG_TAG, "Permission not granted!");
            mFragmentCameraCaptureOldBinding.txtDescription.setText(getString(R.string.camera_permission_issue));
            mFragmentCameraCaptureOldBinding.cameraStatus.setVisibility(View.VISIBLE);
            mFragmentCameraCaptureOldBinding.btnCameraStatusAction.setVisibility(View.VISIBLE);
            mFragmentCameraCaptureOldBinding.btnCameraStatusAction.setText(R.string.grant_permission);
            // The status button builds a one-entry request for CAMERA and hands it to the base
            // class's permission flow.
            mFragmentCameraCaptureOldBinding.btnCameraStatusAction.setOnClickListener(actionView -> {
                permissionsList = new ArrayList<>();
                List<String> cameraPermission = new ArrayList<>();
                cameraPermission.add(Manifest.permission.CAMERA);
                permissionsList.add(new PermissionRequest(cameraPermission, R.string.camera_permission_hint, true));
                requestPermissions();
            });
            mCapturingViewModel.setCameraState((new CameraStateData(CameraState.PERMISSION_NOT_GRANTED)));
            showCaptureButton(false);
            return;
        }

        // first is the CameraInfo and second the camera id; null means no usable camera.
        Pair<Camera.CameraInfo, Integer> currentCameraInfo = AppSettings.getCurrentCamera(getActivity());
        if (currentCameraInfo == null) {
            LoggerUtil.log(LOG_TAG, "No cameras available!");
            mFragmentCameraCaptureOldBinding.txtDescription.setText(getString(R.string.camera_not_available));
            mFragmentCameraCaptureOldBinding.cameraStatus.setVisibility(View.VISIBLE);
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
            return;
        }
        if (!mCapturingViewModel.previewAuthorize()) {
            LoggerUtil.log(LOG_TAG, "Camera is blocked");
            mFragmentCameraCaptureOldBinding.txtDescription.setVisibility(View.GONE);
            mFragmentCameraCaptureOldBinding.cameraStatus.setVisibility(View.VISIBLE);
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAUTHORIZED));
            mFragmentCameraCaptureOldBinding.btnCapture.hide();
            mCaptureFromVolumeUpDown = false;
            return;
        }
        try {
            LoggerUtil.log(LOG_TAG, "Resetting camera");

            int cameraId = currentCameraInfo.second;
            Camera.CameraInfo cameraInfo = currentCameraInfo.first;

            mCamera = Camera.open(cameraId);
            if (isManualCapture) {
                mCaptureFromVolumeUpDown = true;
                mFragmentCameraCaptureOldBinding.btnCapture.show();
            }
            mFragmentCameraCaptureOldBinding.cameraStatus.setVisibility(View.INVISIBLE);

            // Taken from the TextureView's current layout size, so both are 0 if it has not been
            // measured yet.
            mViewPortWidth = mFragmentCameraCaptureOldBinding.texturePreview.getWidth();
            mViewPortHeight = mFragmentCameraCaptureOldBinding.texturePreview.getHeight();

            Camera.Parameters parameters = mCamera.getParameters();

            // Picks a supported size from the stored preference and viewport, then writes it back
            // so the stored value and the resolution dialog's preselection match what is in use.
            Camera.Size preferredPreviewSize = CameraOldUtil.getPreviewSize(parameters,
                    mViewPortWidth, mViewPortHeight, CameraSettingUtil.getFaceCamResolution(getActivity()));
            CameraSettingUtil.setFaceCameraResolution(getActivity(), preferredPreviewSize.width, preferredPreviewSize.height);

            mCameraPreviewWidth = preferredPreviewSize.width;
            mCameraPreviewHeight = preferredPreviewSize.height;

            LoggerUtil.log(LOG_TAG, "mCameraPreviewWidth : " + mCameraPreviewWidth);
            LoggerUtil.log(LOG_TAG, "mCameraPreviewHeight : " + mCameraPreviewHeight);

            boolean mirrored = AppSettings.isMirrored(getActivity());
            int cameraOrientation = AppSettings.getCameraOrientation(getActivity());
            int displayOrientation = AppSettings.getDisplayRotation(getActivity());

            // The orientation is computed with a display rotation of 0 and drives sizing and the
            // overlay, while the preview itself is rotated by the display-rotation setting times
            // 90.
            mCameraDisplayOrientation = CameraOldUtil.getCameraDisplayOrientation(cameraInfo.facing, cameraOrientation, 0);
            mCamera.setDisplayOrientation(displayOrientation * 90);

            float viewPortRatio = (float) mViewPortWidth / (float) mViewPortHeight;

            // At 90°, preview 1280x720 and viewport 1080x1920 give scaleX 1080/720 = 1.5 and
            // scaleY 1920/1280 = 1.5, so the display preview is 1080x1920. At 0°, scaleX is
            // 1080/1280 = 0.84375 and the display preview is 1080x607.
            float scaleX = (float) mViewPortWidth / (mCameraDisplayOrientation % 180 == 0 ? mCameraPreviewWidth : mCameraPreviewHeight);
            float scaleY = (float) mViewPortHeight / (mCameraDisplayOrientation % 180 == 0 ? mCameraPreviewHeight : mCameraPreviewWidth);

            mScalingFactor = Math.min(scaleX, scaleY);

            mDisplayPreviewWidth = (int) ((float) (mCameraDisplayOrientation % 180 == 0 ? mCameraPreviewWidth : mCameraPreviewHeight) * mScalingFactor);
            mDisplayPreviewHeight = (int) ((float) (mCameraDisplayOrientation % 180 == 0 ? mCameraPreviewHeight : mCameraPreviewWidth) * mScalingFactor);

            Matrix matrix = new Matrix();

            // Scale for preview image
            int finalPreviewWidth = viewPortRatio >= 1 ? mCameraPreviewWidth : mCameraPreviewHeight;
            // A portrait viewport (ratio < 1) swaps the preview sides. For a 1080x2340 view and
            // 1280x720 preview, the preview becomes 720x1280 and the fit is min(1.5, 1.83) = 1.5,
            // giving 1080x1920. The y scale 1920/2340 then shrinks the stretched buffer back to
            // its true aspect ratio, centred.
            int finalPreviewHeight = viewPortRatio >= 1 ? mCameraPreviewHeight : mCameraPreviewWidth;

            final float fitScalingFactor = Math.min(
                    ((float) mViewPortWidth) / finalPreviewWidth,
                    ((float) mViewPortHeight) / finalPreviewHeight);

            int aspectWidth = (int) (finalPreviewWidth * fitScalingFactor);
            int aspectHeight = (int) (finalPreviewHeight * fitScalingFactor);

            matrix.postScale(
                    (float)aspectWidth / mViewPortWidth, (float)aspectHeight / mViewPortHeight, mViewPortWidth / 2, mViewPortHeight / 2);

            // Flips horizontally about the view centre after the aspect correction.
            if (mirrored) {
                matrix.postScale(-1, 1, mViewPortWidth / 2, mViewPortHeight / 2);
            }
            mFragmentCameraCaptureOldBinding.texturePreview.setTransform(matrix);
            // Registered only once the camera is set up; stopCamera clears it again.
            mFragmentCameraCaptureOldBinding.attributeView.setAttributeViewCallback(this);

            parameters.setPreviewSize(mCameraPreviewWidth, mCameraPreviewHeight);
            // The picture size is set equal to the preview size because onPictureTaken decodes
            // stills with the preview dimensions.
            parameters.setPictureSize(mCameraPreviewWidth, mCameraPreviewHeight);

            List<String> modes = parameters.getSupportedFocusModes();

            // Continuous-picture focus is used only when supported; otherwise the camera's default
            // mode stays.
            if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                LoggerUtil.log(LOG_TAG, "Auto focus available!");
            }
            mCamera.setParameters(parameters);

            // The fps range is read back after setParameters so the published state reflects what
            // the camera accepted.
            int[] fpsRange = new int[2];
            Camera.Parameters camParameters = mCamera.getParameters();
            camParameters.getPreviewFpsRange(fpsRange);

            mCamera.setPreviewTexture(mFragmentCameraCaptureOldBinding.texturePreview.getSurfaceTexture());
            // Only automatic mode receives preview frames; manual mode clears the callback and
            // relies on stills.
            if (!isManualCapture) {
                mCamera.setPreviewCallback(this);
            } else {
                mCamera.setPreviewCallback(null);
            }

            mBiometricClientAngle = CameraOldUtil.getBiometricClientAngle(cameraOrientation, cameraInfo.facing);

            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEW_CHANGE,
                                                cameraInfo.facing, mCameraPreviewWidth, mCameraPreviewHeight,
                                                mBiometricClientAngle, fpsRange,cameraOrientation,    mScalingFactor,
                                            mCameraDisplayOrientation));

            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_PREVIEWING));

            // Sized for a 4:2:0 frame: a full-resolution luma plane plus two chroma planes of
            // ceil(w/2)×ceil(h/2). For 1280x720 that is 921600 + 2×640×360 = 1382400 bytes.
            int bufferSize = mCameraPreviewWidth * mCameraPreviewHeight  + 2 * (int) Math.ceil((double) mCameraPreviewWidth / 2.0) *
                    (int) Math.ceil((double) mCameraPreviewHeight / 2.0);

            mCamera.addCallbackBuffer(new byte[bufferSize]);
            mCamera.addCallbackBuffer(new byte[bufferSize]);
            mCamera.addCallbackBuffer(new byte[bufferSize]);

            mCamera.startPreview();

            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEWING));

            LoggerUtil.log(LOG_TAG, "preview actual size " + mFragmentCameraCaptureOldBinding.texturePreview.getWidth()
                    + " x " + mFragmentCameraCaptureOldBinding.texturePreview.getHeight());

            // If the overlay surface is not ready yet, onAttributeViewAvailable applies the
            // transform later.
            if (mFragmentCameraCaptureOldBinding.attributeView.getSurfaceTexture() != null) {
                mirrorFaceRectangle();
            }


        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Cannot connect to camera service");
            LoggerUtil.log(LOG_TAG, e.toString());
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
        }
    }

    /**
     * Lists sizes from the open camera, or an empty list when it is closed, and preselects the
     * stored one. An index of -1 falls back to 0; the match relies on CameraResolution equality.
     */
    private void changeResolution() {
        List<CameraResolution> availableResolutions = getCameraResolutions();
        mCameraResolutionDialogFragment = new CameraResolutionDialogFragment();
        int[] resolution = CameraSettingUtil.getFaceCamResolution(getActivity());
        CameraResolution current = new CameraResolution(resolution[0], resolution[1]);
        int selectedIndex = availableResolutions.indexOf(current);
        mCameraResolutionDialogFragment.setCameraResolutions(availableResolutions, Math.max(selectedIndex, 0), selectedResolution -> {
            // A selection is saved before the restart so startCamera picks it up as the preferred
            // size.
            CameraSettingUtil.setFaceCameraResolution(getActivity(), selectedResolution.getWidth(), selectedResolution.getHeight());
            restartCamera();
            mCameraResolutionDialogFragment.dismiss();
        },
        () -> {
            mIsResolutionDialogOpen = false;
        });
        mCameraResolutionDialogFragment.setCancelable(true);
        mCameraResolutionDialogFragment.show(getChildFragmentManager(), CameraResolutionDialogFragment.TAG);
        mIsResolutionDialogOpen = true;
    }

    /**
     * Does nothing when no camera is open. The overlay and preview callbacks are cleared before
     * stopping so no frame arrives during teardown, and observers see BEFORE_STOP before STOP.
     */
    protected void stopCamera() {
        if (mCamera != null) {
            mFragmentCameraCaptureOldBinding.attributeView.setAttributeViewCallback(null);
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_STOP));
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.STOP));
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new or resized surface changes the viewport, so sizes and transforms are recomputed by
        // a full restart.
        restartCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        restartCamera();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // ignore
    }

    /**
     * Scales by display density, so 8dp at density 2.75 gives 22px; a null context yields -1.
     */
    public static float dpToPx(Context context, float dp) {
        if (context == null) {
            return -1f;
        }
        return (dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The legacy camera stops its preview after a picture, so the preview is restarted before
        // the frame is handled.
        if (mCamera != null) {
            mCamera.startPreview();
        }
        if (isManualCapture) {
            // Stills are built with rotation 0 and the picture format, using the preview size that
            // was also set as the picture size.
            NCheckFrame nCheckFrame = mCapturingViewModel.createNCheckFromFromCamera1(data,
                                                                                      mCameraPreviewWidth,
                                                                                      mCameraPreviewHeight,
                                                                                      0,
                                                                                      camera.getParameters().getPictureFormat());
            nCheckFrame.setFromFront(AppSettings.getCurrentCameraFacing(getActivity()) == Camera.CameraInfo.CAMERA_FACING_FRONT);
            // A frame dropped here leaves the capture button disabled, unlike the other drop paths
            // below.
            if (capturingCallBacks != null && !capturingCallBacks.isReadyToRecord()) {
                return;
            }
            // Routes the still to face processing or barcode handling. If neither is ready, or the
            // subclass is busy, or the dialog is open, the button is re-enabled so the user can
            // retry.
            if (readyForNextEvent() && !mIsResolutionDialogOpen) {
                if (mCapturingViewModel.isReadyToCapture(IdDataSubType.FACE)) {
                    processImage(nCheckFrame);
                } else if (mCapturingViewModel.isReadyToCapture(IdDataSubType.BARCODE)) {
                    mCapturingViewModel.onBarcodeFrameCaptured(nCheckFrame);
                } else {
                    mCapturingViewModel.postCaptureButtonState(true);
                }
            } else {
                mCapturingViewModel.postCaptureButtonState(true);
            }
        }
    }

    /**
     * Returns an empty list when no camera is open.
     */
    public List<CameraResolution> getCameraResolutions() {
        List<CameraResolution> resolutions = new ArrayList<>();
        if (mCamera != null) {
            resolutions = CameraOldUtil.getResolutions(mCamera.getParameters());
        }
        return resolutions;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!isManualCapture) {
            NCheckFrame nCheckFrame = mCapturingViewModel.createNCheckFromFromCamera1(data,
                                                                                      mCameraPreviewWidth,
                                                                                      mCameraPreviewHeight,
                                                                                      mBiometricClientAngle,
                                                                                      camera.getParameters().getPreviewFormat());
            nCheckFrame.setFromFront(AppSettings.getCurrentCameraFacing(getActivity()) == Camera.CameraInfo.CAMERA_FACING_FRONT);
            if (capturingCallBacks != null && !capturingCallBacks.isReadyToRecord()) {
                return;
            }
            if (readyForNextEvent() && !mIsResolutionDialogOpen) {
                if (mCapturingViewModel.isReadyToCapture(IdDataSubType.FACE)) {
                    processImage(nCheckFrame);
                } else if (mCapturingViewModel.isReadyToCapture(IdDataSubType.BARCODE)) {
                    mCapturingViewModel.onBarcodeFrameCaptured(nCheckFrame);
                }
            }
        }
    }

    /**
     * Does nothing with no camera open. The button is disabled just before the shot; when
     * FOCUS_MODE_AUTO is supported, a failed focus takes no picture and leaves the button enabled.
     */
    private void takePicture(){
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            mCamera.autoFocus((success, camera) -> {
                if (success) {
                    mCapturingViewModel.setCaptureButtonState(false);
                    mCamera.takePicture(null, null, this);
                }
            });
        }else{
            mCapturingViewModel.setCaptureButtonState(false);
            mCamera.takePicture(null, null, this);
        }
    }

    @Override
    public void onAttributeViewAvailable(int width, int height) {
        mirrorFaceRectangle();
    }

    /**
     * Moves the overlay so its origin lines up with the centred, scaled preview; the signs depend
     * on the orientation. At 0° with a 1080x1920 viewport and a 1080x607 display preview, the
     * shift is (0, 656.5). Other angles get no shift.
     */
    private void mirrorFaceRectangle() {
        Matrix matrix = new Matrix();

        if (mCameraDisplayOrientation == 0) {
            matrix.postTranslate(
                    (mViewPortWidth - mDisplayPreviewWidth)  / 2f,
                    (mViewPortHeight - mDisplayPreviewHeight) / 2f);
        }

        if (mCameraDisplayOrientation == 90) {
            matrix.postTranslate(
                    (mViewPortWidth - mDisplayPreviewWidth)  / 2f,
                    (mDisplayPreviewHeight - mViewPortHeight) / 2f);
        }

        if (mCameraDisplayOrientation == 180) {
            matrix.postTranslate(
                    (mDisplayPreviewWidth - mViewPortWidth)  / 2f,
                    (mDisplayPreviewHeight - mViewPortHeight) / 2f);
        }

        if (mCameraDisplayOrientation == 270) {
            matrix.postTranslate(
                    (mDisplayPreviewWidth - mViewPortWidth)  / 2f,
                    (mViewPortHeight - mDisplayPreviewHeight) / 2f);
        }

        // With mirroring on, both axes flip. Otherwise only x flips at 0° and 180°, and only y at
        // 90° and 270°.
        if (AppSettings.isMirrored(getActivity())) {
            matrix.postScale(-1, -1, mViewPortWidth / 2, mViewPortHeight / 2);
        }else{
            if (mCameraDisplayOrientation % 180 == 0) {
                matrix.postScale(-1, 1, mViewPortWidth / 2, mViewPortHeight / 2);
            } else {
                matrix.postScale(1, -1, mViewPortWidth / 2, mViewPortHeight / 2);
            }
        }
        mFragmentCameraCaptureOldBinding.attributeView.setTransform(matrix);
    }
}
