/*
 * Runs a live preview on an Android TextureView through the legacy android.hardware.Camera API and
 * feeds the frames to face or barcode processing. Subclasses supply the face handling through the
 * abstract methods. Shared view models drive the camera: peripheral-state events start, restart or
 * stop it, and camera states such as PREVIEWING or STOP are published back to them. startCamera
 * sizes the preview, builds the transforms for the preview and for the overlay, then opens the
 * preview; stopCamera undoes this. In manual image-capture mode, frames come from still pictures
 * taken with the button or the volume keys. Otherwise every preview frame is routed through
 * onPreviewFrame.
 */
package com.pelnenor.captureutils.camera.fragment;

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
import com.pelnenor.captureutils.camera.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.util.AttributeView;
import com.pelnenor.captureutils.camera.util.CameraOldUtil;
import com.pelnenor.captureutils.camera.util.CameraResolution;
import com.pelnenor.captureutils.camera.util.CameraSettingUtil;
import com.pelnenor.captureutils.camera.util.CameraState;
import com.pelnenor.captureutils.camera.util.CameraStateData;
import com.pelnenor.captureutils.camera.util.CameraUtil;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.captureutils.common.api.CapturingCallBacks;
import com.pelnenor.captureutils.common.viewmodel.CapturingViewModel;
import com.pelnenor.captureutils.common.viewmodel.PeripheralViewModel;
import com.pelnenor.captureutils.databinding.FragmentCameraCaptureOldBinding;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PermissionRequest;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.fragment.PermissionRequestFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own texture, preview, picture and overlay listener, so all camera and surface
 * callbacks arrive on this one object.
 */
public abstract class CameraCaptureOldFragment extends PermissionRequestFragment implements TextureView.SurfaceTextureListener, Camera.PreviewCallback, Camera.PictureCallback, AttributeView.AttributeViewCallBack {

    private static final String LOG_TAG = "CameraCaptureOldFragment";

    /**
     * Public tag under which a host can register or look up this fragment.
     */
    public static final String FRAGMENT_TAG = "CameraCaptureDialogFragmentID";
    protected static final String MANUAL_CAPTURE = "MANUAL_CAPTURE";

    /**
     * View binding, valid only from onCreateView until onDestroyView nulls it; code that touches
     * views must run inside that window.
     */
    protected FragmentCameraCaptureOldBinding mFragmentCameraCaptureOldBinding;
    protected PeripheralViewModel mPeripheralViewModel;
    protected CommonCapturingViewModel mCommonCapturingViewModel;
    protected CapturingCallBacks capturingCallBacks;
    protected DeviceViewModel mDeviceViewModel;
    protected CapturingViewModel mCapturingViewModel;
    protected TextView txtFaceQuality;
    protected TextView txtFaceTemplateSize;
    protected TextView txtFastDetection;
    protected TextView txtFaceConfidence;
    protected TextView txtLastExtractionSummary;
    protected TextView txtDetectionSummary;

    protected TextView txtExtractionStatus;
    protected TextView txtIOD;

    protected BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback;

    /**
     * Manual mode. Frames come from still pictures, and the preview callback is detached. Read
     * from the fragment arguments in onCreate.
     */
    protected boolean isImageCapture = false;

    /**
     * The open camera, or null when none is open. stopCamera and takePicture test it before use.
     */
    private Camera mCamera;
    private int mCameraPreviewWidth;
    private int mCameraPreviewHeight;
    private int mViewPortWidth;
    private int mViewPortHeight;
    /**
     * Rotation in degrees from CameraOldUtil. It chooses between width and height in the scaling
     * code and picks the overlay translation.
     */
    private int mCameraDisplayOrientation;
    /**
     * Size in pixels that the rotated preview takes inside the viewport after aspect-preserving
     * scaling. Truncated to whole numbers in startCamera.
     */
    private float mDisplayPreviewWidth;
    private float mDisplayPreviewHeight;
    private float mScalingFactor;
    /**
     * Angle passed with every preview frame so processing can orient the image.
     */
    private int mBiometricClientAngle;
    private boolean playShutter = false;
    private MediaPlayer mPlayer;
    // whether hardware key presses trigger a capture
    private boolean mCaptureFromVolumeUpDown = false;
    private CameraResolutionDialogFragment mCameraResolutionDialogFragment;
    private Thread thread;


