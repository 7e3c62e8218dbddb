/*
 * Shows a camera dialog that binds CameraX use cases to the host activity and passes camera frames
 * to subclasses. onCreate reads the capture mode from the arguments, onResume calls startCamera,
 * and startCamera either asks for the camera permission or waits for the camera provider and then
 * runs bindPreview on the main thread. bindPreview always binds a Preview, adds an ImageCapture
 * for image capture and an ImageAnalysis for stream capture, and reports each step as a
 * CameraState on the fragment-scoped CapturingViewModel. Frames from the analyzer and from still
 * captures run on one background executor, become NCheckFrames, and go either to the view model
 * (barcodes) or to the subclass's processImage. onPause, or a STOP peripheral state, calls
 * stopCamera, which clears isCapturing so late frames are dropped, then unbinds everything.
 */
package com.pelnenor.captureutils.camera.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Size;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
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
import com.pelnenor.captureutils.common.util.PeripheralState;
import com.pelnenor.captureutils.common.viewmodel.CapturingViewModel;
import com.pelnenor.captureutils.databinding.FragmentCameraCaptureDialogBinding;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PermissionRequest;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.dialog.PermissionRequestDialogFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCaseGroup;
import androidx.camera.core.ViewPort;

public abstract class CameraCaptureDialogFragment extends PermissionRequestDialogFragment {