    /**
     * Bottom margin for the capture button, taken from the arguments. -1 means keep the layout's
     * own placement.
     */
    private int buttonBottomMargin = -1;
    private Object objSync = new Object();
    /**
     * True while the resolution dialog is shown. Frames are not processed then, and onPause
     * dismisses the dialog.
     */
    private boolean mIsResolutionDialogOpen = false;

    /**
     * Hook for subclasses to react when the layout size changes.
     */
    public abstract void onLayoutSizeChanged();

    // region CAMERA SETUP METHODS

    /**
     * Processes a captured camera frame.
     *
     * @param nCheckFrame - the captured frame
     */
    public abstract void processImage(NCheckFrame nCheckFrame);

    /**
     * Checked before every frame is processed. Returning false drops the frame.
     */
    @Deprecated
    /*
     * Is called to check specific conditions whether or not the preview / auto-capture should proceed
     * */
    public abstract boolean readyForNextEvent();

    /**
     * @return whether the biometric parameters changed so that the camera has to be restarted
     */
    public abstract boolean biometricParametersChanged();

    // endregion

    // region UTILS METHODS

    public List<CameraResolution> getCameraResolutions() {
        // Without an open camera there are no parameters to query, so the list is empty.
        if (mCamera != null) {
            return CameraOldUtil.getResolutions(mCamera.getParameters());
        }
        return new ArrayList<>();
    }
    // endregion

    public static float dpToPx(Context context, float dp) {
        // -1 marks a missing context. Otherwise dp is multiplied by the screen density, e.g. 8 dp
        // at density 2.75 gives 22 px.
        if (context == null) {
            return -1;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Opens a dialog of the resolutions the open camera supports and preselects the one stored in
     * settings. A choice is saved and restarts the camera so it takes effect.
     */
    private void changeResolution() {
        List<CameraResolution> resolutions = getCameraResolutions();
        mCameraResolutionDialogFragment = new CameraResolutionDialogFragment();

        int[] camResolution = CameraSettingUtil.getFaceCamResolution(getActivity());
        CameraResolution userResolution = new CameraResolution(camResolution[0], camResolution[1]);
        // indexOf returns -1 when the stored size is not in the list; Math.max then preselects the
        // first entry.
        int userResolutionIndex = resolutions.indexOf(userResolution);
        mCameraResolutionDialogFragment.setCameraResolutions(resolutions, Math.max(userResolutionIndex, 0),
                resolution -> {
                    CameraSettingUtil.setFaceCameraResolution(getActivity(), resolution.getWidth(), resolution.getHeight());
                    // The new size is read from settings by startCamera inside the restart, so the
                    // save must come first.
                    restartCamera();
                    mCameraResolutionDialogFragment.dismiss();
                },
                () -> mIsResolutionDialogOpen = false);
        mCameraResolutionDialogFragment.setCancelable(true);
        mCameraResolutionDialogFragment.show(getChildFragmentManager(), CameraResolutionDialogFragment.TAG);
        // Set after show; onPause and both frame callbacks read it.
        mIsResolutionDialogOpen = true;
    }

    /*
     * ------------------------------------ CAMERA IMPL --------------------------------------------------
     * */

    // region ATTRIBUTE VIEW METHODS
    @Override
    public void onAttributeViewAvailable(int width, int height) {
        // The overlay's size is known only now, so its transform is built here.
        mirrorFaceRectangle();
    }

    /**
     * Aligns the face-rectangle overlay with the scaled preview. It first translates by half the
     * gap between viewport and preview area, then flips about the viewport centre.
     */
    private void mirrorFaceRectangle() {
        Matrix m = new Matrix();
        float dx = 0, dy = 0;

        // Example at orientation 0: viewport 1080x1920, display preview 1080x607 gives dx = 0 and
        // dy = (1920 - 607) / 2 = 656.5, centring the preview band vertically.
        if (mCameraDisplayOrientation == 0) {
            dy = (mViewPortHeight - mDisplayPreviewHeight) / 2;
            dx = (mViewPortWidth - mDisplayPreviewWidth) / 2;

            m.postTranslate(dx, dy);
        }

        // For 90 and 180 the height term is reversed, giving the opposite vertical shift.
        // Orientations other than these four leave the translation at zero.
        if (mCameraDisplayOrientation == 90) {
            dy = (mDisplayPreviewHeight - mViewPortHeight) / 2;
            dx = (mViewPortWidth - mDisplayPreviewWidth) / 2;

            m.postTranslate(dx, dy);
        }

        if (mCameraDisplayOrientation == 180) {
            dy = (mDisplayPreviewHeight - mViewPortHeight) / 2;
            dx = (mDisplayPreviewWidth - mViewPortWidth) / 2;
            m.postTranslate(dx, dy);
        }

        if (mCameraDisplayOrientation == 270) {
            dy = (mViewPortHeight - mDisplayPreviewHeight) / 2;
            dx = (mDisplayPreviewWidth - mViewPortWidth) / 2;
            m.postTranslate(dx, dy);
        }

        // With mirroring on, the overlay flips on both axes. Without it, only one axis flips:
        // horizontal when the orientation is a multiple of 180, vertical otherwise.
        if (AppSettings.isMirrored(getActivity())) {
            m.postScale(-1, -1, mViewPortWidth / 2, mViewPortHeight / 2);
        } else {
            if (mCameraDisplayOrientation % 180 == 0)
                m.postScale(-1, 1, mViewPortWidth / 2, mViewPortHeight / 2);
            else
                m.postScale(1, -1, mViewPortWidth / 2, mViewPortHeight / 2);
        }
        mFragmentCameraCaptureOldBinding.attributeView.setTransform(m);
    }
    // endregion

    // region LIFE CYCLE METHODS

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before the view models are set up, because setManualCapture needs
        // isImageCapture.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            buttonBottomMargin = getArguments().getInt(getString(R.string.button_bottom_margin), -1);
            isImageCapture = getArguments().getBoolean(getString(R.string.image_capture), false);
        }
        // Capturing and peripheral models are scoped to the parent fragment, so they are shared
        // with it. requireParentFragment throws when there is no parent.
        mCapturingViewModel = new ViewModelProvider(requireParentFragment()).get(CapturingViewModel.class);
        // Reset so that a fresh instance starts without values left from an earlier capture, then
        // marked NOT_STARTED.
        mCapturingViewModel.reset();
        mCapturingViewModel.setManualCapture(isImageCapture);
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.NOT_STARTED));
        mPeripheralViewModel = new ViewModelProvider(requireParentFragment()).get(PeripheralViewModel.class);
        mPeripheralViewModel.reset();
        // Common-capturing and device models are scoped to the activity and live across fragments.
        mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    /**
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return the created view
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment framework adds the returned root view
        // itself.
        mFragmentCameraCaptureOldBinding = FragmentCameraCaptureOldBinding.inflate(inflater, container, false);
        return mFragmentCameraCaptureOldBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped because the view is gone. Observers end with the view lifecycle owner, so they
        // stop touching the binding.
        mFragmentCameraCaptureOldBinding = null;
    }


    // region TEXTURE VIEW SURFACE METHODS

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The camera can only preview once the surface exists, so availability starts it; a size
        // change restarts it to recompute the transforms.
        restartCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        restartCamera();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView this listener will release the SurfaceTexture itself,
        // instead of it being released on return.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
    // endregion

    /*
     * ------------------------------------ CAMERA IMPL --------------------------------------------------
     * */

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener must be set before the surface appears, or onSurfaceTextureAvailable would
        // never start the camera.
        mFragmentCameraCaptureOldBinding.texturePreview.setSurfaceTextureListener(this);

        mFragmentCameraCaptureOldBinding.btnCapture.setOnClickListener(v -> {
            takePicture();
        });
        playShutter = AppSettings.isShutterSoundEnabled(getActivity());

        // Rebuilds the button's layout: centred horizontally, aligned to the bottom of
        // main_layout, 8 dp margins on the other sides.
        if (buttonBottomMargin != -1) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.main_layout);
            int margin = Math.round(dpToPx(getActivity(), 8));
            layoutParams.setMargins(margin, margin, margin, buttonBottomMargin);
            mFragmentCameraCaptureOldBinding.btnCapture.setLayoutParams(layoutParams);
        }
        // The visible state goes through showCaptureButton; the enabled state applies only in
        // manual mode.
        mCapturingViewModel.getCaptureButtonVisibleStateLiveData().observe(getViewLifecycleOwner(), this::showCaptureButton);
        mCapturingViewModel.getCaptureButtonEnableStateLiveData().observe(getViewLifecycleOwner(), v -> {
            if (isImageCapture) {
                mFragmentCameraCaptureOldBinding.btnCapture.setEnabled(v);
            }
        });
        // Peripheral-state events from the shared model start, restart or stop the camera.
        mCapturingViewModel.getPeripheralStateMutableLiveData().observe(getViewLifecycleOwner(), v -> {
            switch (v) {
                case START:
                    startCamera();
                    break;

                case RESTART:
                    // A restart happens only when needed: authorization granted while the state is
                    // UNAUTHORIZED, authorization revoked while PREVIEWING, or changed biometric
                    // parameters. Other events are ignored.
                    if ((mCapturingViewModel.previewAuthorize() && mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.UNAUTHORIZED) ||
                            (!mCapturingViewModel.previewAuthorize() && mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.PREVIEWING) ||
                            biometricParametersChanged()) {
                        restartCamera();
                    }
                    break;

                case STOP:
                    stopCamera();
                    break;
            }
        });
        // Barcode results are passed to the host callback when one is set.
        mCapturingViewModel.getBarcodeCaptureLiveData().observe(getViewLifecycleOwner(), data -> {
            LoggerUtil.log(LOG_TAG, "Barcode detected: " + data);
            if (this.barcodeCaptureCompleteCallback != null) {
                this.barcodeCaptureCompleteCallback.onBarcodeCapture(data);
            }
        });
        // An image-capture request focuses first, and takes the picture only when focus succeeds.
        mCapturingViewModel.getImageCaptureLiveData().observe(getViewLifecycleOwner(), v -> mCamera.autoFocus((success, camera1) -> {
            if (success){
                mCamera.takePicture(null, null, this);
            }
        }));

        // Switches the button icon between a multi-person and a camera glyph.
        mCapturingViewModel.getMultiFaceUpdateLiveData().observe(getViewLifecycleOwner(), v -> {
            mFragmentCameraCaptureOldBinding.btnCapture.setImageResource(v ? R.drawable.ic_people_white_48dp : R.drawable.ic_camera_alt_white_48dp);
        });

        mDeviceViewModel.cameraControlMenuClickListenerLiveData.observe(getViewLifecycleOwner(), v -> {
            if (v != null) {
                switch ((MenuItemType) v) {
                    case SWITCH_CAMERA:
                        // The new camera choice is saved in settings, and the restart reopens with
                        // it.
                        CameraOldUtil.switchCamera(getActivity());
                        restartCamera();
                        break;
                    case SELECT_RESOLUTION:
                        changeResolution();
                        break;
                }
            }
        });

        // The root view must hold focus to receive hardware key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Volume keys are captured only when capture by volume key is enabled and the
                // button is enabled. Both presses and releases are consumed (return true), so the
                // volume does not change.
                if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                        && isCaptureFromVolumeUpDown(CameraCaptureOldFragment.this)
                        && mCapturingViewModel.getCaptureButtonEnableStateLiveData().getValue()) {
                    // Action value 1 is KeyEvent.ACTION_UP, so one press and release takes one
                    // picture.
                    if (event.getAction() == 1) {
                        CameraCaptureOldFragment.triggerTakePicture(CameraCaptureOldFragment.this);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /*
     * ------------------------------------ CAMERA IMPL --------------------------------------------------
     * */

    // region CAMERA BASIC CONTROLS

    protected void restartCamera() {
        // Stop first; startCamera opens a new camera and would otherwise leave the old one held.
        stopCamera();
        startCamera();
    }
    // endregion

    protected void startCamera() {
        // Checks run in order: permission, then an available camera, then preview authorization.
        // Each failure shows a status, publishes its own CameraState and returns without opening
        // the camera.
        boolean permissionGranted = CameraUtil.checkPermissions(getActivity());
        if (!permissionGranted) {
            LoggerUtil.log(LOG_TAG, "Permission not granted!");
            mFragmentCameraCaptureOldBinding.txtDescription.setText(getString(R.string.camera_permission_issue));
            mFragmentCameraCaptureOldBinding.cameraStatus.setVisibility(View.VISIBLE);
            mFragmentCameraCaptureOldBinding.btnCameraStatusAction.setVisibility(View.VISIBLE);
            mFragmentCameraCaptureOldBinding.btnCameraStatusAction.setText(R.string.grant_permission);
            // The action button asks for the CAMERA permission, with a hint string, through the
            // base fragment's permission list.
            mFragmentCameraCaptureOldBinding.btnCameraStatusAction.setOnClickListener(v -> {
                permissionsList = new ArrayList<>();
                List<String> permissions = new ArrayList<>();
                String permission = Manifest.permission.CAMERA;
                permissions.add(permission);
                permissionsList.add(new PermissionRequest(permissions, R.string.camera_permission_hint, true));
                requestPermissions();
            });
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PERMISSION_NOT_GRANTED));
            showCaptureButton(false);
            return;
        }

        Pair<Camera.CameraInfo, Integer> camera = AppSettings.getCurrentCamera(getActivity());
        if (camera == null) {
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
            // While unauthorized, both the button and the volume-key capture are off.
            mFragmentCameraCaptureOldBinding.btnCapture.hide();
            mCaptureFromVolumeUpDown = false;
            return;
        }
        try {
            LoggerUtil.log(LOG_TAG, "Resetting camera");
            int cameraId = camera.second;
            Camera.CameraInfo cameraInfo = camera.first;
            mCamera = Camera.open(cameraId);
            // Manual mode enables the button and volume keys only after the camera actually
            // opened.
            if (isImageCapture) {
                mCaptureFromVolumeUpDown = true;
                mFragmentCameraCaptureOldBinding.btnCapture.show();
            }
            mFragmentCameraCaptureOldBinding.cameraStatus.setVisibility(View.INVISIBLE);
            // Viewport size is the texture view's current size, so this must run after layout;
            // surface callbacks guarantee that.
            mViewPortWidth = mFragmentCameraCaptureOldBinding.texturePreview.getWidth();
            mViewPortHeight = mFragmentCameraCaptureOldBinding.texturePreview.getHeight();

            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size resolution = CameraOldUtil.getPreviewSize(getActivity(), parameters, mViewPortWidth, mViewPortHeight, CameraSettingUtil.getFaceCamResolution(getActivity()));

            mCameraPreviewWidth = resolution.width;
            mCameraPreviewHeight = resolution.height;

            LoggerUtil.log(LOG_TAG, "mCameraPreviewWidth : " + mCameraPreviewWidth);
            LoggerUtil.log(LOG_TAG, "mCameraPreviewHeight : " + mCameraPreviewHeight);

            boolean mirrored = AppSettings.isMirrored(getActivity());
            int cameraOrientation = AppSettings.getCameraOrientation(getActivity());
            int displayRotation = AppSettings.getDisplayRotation(getActivity());
            // The last argument is 0, so the display rotation does not enter this value; it is
            // applied separately below.
            mCameraDisplayOrientation = CameraOldUtil.getCameraDisplayOrientation(cameraInfo.facing, cameraOrientation, 0);

            // displayRotation counts quarter turns; e.g. 1 sets a 90 degree preview rotation.
            mCamera.setDisplayOrientation(90 * displayRotation);

            // adjust surface to keep resolution ratio
            // set scaling factor
            mScalingFactor = Math.min(mViewPortWidth / (float) (mCameraDisplayOrientation % 180 == 0 ? mCameraPreviewWidth : mCameraPreviewHeight),
                    mViewPortHeight / (float) (mCameraDisplayOrientation % 180 == 0 ? mCameraPreviewHeight : mCameraPreviewWidth));

            // set preview area width, height
            mDisplayPreviewWidth = (int) ((mCameraDisplayOrientation % 180 == 0 ? mCameraPreviewWidth : mCameraPreviewHeight) * mScalingFactor);
            // Example: viewport 1080x1920, preview 1280x720, orientation 0 gives a factor of
            // min(1080/1280, 1920/720) = 0.84375 and a display area of 1080x607. At orientation 90
            // the sides swap, giving min(1080/720, 1920/1280) = 1.5 and 1080x1920.
            mDisplayPreviewHeight = (int) ((mCameraDisplayOrientation % 180 == 0 ? mCameraPreviewHeight : mCameraPreviewWidth) * mScalingFactor);


            // The preview texture is stretched to the viewport by default, so this matrix scales
            // it back to the camera's aspect ratio about the centre.
            Matrix matrix = new Matrix();
            // calculate aspect ratio
            float ratio = (float) mViewPortWidth / (float) mViewPortHeight;
            // Portrait viewports (ratio below 1) pair their width with the camera's shorter side.
            int newPreviewWidth = ratio >= 1.0f ? mCameraPreviewWidth : mCameraPreviewHeight;
            int newPreviewHeight = ratio >= 1.0f ? mCameraPreviewHeight : mCameraPreviewWidth;

            float scaleRatio = (float) Math.min(mViewPortWidth / (float) newPreviewWidth, mViewPortHeight / (float) newPreviewHeight);
            newPreviewWidth = (int) (newPreviewWidth * scaleRatio);
            newPreviewHeight = (int) (newPreviewHeight * scaleRatio);

            // Example: viewport 1080x1800 and preview 1280x720 give 720x1280, scaled by min(1.5,
            // 1.40625) to 1012x1800. The x scale is then 1012/1080, so bars appear left and right.
            matrix.postScale(newPreviewWidth / (float) mViewPortWidth, newPreviewHeight / (float) mViewPortHeight, mViewPortWidth / 2, mViewPortHeight / 2);

            // Mirroring flips the preview horizontally about the viewport centre.
            if (mirrored) {
                matrix.postScale(-1, 1, mViewPortWidth / 2, mViewPortHeight / 2);
            }
            mFragmentCameraCaptureOldBinding.texturePreview.setTransform(matrix);

            mFragmentCameraCaptureOldBinding.attributeView.setAttributeViewCallback(this);

            parameters.setPreviewSize(mCameraPreviewWidth, mCameraPreviewHeight);
            // Picture size equals preview size, so onPictureTaken can describe stills with the
            // preview dimensions.
            parameters.setPictureSize(mCameraPreviewWidth, mCameraPreviewHeight);

            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                LoggerUtil.log(LOG_TAG, "Auto focus available!");
            }

            // Parameters are read again after setParameters so the fps range reflects what the
            // camera accepted.
            mCamera.setParameters(parameters);
            int[] fpsRange = new int[2];

            parameters = mCamera.getParameters();
            parameters.getPreviewFpsRange(fpsRange);
            mCamera.setPreviewTexture(mFragmentCameraCaptureOldBinding.texturePreview.getSurfaceTexture());
            // In manual mode no preview frames are delivered; only stills reach processing.
            if (!isImageCapture)
                mCamera.setPreviewCallback(this);
            else mCamera.setPreviewCallback(null);

            mBiometricClientAngle = CameraOldUtil.getBiometricClientAngle(cameraOrientation, cameraInfo.facing);
            // PREVIEW_CHANGE carries the geometry observers need to interpret frames, then
            // BEFORE_PREVIEWING marks the imminent start.
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEW_CHANGE, cameraInfo.facing, mCameraPreviewWidth, mCameraPreviewHeight, mBiometricClientAngle, fpsRange, cameraOrientation, mScalingFactor, mCameraDisplayOrientation));
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_PREVIEWING));

            // Size of one 4:2:0 frame: full-size luma plus two quarter-size chroma planes, each
            // side rounded up. Example: 640x480 gives 307200 + 320*240*2 = 460800 bytes.
            int mCameraBufferSize = mCameraPreviewWidth * mCameraPreviewHeight +
                    (int) Math.ceil(mCameraPreviewWidth / 2.0) * (int) Math.ceil(mCameraPreviewHeight / 2.0) * 2;
            // Three such buffers are queued before startPreview.
            mCamera.addCallbackBuffer(new byte[mCameraBufferSize]);
            mCamera.addCallbackBuffer(new byte[mCameraBufferSize]);
            mCamera.addCallbackBuffer(new byte[mCameraBufferSize]);
            mCamera.startPreview();
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEWING));
            LoggerUtil.log(LOG_TAG, "preview actual size " + mFragmentCameraCaptureOldBinding.texturePreview.getWidth() + " x " + mFragmentCameraCaptureOldBinding.texturePreview.getHeight());
            // The overlay is realigned now only if its surface exists; otherwise
            // onAttributeViewAvailable does it later.
            if (mFragmentCameraCaptureOldBinding.attributeView.getSurfaceTexture() != null) {
                mirrorFaceRectangle();
            }
        } catch (Exception ex) {
            // Any failure while opening or configuring publishes UNAVAILABLE.
            LoggerUtil.log(LOG_TAG, "Cannot connect to camera service");
            LoggerUtil.log(LOG_TAG, ex.toString());
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
        }
    }

    /**
     * Keeps button visibility and volume-key capture in step. Both are on only in manual mode,
     * when asked to show, when face capture is not blocked and when the camera permission is
     * granted.
     */
    public void showCaptureButton(boolean show) {
        if (isImageCapture && show && !DeviceSettings.isBlocked(IdDataSubType.FACE) && CameraUtil.checkPermissions(getActivity())) {
            mFragmentCameraCaptureOldBinding.btnCapture.show();
            mCaptureFromVolumeUpDown = true;
        } else {
            mFragmentCameraCaptureOldBinding.btnCapture.hide();
            mCaptureFromVolumeUpDown = false;
        }
    }

    protected void stopCamera() {
        // Does nothing when no camera is open, so restartCamera also works from a stopped state.
        if (mCamera != null) {
            // The overlay callback is detached first so no realignment runs during teardown.
            mFragmentCameraCaptureOldBinding.attributeView.setAttributeViewCallback(null);
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_STOP));
            // The preview callback is cleared before stopping, so no frame arrives while the
            // camera is being released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            // STOP is published only after the release, so observers see a camera that can be
            // reopened.
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.STOP));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes the viewport and orientation values, so the whole setup is recomputed.
        restartCamera();
    }

    private void takePicture() {
        // Returns quietly when no camera is open.
        if (mCamera == null) {
            return;
        }
        List<String> focusModes = mCamera.getParameters().getSupportedFocusModes();

        // Autofocus is used only when the camera lists FOCUS_MODE_AUTO; without it the picture is
        // taken at once. A failed focus takes no picture and leaves the button enabled.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            mCamera.autoFocus((success, camera) -> {
                if (success) {
                    // The button is disabled just before shooting so repeated presses cannot start
                    // overlapping captures; the picture callback enables it again.
                    mCapturingViewModel.setCaptureButtonState(false);
                    mCamera.takePicture(null, null, CameraCaptureOldFragment.this);
                }
            });
        } else {
            mCapturingViewModel.setCaptureButtonState(false);
            mCamera.takePicture(null, null, this);
        }
    }

    @Override
    public void onPause() {
        // The camera is released before the base class pauses, so other apps can open it while
        // this one is in the background.
        stopCamera();
        mPlayer.release();
        super.onPause();
        // The dialog is dismissed so that it does not outlive the paused preview.
        if (mIsResolutionDialogOpen) {
            mCameraResolutionDialogFragment.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Button and volume-key capture are set by mode alone; showCaptureButton refines this
        // later.
        if (isImageCapture) {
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

    static boolean isCaptureFromVolumeUpDown(CameraCaptureOldFragment cameraCaptureFragment) {
        // Static accessors used by the key listener to read the flag and start a capture on this
        // fragment.
        return cameraCaptureFragment.mCaptureFromVolumeUpDown;
    }

    static void triggerTakePicture(CameraCaptureOldFragment cameraCaptureFragment) {
        cameraCaptureFragment.takePicture();
    }

    /*
     * Called when a still picture has been taken (manual image capture).
     * */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Taking a picture stops the preview in this camera API, so it is restarted first.
        if (mCamera != null) {
            mCamera.startPreview();
        }
        if (isImageCapture) {
            // Angle 0 is passed for stills, unlike the client angle used for preview frames.
            NCheckFrame frame = mCapturingViewModel.createNCheckFromFromCamera1(
                    data,
                    mCameraPreviewWidth,
                    mCameraPreviewHeight,
                    0,
                    camera.getParameters().getPictureFormat()
            );
            // Facing value 1 is Camera.CameraInfo.CAMERA_FACING_FRONT.
            frame.setFromFront(AppSettings.getCurrentCameraFacing(getActivity()) == 1);

            if (capturingCallBacks == null || capturingCallBacks.isReadyToRecord()) {
                // Face capture takes precedence over barcode. When neither is ready, or the frame
                // cannot be processed now, the button is enabled again so the user can retry.
                if (readyForNextEvent() && !mIsResolutionDialogOpen) {
                    if (mCapturingViewModel.isReadyToCapture(IdDataSubType.FACE)) {
                        processImage(frame);
                    } else if (mCapturingViewModel.isReadyToCapture(IdDataSubType.BARCODE)) {
                        mCapturingViewModel.onBarcodeFrameCaptured(frame);
                    } else {
                        mCapturingViewModel.postCaptureButtonState(true);
                    }
                } else {
                    //re-enable capture button
                    mCapturingViewModel.postCaptureButtonState(true);
                }
            }
        }
    }

    /*
     * Called for each preview frame; frames are processed only when not in manual image capture mode.
     * */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are handled only outside manual mode; in manual mode the callback is not
        // registered anyway.
        if (!isImageCapture) {

            NCheckFrame frame = mCapturingViewModel.createNCheckFromFromCamera1(
                    data,
                    mCameraPreviewWidth,
                    mCameraPreviewHeight,
                    mBiometricClientAngle,
                    camera.getParameters().getPreviewFormat()
            );

            frame.setFromFront(AppSettings.getCurrentCameraFacing(getActivity()) == 1);

            // A frame is processed only when the host callbacks are ready, the subclass accepts
            // the next event and no resolution dialog is open; otherwise it is dropped. Face
            // capture takes precedence over barcode.
            if ((capturingCallBacks == null || capturingCallBacks.isReadyToRecord()) && readyForNextEvent() && !mIsResolutionDialogOpen) {
                if (mCapturingViewModel.isReadyToCapture(IdDataSubType.FACE)) {
                    processImage(frame);
                } else if (mCapturingViewModel.isReadyToCapture(IdDataSubType.BARCODE)) {
                    mCapturingViewModel.onBarcodeFrameCaptured(frame);
                }
            }
        }
    }
}