    public static final String FRAGMENT_TAG = "CameraCaptureDialogFragmentID";
    private static final String LOG_TAG = CameraCaptureDialogFragment.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores captureButtonClicked and onCreate restores
     * it, so a face capture that was already released by the button stays released after the
     * fragment is recreated.
     */
    private String FLAG_IS_STREAM_CAPTURE = "FLAG_IS_STREAM_CAPTURE";
    protected FragmentCameraCaptureDialogBinding mCameraCaptureDialogBinding;
    protected CapturingViewModel mCapturingViewModel;
    protected DeviceViewModel mDeviceViewModel;
    /**
     * Set from the arguments in onCreate; when true, bindPreview adds an ImageCapture use case and
     * the capture button calls takePicture instead of setting captureButtonClicked.
     */
    protected boolean isImageCapture = false;
    /**
     * Set in onDismiss and cleared in onResume; processImageFrames drops every analyzer frame
     * while it is true.
     */
    protected boolean isDialogDismissed = false;
    /**
     * Set at the start of bindPreview and cleared first thing in stopCamera; the analyzer closes
     * frames unprocessed while it is false, and bindPreview checks it again before binding.
     */
    protected boolean isCapturing = false;
    /**
     * When true, bindPreview adds an ImageAnalysis use case; stream-only mode (this true,
     * isImageCapture false) is also the only mode in which flash() drives the torch.
     */
    protected boolean isStreamCapture = false;
    /**
     * Becomes true only after the finger countdown has run for a while; stopFingerExtractionTimer
     * does nothing until then.
     */
    protected boolean mCaptureRequested = false;
    protected BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback;
    /**
     * Taken from the peripheral type argument, and set to FACE when that string is not a valid
     * constant name. It decides barcode versus subclass dispatch, the flash behaviour and which
     * resolution setting is read and written.
     */
    private IdDataSubType mCurrentCaptureType;
    private String hint;
    private String title;
    private boolean showCaptureButton = false;
    /**
     * In FACE mode the analyzer drops every frame until the capture button sets this; it is not
     * cleared anywhere in this class once set.
     */
    private boolean captureButtonClicked = false;
    private boolean enableFlash = false;
    /**
     * True from the moment the resolution picker is shown until its dismiss callback runs. While
     * it is set, the analyzer, processImage, the capture button and the image-capture observer all
     * skip their work.
     */
    private boolean mIsResolutionDialogOpen = false;
    private OrientationEventListener orientationEventListener;
    private CameraResolutionDialogFragment cameraResolutionDialogFragment;
    /**
     * One thread runs both the analyzer and the takePicture callbacks, so frames are processed one
     * at a time and off the main thread; the view model is therefore updated with post calls from
     * these paths.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    private Preview preview = null;
    private ImageAnalysis imageAnalysis = null;
    private ImageCapture imageCapture = null;
    private ImageCapture.OnImageCapturedCallback captureCallback;
    private Camera camera;
    private ProcessCameraProvider cameraProvider;
    private ListenableFuture<ProcessCameraProvider> mCameraProviderFuture;
    private boolean mIsfrontCamera = false;
    /**
     * Counts down 5000 ms with a tick every 1000 ms. onTick sets mCaptureRequested once less than
     * 3000 ms remain, so with ticks landing just below 5000, 4000, 3000 and so on, the flag is
     * usually set on the third tick, about two seconds after start.
     */
    private CountDownTimer mFingerExtractionTimer =
            new CountDownTimer(5000, 1000) {
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished < 3000) {
                        mCaptureRequested = true;
                    }
                }

                // Reached only when stopFingerExtractionTimer did not cancel the countdown in
                // time. It re-enables the button, calls flash() to toggle the torch back, clears
                // the request flag and shows a timeout alert.
                public void onFinish() {
                    mCapturingViewModel.setCaptureButtonState(true);
                    flash();
                    mCaptureRequested = false;
                    new MaterialAlertDialogBuilder(getActivity())
                            .setTitle(getString(R.string.capture_time_out))
                            .setMessage(getString(R.string.capture_time_out_summery))
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            })
                            .show();
                }
            };

    /**
     * Runs on the main executor once the provider is ready. It chooses the lens, sizes the use
     * cases for the current display rotation, binds them as one group with the PreviewView's
     * viewport, and then installs the tap-to-focus and capture-button handlers for the new Camera.
     */
    private void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        try {
            isCapturing = true;
            // Stored so that every NCheckFrame built from this binding can be marked with
            // setFromFront.
            mIsfrontCamera = CameraUtil.isFrontCamera(getActivity(), false, cameraProvider);
            // Try to get the current camera (user camera selection or default camera), it we can't get camera we will stop.
            int currentCamera = CameraUtil.getCurrentCamera(getActivity(), mCurrentCaptureType, cameraProvider);
            // -1 means CameraUtil found no camera to use; both the status text and the preview are
            // hidden and UNAVAILABLE is reported.
            if (currentCamera != -1) {
                mCameraCaptureDialogBinding.cameraStatus.setVisibility(View.GONE);
                mCameraCaptureDialogBinding.camera.setVisibility(View.VISIBLE);
                // Use cases from an earlier binding are dropped so that onConfigurationChanged and
                // the flash code only reach the ones built below; imageCapture and imageAnalysis
                // stay null in modes that do not use them.
                preview = null;
                imageAnalysis = null;
                imageCapture = null;

                CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(currentCamera).build();

                Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int rotation = display.getRotation();

                Size previewResolution = null;
                CameraResolution previewSize = CameraUtil.getPreviewSize(getActivity(), mCurrentCaptureType, cameraProvider);
                int previewWidth = mCameraCaptureDialogBinding.camera.getWidth();
                int previewHeight = mCameraCaptureDialogBinding.camera.getHeight();

                // The stored resolution is given in landscape order, so in portrait the sides are
                // swapped; for example 1280x720 in ROTATION_0 becomes a target of 720 wide by 1280
                // high, while ROTATION_90 keeps 1280x720.
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    previewResolution = new Size(previewSize.getHeight(), previewSize.getWidth());
                } else {
                    previewResolution = new Size(previewSize.getWidth(), previewSize.getHeight());
                }

                preview = new Preview.Builder().setTargetResolution(previewResolution).build();

                ViewPort viewPort = mCameraCaptureDialogBinding.camera.getViewPort();

                // Stops before anything is bound if the provider future was cancelled by
                // stopCamera or capturing was switched off, and reports the camera as UNAVAILABLE.
                if (!isCapturing || mCameraProviderFuture.isCancelled()) {
                    mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
                    LoggerUtil.log(LOG_TAG, "BindPreview cancelled.");
                    return;
                }
                UseCaseGroup.Builder builder = new UseCaseGroup.Builder()
                        .addUseCase(preview)
                        .setViewPort(viewPort);

                if (isImageCapture) {
                    // Uses the same rotated target as the preview so captured stills match what is
                    // shown.
                    imageCapture = new ImageCapture.Builder().setTargetResolution(previewResolution).build();

                    // Shared by the capture button and the image-capture observer. On success the
                    // image goes to processImage(ImageProxy), which closes it. On error the button
                    // is re-enabled with a post, because this callback runs on the executor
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
                    builder.addUseCase(imageCapture);
                }

                if (isStreamCapture) {
                    // KEEP_ONLY_LATEST discards frames that arrive while the analyzer is busy, so
                    // a slow subclass sees fresh frames instead of a backlog.
                    imageAnalysis = new ImageAnalysis.Builder()
                            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                            .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
                            .setTargetResolution(previewResolution)
                            .build();

                    imageAnalysis.setAnalyzer(executor,
                            new ImageAnalysis.Analyzer() {
                                @Override
                                public void analyze(@NonNull ImageProxy image) {
                                    // Because && binds tighter than ||, a frame is dropped if the
                                    // resolution picker is open, or if this is FACE capture and
                                    // the button has not been pressed. Each dropped frame is
                                    // closed, since CameraX delivers no further analysis frames
                                    // until the current one is closed.
                                    if (mIsResolutionDialogOpen || mCurrentCaptureType == IdDataSubType.FACE && !captureButtonClicked) {
                                        image.close();
                                        return;
                                    }
                                    if (isCapturing) {
                                        // processImageFrames closes the image itself in its
                                        // finally block.
                                        processImageFrames(image);
                                    } else {
                                        image.close();
                                    }
                                }
                            });

                    builder.addUseCase(imageAnalysis);
                }

                UseCaseGroup useCaseGroup = builder.build();
                preview.setSurfaceProvider(mCameraCaptureDialogBinding.camera.getSurfaceProvider());
                // Sizes the overlay and posts PREVIEW_CHANGE before binding, so observers have the
                // geometry before PREVIEWING is reported.
                initializeGraphicOverlayView();

                // Checked again because the steps above can throw or take time; binding after a
                // stop would restart a camera the caller has already released.
                if (!isCapturing || mCameraProviderFuture.isCancelled()) {
                    mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
                    LoggerUtil.log(LOG_TAG, "BindPreview cancelled.");
                    return;
                }
                // Observers see BEFORE_PREVIEWING just before binding and PREVIEWING only after
                // every handler below is installed.
                mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_PREVIEWING));
                camera = cameraProvider.bindToLifecycle(
                        getActivity(), cameraSelector, useCaseGroup);
                // The flash buttons depend on the bound camera's flash unit, so they are refreshed
                // only now; the earlier call from onViewCreated always hides them because no
                // camera exists yet.
                getActivity().runOnUiThread(this::updateFlashButton);

                if (camera == null) {
                    LoggerUtil.log(LOG_TAG, "No cameras available!");
                    mCameraCaptureDialogBinding.cameraStatus.setText(getString(R.string.camera_not_available));
                    mCameraCaptureDialogBinding.cameraStatus.setVisibility(View.VISIBLE);
                    return;
                }

                preview.getResolutionInfo().getResolution().getWidth();
                preview.getResolutionInfo().getResolution().getHeight();
                CameraControl cameraControl = camera.getCameraControl();
                // Tap to focus: PreviewView's metering point factory maps the touch to sensor
                // coordinates, including any crop or scale, and the listener consumes every touch.
                mCameraCaptureDialogBinding.camera.setOnTouchListener((view, motionEvent) -> {
                    MeteringPoint point = mCameraCaptureDialogBinding.camera.getMeteringPointFactory()
                            .createPoint(motionEvent.getX(), motionEvent.getY());
                    FocusMeteringAction action = new FocusMeteringAction.Builder(point).build();
                    cameraControl.startFocusAndMetering(action);
                    return true;
                });

                // The lambda below needs an effectively final copy; it keeps the ImageCapture from
                // this binding even after a rebind replaces the field.
                ImageCapture finalImageCapture = imageCapture;
                mCameraCaptureDialogBinding.btnCapture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks are ignored while the resolution picker is open. FINGER starts
                        // the timed finger capture, image capture takes a still, and stream
                        // capture only releases FACE frames in the analyzer. In every case the
                        // button is disabled until a later step re-enables it.
                        if (!mIsResolutionDialogOpen) {
                            if (mCurrentCaptureType == IdDataSubType.FINGER) {
                                startFingerExtractionTimer();
                            } else if (isImageCapture) {
                                finalImageCapture.takePicture(executor, captureCallback);
                            } else {
                                captureButtonClicked = true;
                            }
                            mCapturingViewModel.setCaptureButtonState(false);
                        }
                    }
                });
                // Reached only after a successful bind; any exception above is logged and leaves
                // the last state that was reported.
                mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEWING));
            } else {
                mCameraCaptureDialogBinding.cameraStatus.setVisibility(View.GONE);
                mCameraCaptureDialogBinding.camera.setVisibility(View.GONE);
                mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on bindPreview: ", e);
        }
    }

    /**
     * Subclass gate checked for each frame before dispatch; when false the frame is dropped, and
     * in image-capture mode the capture button is re-enabled so the user can retry.
     */
    @Deprecated
    public abstract boolean readyForNextEvent();

    /**
     * Handles one still from takePicture on the executor thread. It converts it through the view
     * model, routes barcodes to the view model and everything else to the subclass, and re-enables
     * the button when the frame is refused. The finally block closes the image on every path,
     * including exceptions.
     */
    private void processImage(@NonNull ImageProxy image) {
        try {
            if (isImageCapture) {
                NCheckFrame neutronaticsFrame = mCapturingViewModel.createNCheckFrameFromCameraX(image);
                neutronaticsFrame.setFromFront(mIsfrontCamera);
                if (!readyForNextEvent() || mIsResolutionDialogOpen) {
                    mCapturingViewModel.postCaptureButtonState(true);
                    return;
                }
                if (mCurrentCaptureType == IdDataSubType.BARCODE) {
                    mCapturingViewModel.onBarcodeFrameCaptured(neutronaticsFrame);
                } else {
                    processImage(neutronaticsFrame);
                }
            } else {
                mCapturingViewModel.postCaptureButtonState(true);
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on processImage: ", e);
        } finally {
            if (image != null) {
                image.close();
            }
        }
    }

    /**
     * Stream counterpart of processImage(ImageProxy): it skips frames once the dialog is dismissed
     * and leaves the capture button unchanged. The finally block closes the image on every path,
     * so the analyzer keeps receiving frames.
     */
    private void processImageFrames(@NonNull ImageProxy image) {
        try {
            if (isStreamCapture && !isDialogDismissed) {
                NCheckFrame neutronaticsFrame = mCapturingViewModel.createNCheckFrameFromCameraX(image);
                neutronaticsFrame.setFromFront(mIsfrontCamera);
                if (!readyForNextEvent() || mIsResolutionDialogOpen) {
                    return;
                }
                if (mCurrentCaptureType == IdDataSubType.BARCODE) {
                    mCapturingViewModel.onBarcodeFrameCaptured(neutronaticsFrame);
                } else {
                    processImage(neutronaticsFrame);
                }
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on processImageFrames: ", e);
        } finally {
            if (image != null) {
                image.close();
            }
        }
    }

    /**
     * Receives every non-barcode frame that passes readyForNextEvent, on the executor thread; the
     * source ImageProxy is closed as soon as this returns.
     */
    public abstract void processImage(NCheckFrame neutronaticsFrame);

    @SuppressLint("UnsafeOptInUsageError")
    private NCheckFrame createNCheckFrame(ImageProxy image) {
        NCheckFrame neutronaticsFrame = null;
        if (image != null) {
            ByteBuffer ybuffer = image.getPlanes()[0].getBuffer();
            byte[] data = new byte[ybuffer.capacity()];
            ybuffer.get(data);
            if (image.getFormat() == ImageFormat.JPEG) {
                neutronaticsFrame =
                        new NCheckFrame(
                                ByteBuffer.wrap(data), image.getImageInfo().getRotationDegrees(), image.getFormat());
            } else if (image.getFormat() == 1) {
                neutronaticsFrame =
                        new NCheckFrame(
                                ByteBuffer.wrap(data),
                                image.getWidth(),
                                image.getHeight(),
                                image.getPlanes()[0].getRowStride(),
                                image.getImageInfo().getRotationDegrees(),
                                image.getFormat());
            }
        }
        return neutronaticsFrame;
    }

    /**
     * Fits the resolution's aspect ratio inside the PreviewView. For a 1080x1600 view and a
     * 720x1280 image, newWidth = 0.5625*1600 = 900, which is at most 1080, giving 900x1600. For a
     * 1080x2400 view, newWidth = 1350 is too wide, so the result is 1080 by (1280/720)*1080 =
     * 1920.
     */
    private Size calculateTextureViewSize(Size resolution) {
        float textureViewHeight;
        float textureViewWidth;
        float width = mCameraCaptureDialogBinding.camera.getWidth();
        float height = mCameraCaptureDialogBinding.camera.getHeight();
        float resWidth = resolution.getWidth();
        float resHeight = resolution.getHeight();
        float newHeight = (resHeight / resWidth) * width;
        float newWidth = (resWidth / resHeight) * height;
        if (newWidth <= width) {
            textureViewWidth = newWidth;
            textureViewHeight = height;
        } else {
            textureViewWidth = width;
            textureViewHeight = newHeight;
        }
        LoggerUtil.log(LOG_TAG, "resolution w * h " + resolution.getWidth() + "*" + resolution.getHeight());
        LoggerUtil.log(LOG_TAG, "preview  w * h " + mCameraCaptureDialogBinding.camera.getWidth() + "*" + mCameraCaptureDialogBinding.camera.getHeight());
        LoggerUtil.log(LOG_TAG, "new size float w * h " + textureViewWidth + "*" + textureViewHeight);
        LoggerUtil.log(LOG_TAG, "new size int  w * h " + Math.round(textureViewWidth) + "*" + Math.round(textureViewHeight));
        return new Size(Math.round(textureViewWidth), Math.round(textureViewHeight));
    }

    /**
     * Called from bindPreview and whenever the PreviewView changes size. It recomputes the rotated
     * image size the same way bindPreview does and, except for barcodes, centres the overlay at
     * the fitted size and posts PREVIEW_CHANGE with the facing, image size, overlay size and both
     * rotations.
     */
    private void initializeGraphicOverlayView() {
        LoggerUtil.log(LOG_TAG, "initializeGraphicOverlayView");
        CameraResolution cameraResolution = CameraUtil.getPreviewSize(getActivity(), mCurrentCaptureType, cameraProvider);
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        Size imageSize;
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            imageSize = new Size(cameraResolution.getHeight(), cameraResolution.getWidth());
        } else {
            imageSize = new Size(cameraResolution.getWidth(), cameraResolution.getHeight());
        }

        if (mCurrentCaptureType != IdDataSubType.BARCODE) {
            Size newSize = calculateTextureViewSize(imageSize);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newSize.getWidth(), newSize.getHeight());
            // -1 is the value RelativeLayout uses for TRUE in addRule.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            mCameraCaptureDialogBinding.graphicOverlayView.setLayoutParams(params);

            int cameraFacing = CameraUtil.getCurrentCamera(getActivity(), mCurrentCaptureType, cameraProvider);
            int rotationDegree = CameraUtil.getSensorOrientation(getActivity(), mCurrentCaptureType, cameraProvider);
            // Combines the sensor orientation with the display rotation, so overlay observers get
            // the angle the image must be turned for the current screen.
            int imageRotationDegree = CameraUtil.getEffectiveImageRotation(rotationDegree, rotation);

            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEW_CHANGE,
                    cameraFacing,
                    imageSize.getWidth(),
                    imageSize.getHeight(),
                    newSize,
                    imageRotationDegree,
                    rotationDegree));
        }
    }

    private boolean isResolutionDialogOpen() {
        return cameraResolutionDialogFragment != null && cameraResolutionDialogFragment.isVisible();
    }

    /**
     * Without the permission it marks the check as incomplete, queues a single required CAMERA
     * request with its hint, and hands it to the base class; onResume starts the camera only after
     * that check completes. Otherwise the provider listener runs on the main executor and skips
     * binding if stopCamera cancelled the future first.
     */
    private void startCamera() {
        if (!CameraUtil.checkPermissions(getActivity())) {
            mPermissionCheckCompleted = false;
            LoggerUtil.log(LOG_TAG, "Permission not granted!");
            permissionsList = new ArrayList<>();
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.CAMERA);
            permissionsList.add(new PermissionRequest(permissions, R.string.camera_permission_hint, true));
            requestPermissions();
            return;
        }
        mCameraProviderFuture = ProcessCameraProvider.getInstance(getActivity());
        mCameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!mCameraProviderFuture.isCancelled()) {
                        cameraProvider = mCameraProviderFuture.get();
                        bindPreview(cameraProvider);
                    }
                } catch (Exception e) {
                    LoggerUtil.log(LOG_TAG, "Exception on getting camera provider: ", e);
                }
            }
        }, ContextCompat.getMainExecutor(getActivity()));
    }

    /**
     * isCapturing is cleared before anything else so the analyzer thread starts dropping frames at
     * once. The null checks let this run before a provider was ever obtained, and observers always
     * see BEFORE_STOP followed by STOP.
     */
    private void stopCamera() {
        isCapturing = false;
        if (mCameraProviderFuture != null) {
            mCameraProviderFuture.cancel(true);
        }
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_STOP));
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.STOP));
    }

    /**
     * Used after a camera switch, a resolution change or a peripheral RESTART, so a new selection
     * stored in settings takes effect in a fresh binding.
     */
    private void restartCamera() {
        stopCamera();
        startCamera();
    }

    /**
     * In stream-only mode it toggles the torch: a null torch state counts as 0 (TorchState.OFF),
     * and the torch turns on only from 0. The actual new state is saved once the camera reports
     * it, except for FINGER. In other modes it flips the ImageCapture flash mode from the stored
     * setting and saves the opposite value.
     */
    private void flash() {
        if (!isImageCapture && isStreamCapture) {
            int oldTorchState = camera.getCameraInfo().getTorchState().getValue() != null
                    ? Objects.requireNonNull(camera.getCameraInfo().getTorchState().getValue()) : 0;
            camera.getCameraControl().enableTorch(oldTorchState == 0).addListener(new Runnable() {
                @Override
                public void run() {
                    int newTorchState = camera.getCameraInfo().getTorchState().getValue() != null
                            ? Objects.requireNonNull(camera.getCameraInfo().getTorchState().getValue()) : 0;
                    if (mCurrentCaptureType != IdDataSubType.FINGER) {
                        AppSettings.setFlashState(getActivity(), newTorchState == 1);
                    }
                    updateFlashButtons();
                }
            }, ContextCompat.getMainExecutor(getActivity()));
        } else {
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
        }
    }

    private boolean isFlashAvailable() {
        // Without a bound camera there is no flash unit to query, so this returns false.
        return camera != null ? camera.getCameraInfo().hasFlashUnit() : false;
    }

    /**
     * Applies the stored flash setting to a freshly bound camera. In stream-only mode FINGER
     * always starts with the torch off, and the setting is rewritten only when the reported state
     * differs from the requested one, for example when the torch was requested on but the device
     * reports it off. The activity check avoids work after the fragment is detached.
     */
    private void updateFlashButton() {
        if (enableFlash && isFlashAvailable()) {
            if (!isImageCapture && isStreamCapture) {
                int torchState = CameraUtil.isFlashOn(getActivity(), mCurrentCaptureType)
                        && mCurrentCaptureType != IdDataSubType.FINGER ? 1 : 0;
                camera.getCameraControl().enableTorch(torchState == 1).addListener(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            int newTorchState = camera.getCameraInfo().getTorchState().getValue() != null
                                    ? Objects.requireNonNull(camera.getCameraInfo().getTorchState().getValue()) : 0;
                            if (torchState != newTorchState && mCurrentCaptureType != IdDataSubType.FINGER) {
                                AppSettings.setFlashState(getActivity(), newTorchState == 1);
                            }
                            updateFlashButtons();
                        }
                    }
                }, ContextCompat.getMainExecutor(getActivity()));
            } else {
                if (imageCapture != null) {
                    if (CameraUtil.isFlashOn(getActivity(), mCurrentCaptureType)) {
                        imageCapture.setFlashMode(ImageCapture.FLASH_MODE_ON);
                    } else {
                        imageCapture.setFlashMode(ImageCapture.FLASH_MODE_OFF);
                    }
                    updateFlashButtons();
                }
            }
        } else {
            mCameraCaptureDialogBinding.btnFlashOff.setVisibility(View.GONE);
            mCameraCaptureDialogBinding.btnFlashOn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the button matching the stored setting and hides the other; FINGER capture hides
     * both.
     */
    private void updateFlashButtons() {
        if (CameraUtil.isFlashOn(getActivity(), mCurrentCaptureType)) {
            mCameraCaptureDialogBinding.btnFlashOn.setVisibility(mCurrentCaptureType == IdDataSubType.FINGER ? View.GONE : View.VISIBLE);
            mCameraCaptureDialogBinding.btnFlashOff.setVisibility(View.GONE);
        } else {
            mCameraCaptureDialogBinding.btnFlashOn.setVisibility(View.GONE);
            mCameraCaptureDialogBinding.btnFlashOff.setVisibility(mCurrentCaptureType == IdDataSubType.FINGER ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Passes the new display rotation to whichever use cases exist, so output orientation follows
     * the screen without a rebind.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LoggerUtil.log(LOG_TAG, "onConfigurationChanged");
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read arguments from dialog
        if (getArguments() != null) {
            isImageCapture = getArguments().getBoolean(getString(R.string.image_capture), false);
            isStreamCapture = getArguments().getBoolean(getString(R.string.stream_capture), false);
            enableFlash = getArguments().getBoolean(getString(R.string.enable_flash), false);
            showCaptureButton = getArguments().getBoolean(getString(R.string.show_capture_button), false);
            title = getArguments().getString(getString(R.string.dialog_title), "");
            hint = getArguments().getString(getString(R.string.dialog_hint), "");
            String peripheralType = getArguments().getString(getString(R.string.peripheral_type), IdDataSubType.FACE.name());
            try {
                mCurrentCaptureType = IdDataSubType.valueOf(peripheralType);
            } catch (Exception e) {
                mCurrentCaptureType = IdDataSubType.FACE;
                LoggerUtil.log(LOG_TAG, "Exception on converting string" + peripheralType + " to IdDataSubType : ", e);
            }
        }

        // Clean shared view model from old data
        mCapturingViewModel = new ViewModelProvider(this).get(CapturingViewModel.class);
        // The view model is scoped to this fragment, so reset clears any state left over from a
        // previous capture before NOT_STARTED is posted.
        mCapturingViewModel.reset();

        mCapturingViewModel.setManualCapture(isImageCapture);
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.NOT_STARTED));

        // Scoped to the activity, unlike the capturing view model, so its data is shared beyond
        // this dialog.
        mDeviceViewModel = new ViewModelProvider(requireActivity())
                .get(DeviceViewModel.class);

        if (savedInstanceState != null) {
            captureButtonClicked = savedInstanceState.getBoolean(FLAG_IS_STREAM_CAPTURE, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mCameraCaptureDialogBinding = FragmentCameraCaptureDialogBinding.inflate(inflater, container, false);
        return mCameraCaptureDialogBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCameraCaptureDialogBinding = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        isDialogDismissed = true;
    }

    /**
     * The camera is released on every pause, and onResume rebinds it; an open resolution picker
     * and a running finger countdown are closed as well.
     */
    @Override
    public void onPause() {
        stopCamera();
        if (mIsResolutionDialogOpen) {
            cameraResolutionDialogFragment.dismiss();
        }
        if (mCurrentCaptureType == IdDataSubType.FINGER) {
            mFingerExtractionTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared here so frames flow again after the dialog returns to the foreground.
        isDialogDismissed = false;
        if (mPermissionCheckCompleted) {
            startCamera();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FLAG_IS_STREAM_CAPTURE, captureButtonClicked);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // COMPATIBLE mode renders through a TextureView, which allows the horizontal mirroring
        // below by a scaleX of -1.
        mCameraCaptureDialogBinding.camera.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
        if (AppSettings.isMirrored(getActivity())) {
            mCameraCaptureDialogBinding.camera.setScaleX(-1);
        }

        // App bar
        Toolbar appBar = mCameraCaptureDialogBinding.viewAppBar.topAppBar;
        // An empty title falls back to the barcode title for BARCODE and to the face title for
        // every other type, FINGER included.
        if (title.length() == 0) {
            appBar.setTitle(getString(mCurrentCaptureType == IdDataSubType.BARCODE ? R.string.capture_barcode_title : R.string.capture_face_title));
        } else {
            appBar.setTitle(title);
        }

        appBar.inflateMenu(R.menu.dialog_close_menu);
        appBar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_close_menu) {
                dismiss();
            }
            return true;
        });

        // Buttons and hint
        updateFlashButton();

        if (hint.length() > 0) {
            mCameraCaptureDialogBinding.txtHint.setVisibility(View.VISIBLE);
            mCameraCaptureDialogBinding.txtHint.setText(hint);
        } else {
            mCameraCaptureDialogBinding.txtHint.setVisibility(View.GONE);
        }

        mCameraCaptureDialogBinding.btnCapture.setVisibility(showCaptureButton ? View.VISIBLE : View.GONE);
        mCameraCaptureDialogBinding.btnSwitchCamera.setVisibility(mCurrentCaptureType == IdDataSubType.FINGER ? View.GONE : View.VISIBLE);
        // CameraUtil.switchCamera returns -1 when no other camera was chosen; only a real switch
        // triggers a rebind.
        mCameraCaptureDialogBinding.btnSwitchCamera.setOnClickListener(v -> {
            int cameraSelector = CameraUtil.switchCamera(getActivity(), mCurrentCaptureType, cameraProvider);
            if (cameraSelector != -1) {
                restartCamera();
            }
        });

        mCameraCaptureDialogBinding.btnFlashOn.setOnClickListener(v -> flash());
        mCameraCaptureDialogBinding.btnFlashOff.setOnClickListener(v -> flash());

        mCameraCaptureDialogBinding.btnChangeResolution.setVisibility(mCurrentCaptureType != IdDataSubType.FINGER ? View.VISIBLE : View.GONE);
        mCameraCaptureDialogBinding.btnChangeResolution.setOnClickListener(v -> {
            if (camera != null) {
                List<CameraResolution> cameraResolutions = CameraUtil.getAvailableResolutions(getActivity(), mCurrentCaptureType, cameraProvider);
                if (!mIsResolutionDialogOpen && cameraResolutions.size() > 0) {
                    cameraResolutionDialogFragment = new CameraResolutionDialogFragment();
                    int[] resolution = (mCurrentCaptureType == IdDataSubType.BARCODE)
                            ? CameraSettingUtil.getBarcodeCamResolution(getActivity())
                            : CameraSettingUtil.getFaceCamResolution(getActivity());
                    // indexOf returns -1 when the saved resolution is not among those offered, and
                    // Math.max then preselects the first entry.
                    int selectedResolution = cameraResolutions.indexOf(new CameraResolution(resolution[0], resolution[1]));
                    cameraResolutionDialogFragment.setCameraResolutions(cameraResolutions, Math.max(selectedResolution, 0),
                            res -> {
                                if (mCurrentCaptureType == IdDataSubType.FINGER) {
                                    CameraSettingUtil.setFingerCameraResolution(getActivity(), res.getWidth(), res.getHeight());
                                } else if (mCurrentCaptureType == IdDataSubType.BARCODE) {
                                    CameraSettingUtil.setBarcodeCameraResolution(getActivity(), res.getWidth(), res.getHeight());
                                } else {
                                    CameraSettingUtil.setFaceCameraResolution(getActivity(), res.getWidth(), res.getHeight());
                                }
                                restartCamera();
                                cameraResolutionDialogFragment.dismiss();
                            },
                            () -> {
                                // Dismiss callback for the picker; it re-enables frame processing
                                // and capture.
                                mIsResolutionDialogOpen = false;
                            });
                    cameraResolutionDialogFragment.setCancelable(true);
                    cameraResolutionDialogFragment.show(getChildFragmentManager(), CameraResolutionDialogFragment.TAG);
                    mIsResolutionDialogOpen = true;
                }
            }
        });

        orientationEventListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int orientation) {
            }
        };

        // Only real size changes count, and only after a provider exists; the subclass is told
        // first, then the overlay is resized.
        mCameraCaptureDialogBinding.camera.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                if (cameraProvider != null) {
                    onLayoutSizeChanged();
                    initializeGraphicOverlayView();
                }
            }
        });

        mCapturingViewModel.getCaptureButtonVisibleStateLiveData().observe(getViewLifecycleOwner(), this::showCaptureButton);
        mCapturingViewModel.getCaptureButtonEnableStateLiveData().observe(getViewLifecycleOwner(), enable -> {
            mCameraCaptureDialogBinding.btnCapture.setEnabled(enable);
        });
        // Lets the view model stop, start or restart the camera. RESTART rebinds only when the
        // camera state disagrees with previewAuthorize() (authorized but still UNAUTHORIZED, or
        // unauthorized but PREVIEWING) or the subclass reports changed parameters.
        mCapturingViewModel.getPeripheralStateMutableLiveData().observe(getViewLifecycleOwner(), state -> {
            switch (state) {
                case STOP:
                    stopCamera();
                    break;
                case START:
                    startCamera();
                    break;
                case RESTART:
                    if ((mCapturingViewModel.previewAuthorize() &&
                            mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.UNAUTHORIZED) ||
                            (!mCapturingViewModel.previewAuthorize() &&
                                    mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.PREVIEWING) ||
                            biometricParametersChanged()) {
                        restartCamera();
                    }
                    break;
            }
        });
        // A detected barcode is handed to the callback and the dialog closes; without a callback
        // the dialog stays open.
        mCapturingViewModel.getBarcodeCaptureLiveData().observe(getViewLifecycleOwner(), data -> {
            LoggerUtil.log(LOG_TAG, "Barcode detected: " + data);
            if (barcodeCaptureCompleteCallback != null) {
                barcodeCaptureCompleteCallback.onBarcodeCapture(data);
                dismiss();
            }
        });
        // Requests a still through the same callback as the capture button, unless the resolution
        // picker is open.
        mCapturingViewModel.getImageCaptureLiveData().observe(getViewLifecycleOwner(), resource -> {
            if (!mIsResolutionDialogOpen) {
                imageCapture.takePicture(executor, captureCallback);
            }
        });

        mCapturingViewModel.getMultiFaceUpdateLiveData().observe(getViewLifecycleOwner(), isMultiFace -> {
            mCameraCaptureDialogBinding.btnCapture.setImageResource(isMultiFace ? R.drawable.ic_people_white_48dp
                    : R.drawable.ic_camera_alt_white_48dp);
        });
    }

    public void showCaptureButton(boolean isVisisble) {
        if (isVisisble) {
            mCameraCaptureDialogBinding.btnCapture.show();
        } else {
            mCameraCaptureDialogBinding.btnCapture.hide();
        }
    }

    /**
     * Consulted on a RESTART peripheral state; returning true forces a rebind.
     */
    public abstract boolean biometricParametersChanged();

    /**
     * Called when the PreviewView changes size after the provider is ready, before the overlay is
     * recalculated.
     */
    public abstract void onLayoutSizeChanged();

    /**
     * Disables the button, toggles the light with flash(), then starts the 5 second countdown; its
     * end and stopFingerExtractionTimer both toggle the light back.
     */
    protected void startFingerExtractionTimer() {
        mCapturingViewModel.setCaptureButtonState(false);
        flash();
        mFingerExtractionTimer.start();
    }

    /**
     * Acts only once the countdown has set mCaptureRequested, about two seconds in; earlier calls
     * do nothing, and the countdown runs on to its timeout.
     */
    protected void stopFingerExtractionTimer() {
        if (mCaptureRequested) {
            mFingerExtractionTimer.cancel();
            mCapturingViewModel.setCaptureButtonState(true);
            flash();
            mCaptureRequested = false;
        }
    }
}
