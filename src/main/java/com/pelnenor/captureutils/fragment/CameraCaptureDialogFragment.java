/*
 * Shows a full-screen CameraX dialog that either captures single images on a button press or
 * streams analysis frames to callbacks. onResume gets the camera provider, and bindPreview binds a
 * preview plus either an ImageCapture use case (manual mode) or an ImageAnalysis use case; onPause
 * unbinds through stopCamera. In streaming mode the analyzer runs on a single-thread executor and
 * hands at most one frame at a time to a worker thread through a one-slot queue, keeping the image
 * open until the worker closes it. In face streaming mode the overlay view is sized to match the
 * preview and reported to the control callbacks before frames start.
 */
package com.pelnenor.captureutils.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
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
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.util.concurrent.ListenableFuture;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.api.CameraCaptureCallbacks;
import com.pelnenor.captureutils.api.CameraControlCallbacks;
import com.pelnenor.captureutils.util.CameraResolution;
import com.pelnenor.captureutils.util.CameraSettingUtil;
import com.pelnenor.captureutils.util.CameraUtil;
import com.pelnenor.captureutils.util.GraphicOverlayView;
import com.pelnenor.captureutils.util.NCheckFrame;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Configuration comes from the arguments bundle built by newInstance, while callbacks live only in
 * fields set through the setters, so they are not part of the saved arguments.
 */
public class CameraCaptureDialogFragment extends DialogFragment {
    private static final String LOG_TAG = CameraCaptureDialogFragment.class.getSimpleName();
    private static final int BYTES_PER_RGB_PIXEL = 3;
    public static final String FRAGMENT_TAG = "CameraCaptureDialogFragmentID";

    /**
     * Runs both the analyzer and the manual capture callbacks, so analyze and onCaptureSuccess
     * each run one at a time on the same background thread.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    private boolean isManualCapture = false;
    private boolean isBarcodeCapture = false;
    private String title;
    public String hint;
    private boolean mIsResolutionDialogOpen = false;

    private Preview preview = null;
    private ImageAnalysis imageAnalysis = null;
    private ImageCapture imageCapture = null;

    private PreviewView mPreviewView;
    private TextView textCameraStatus;
    private CameraCaptureCallbacks callbacks;
    private CameraControlCallbacks controlCallbacks;

    private FloatingActionButton captureButton;
    private FloatingActionButton switchCameraButton;
    private FloatingActionButton changeResolutionButton;

    private GraphicOverlayView graphicOverlayView;

    private ProcessCameraProvider cameraProvider;
    private Camera camera;
    private OrientationEventListener orientationEventListener;
    private ImageCapture.OnImageCapturedCallback captureCallback;

    /**
     * Set by the analyzer when a frame is queued and cleared by the worker after each poll, so at
     * most one frame is waiting or being handled at once.
     */
    private boolean isFaceProcessing = false;
    /**
     * Loop condition of the worker thread; startCamera sets it true and stopCamera sets it false,
     * so the worker exits within about one poll timeout.
     */
    private boolean isActive = true;
    /**
     * Held by the worker for its whole loop; stopCamera locks it to wait until the worker has
     * exited.
     */
    private Object objSync = new Object();

    /**
     * One slot only; the isFaceProcessing gate keeps the analyzer from adding while a frame is
     * pending, because add throws when the queue is full.
     */
    private BlockingQueue<NCheckFrame> frameQueue = new ArrayBlockingQueue<NCheckFrame>(1);

    /**
     * The image behind the queued frame. The worker closes it once the frame has been handled.
     */
    private volatile ImageProxy pendingImage = null;

    private CameraResolutionDialogFragment cameraResolutionDialogFragment;

    /**
     * Builds a dialog with both callback interfaces; title and hint must be non-null because
     * onViewCreated calls length on them.
     */
    public static CameraCaptureDialogFragment newInstance(String title, String hint, boolean isManualCapture, boolean isBarcodeCapture, CameraCaptureCallbacks callbacks, CameraControlCallbacks controlCallbacks) {
        CameraCaptureDialogFragment f = new CameraCaptureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isManualCapture", isManualCapture);
        bundle.putBoolean("isBarcodeCapture", isBarcodeCapture);
        bundle.putString("title", title);
        bundle.putString("hint", hint);
        f.setArguments(bundle);
        f.setCameraCaptureCallbacks(callbacks);
        f.setCameraControlCallbacks(controlCallbacks);
        return f;
    }

    /**
     * Same as the first factory but sets no control callbacks, so every controlCallbacks hook is
     * skipped.
     */
    public static CameraCaptureDialogFragment newInstance(String title, String hint, boolean isManualCapture, boolean isBarcodeCapture, boolean isInfo, CameraCaptureCallbacks callbacks) {
        CameraCaptureDialogFragment f = new CameraCaptureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isManualCapture", isManualCapture);
        bundle.putBoolean("isBarcodeCapture", isBarcodeCapture);
        bundle.putString("title", title);
        bundle.putString("hint", hint);
        f.setArguments(bundle);
        f.setCameraCaptureCallbacks(callbacks);
        return f;
    }

    /**
     * Uses an empty title and hint, so the view shows the default title for the mode and hides the
     * hint line.
     */
    public static CameraCaptureDialogFragment newInstance(boolean isManualCapture, boolean isBarcodeCapture, CameraCaptureCallbacks callbacks, CameraControlCallbacks controlCallbacks) {
        CameraCaptureDialogFragment f = new CameraCaptureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isManualCapture", isManualCapture);
        bundle.putBoolean("isBarcodeCapture", isBarcodeCapture);
        bundle.putString("title", "");
        bundle.putString("hint", "");
        f.setArguments(bundle);
        f.setCameraCaptureCallbacks(callbacks);
        f.setCameraControlCallbacks(controlCallbacks);
        return f;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFullScreenFragmentTheme);
        // Arguments must exist, so the fragment has to come from one of the newInstance factories.
        isManualCapture = getArguments().getBoolean("isManualCapture");
        isBarcodeCapture = getArguments().getBoolean("isBarcodeCapture");
        title = getArguments().getString("title");
        hint = getArguments().getString("hint");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LoggerUtil.log(LOG_TAG, "onConfigurationChanged");
        // Passes the current display rotation to whichever use cases exist; each field is null
        // before bindPreview runs or when the current mode does not use it.
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera_capture_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPreviewView = (PreviewView) view.findViewById(R.id.camera);
        textCameraStatus = (TextView) view.findViewById(R.id.camera_status);
        graphicOverlayView = (GraphicOverlayView) view.findViewById(R.id.graphicOverlayView);

        TextView textTitle = (TextView) view.findViewById(R.id.txt_title);
        TextView txtHint = (TextView) view.findViewById(R.id.txt_hint);

        mPreviewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
        // Flipping the view horizontally mirrors only the on-screen picture; analysis and capture
        // images are not affected.
        if (AppSettings.isMirrored(getActivity())) {
            mPreviewView.setScaleX(-1f);
        }
        // An empty title falls back to the barcode or face capture string for the mode.
        textTitle.setText(title.length() == 0 ? getString(isBarcodeCapture ? R.string.capture_barcode : R.string.capture_face) : title);
        if (hint.length() > 0) {
            txtHint.setVisibility(View.VISIBLE);
            txtHint.setText(hint);
        } else {
            txtHint.setVisibility(View.GONE);
        }

        captureButton = (FloatingActionButton) view.findViewById(R.id.btn_capture);
        // Manual capture is the only mode with a visible shutter button.
        captureButton.setVisibility(isManualCapture ? View.VISIBLE : View.GONE);

        switchCameraButton = (FloatingActionButton) view.findViewById(R.id.btn_switch_camera);
        changeResolutionButton = (FloatingActionButton) view.findViewById(R.id.btn_change_resolution);
        switchCameraButton.setOnClickListener(v -> {
            // A result of -1 leaves the current binding in place; any other id triggers a rebind
            // through restartCamera.
            int cameraId = CameraUtil.switchCamera(getActivity(), isBarcodeCapture, cameraProvider);
            if (cameraId != -1) {
                restartCamera();
            }
        });
        changeResolutionButton.setOnClickListener(v -> {
            // Offered only once a camera is bound; the open flag stops a second dialog from
            // opening while one is showing.
            if (camera != null) {
                List<CameraResolution> resolutionList = CameraUtil.getAvailableResolutions(getActivity(), isBarcodeCapture, cameraProvider);
                if (mIsResolutionDialogOpen) {
                    return;
                }
                if (resolutionList.size() > 0) {

                    cameraResolutionDialogFragment = new CameraResolutionDialogFragment();
                    cameraResolutionDialogFragment.setStyle(STYLE_NORMAL, R.style.CustomDialog);

                    int[] resolution = isBarcodeCapture ? CameraSettingUtil.getBarcodeCamResolution(getActivity()) : CameraSettingUtil.getFaceCamResolution(getActivity());
                    CameraResolution selectedResolution = new CameraResolution(resolution[0], resolution[1]);
                    // The saved size is matched by CameraResolution equality; if it is not in the
                    // list, indexOf returns -1 and Math.max selects the first entry instead.
                    int selectedIndex = resolutionList.indexOf(selectedResolution);

                    cameraResolutionDialogFragment.setCameraResolutions(resolutionList, Math.max(selectedIndex, 0), (item) -> {
                        // The choice is saved for the current mode and the camera rebinds with it;
                        // the dismiss listener below then clears the open flag.
                        if (isBarcodeCapture) {
                            CameraSettingUtil.setBarcodeCameraResolution(getActivity(), item.getWidth(), item.getHeight());
                        } else {
                            CameraSettingUtil.setFaceCameraResolution(getActivity(), item.getWidth(), item.getHeight());
                        }
                        restartCamera();

                        cameraResolutionDialogFragment.dismiss();

                    }, () -> {
                        mIsResolutionDialogOpen = false;
                    });
                    cameraResolutionDialogFragment.setCancelable(true);
                    cameraResolutionDialogFragment.show(getActivity().getFragmentManager(), "Select  camera resolution");
                    // Set after show so the analyzer and the capture button ignore frames and taps
                    // while the dialog is up.
                    mIsResolutionDialogOpen = true;
                }
            }
        });

        orientationEventListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int orientation) {
            }
        };


        if (controlCallbacks != null)
            controlCallbacks.onFragmentCreated();

        // Reacts only to real size changes of the preview view, for example after rotation, and
        // only in face streaming mode once a provider exists: the control callbacks are told that
        // frames and preview stopped, then the overlay is resized and beforePreviewStart is sent
        // again with the new size.
        mPreviewView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            boolean sizeChanged = right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop;
            if (sizeChanged) {
                if (cameraProvider != null) {
                    if (!isBarcodeCapture && !isManualCapture) {
                        if (controlCallbacks != null) {
                            controlCallbacks.beforeFramesStop();
                            controlCallbacks.onPreviewStopped();
                        }
                        initializeGraphicOverlayView();
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread from startCamera's listener. Each call drops the old use case
     * references and builds new ones for the current camera and saved resolution; any exception is
     * only logged, leaving the view as far as it got.
     */
    private void bindPreview(ProcessCameraProvider cameraProvider) {
        try {
            int cameraId = CameraUtil.getCurrentCamera(getActivity(), isBarcodeCapture, cameraProvider);
            // No usable camera: both the status text and the preview are hidden, so the dialog
            // shows neither.
            if (cameraId == -1) {
                textCameraStatus.setVisibility(View.GONE);
                mPreviewView.setVisibility(View.GONE);
                return;
            }
            textCameraStatus.setVisibility(View.GONE);
            mPreviewView.setVisibility(View.VISIBLE);
            preview = null;
            imageAnalysis = null;
            imageCapture = null;

            CameraSelector cameraSelector = new CameraSelector.Builder().d(cameraId).b();
            int rotation = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            CameraResolution resolution = CameraUtil.getPreviewSize(getActivity(), isBarcodeCapture, cameraProvider);

            // Rotation 0 or 2 (Surface.ROTATION_0 or ROTATION_180) swaps width and height, so a
            // saved 640x480 becomes Size(480, 640) for the upright display; in landscape it stays
            // 640x480.
            Size size = rotation == 0 || rotation == 2 ?
                    new Size(resolution.getHeight(), resolution.getWidth()) :
                    new Size(resolution.getWidth(), resolution.getHeight());
            preview = new Preview.Builder().a(size).e();

            // Sharing the PreviewView viewport through the UseCaseGroup gives all bound use cases
            // the same visible crop as the preview.
            ViewPort viewPort = mPreviewView.getViewPort();
            UseCaseGroup useCaseGroupBuilder;
            if (isManualCapture) {
                imageCapture = new ImageCapture.Builder().a(size).e();
                // Manual mode binds the preview plus still capture; each captured image goes to
                // processImage.
                useCaseGroupBuilder = new UseCaseGroup.Builder().addUseCase(preview).addUseCase(imageCapture).setViewPort(viewPort).b();
                captureCallback = new ImageCapture.OnImageCapturedCallback() {
                    @Override
                    public void onCaptureSuccess(@NonNull ImageProxy image) {
                        super.onCaptureSuccess(image);
                        processImage(image);
                    }

                    @Override
                    public void onError(@NonNull ImageCaptureException exception) {
                        super.onError(exception);
                    }
                };
            } else {
                // Starts a new worker thread for this binding before the analyzer can queue
                // frames.
                processCameraFrames();

                imageAnalysis = new ImageAnalysis.Builder().h(0).j(2).a(size).e();
                imageAnalysis.setAnalyzer(executor, new ImageAnalysis.Analyzer() {
                    @Override
                    public void analyze(@NonNull ImageProxy image) {
                        // Frames that arrive while the resolution dialog is open are closed at
                        // once and not passed on.
                        if (mIsResolutionDialogOpen) {
                            image.close();
                            return;
                        }
                        processImageFrames(image);
                    }
                });
                useCaseGroupBuilder = new UseCaseGroup.Builder().addUseCase(preview).addUseCase(imageAnalysis).setViewPort(viewPort).b();
            }

            preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());

            // Done before binding, so the control callbacks get the overlay geometry before any
            // frame can arrive.
            if (!isBarcodeCapture && !isManualCapture) {
                initializeGraphicOverlayView();
            }

            camera = cameraProvider.bindToLifecycle(getActivity(), cameraSelector, useCaseGroupBuilder);

            // A null camera shows the not-available message and skips the touch and capture
            // wiring.
            if (camera == null) {
                LoggerUtil.log(LOG_TAG, "No cameras available!");
                textCameraStatus.setText(getString(R.string.camera_not_available));
                textCameraStatus.setVisibility(View.VISIBLE);
                return;
            }
            // Add touch listener for auto focus
            CameraControl cameraControl = camera.b();
            // A tap starts focus and metering at the touched point in view coordinates; returning
            // true consumes the touch.
            mPreviewView.setOnTouchListener((view, event) -> {
                MeteringPoint point = mPreviewView.getMeteringPointFactory().createPoint(event.getX(), event.getY());
                FocusMeteringAction focusAction = new FocusMeteringAction.Builder(point).b();
                cameraControl.startFocusAndMetering(focusAction);
                return true;
            });
            // Add action listener for manual capturing
            captureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mIsResolutionDialogOpen) {
                        imageCapture.takePicture(executor, captureCallback);
                    }
                }
            });
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on bindPreview: ", e);
        }
    }


    /**
     * Manual capture path. The image is closed as soon as onImageCaptured returns, so the frame's
     * image data can be used only inside that callback; a null frame from an unsupported format is
     * dropped without a callback.
     */
    private void processImage(ImageProxy image) {
        if (isManualCapture) {
            NCheckFrame nCheckFrame = createNCheckFrame(image);
            if (nCheckFrame != null && callbacks != null) {
                callbacks.onImageCaptured(nCheckFrame);
            }
        }
        image.close();
    }

    /**
     * Streaming path. When no frame is pending and the format is supported, the image is kept open
     * in pendingImage, its frame is queued for the worker, and isFaceProcessing then blocks
     * further queuing; otherwise the image is closed at once so analysis keeps going.
     */
    private void processImageFrames(ImageProxy image) {
        if (!isManualCapture) {
            if (!isFaceProcessing) {
                NCheckFrame nCheckFrame = createNCheckFrame(image);
                if (nCheckFrame != null) {
                    // pendingImage is set before the frame is queued, so the worker finds the
                    // matching image to close.
                    pendingImage = image;
                    frameQueue.add(nCheckFrame);
                    isFaceProcessing = true;
                    // The frame reads the image buffer directly, so the worker closes the image
                    // after the frame has been handled.
                    return;
                }
            }
            // CameraX delivers no further analysis frames until the current ImageProxy is closed.
            image.close();
        } else {
            image.close();
        }
    }

    /**
     * JPEG and RGBA_8888 images become frames through different constructors, and the RGBA one
     * also gets width and height; any other format, or a null image, returns null.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private NCheckFrame createNCheckFrame(ImageProxy image) {
        if (image != null) {
            if (image.getFormat() == ImageFormat.JPEG) {
                return new NCheckFrame(image.e()[0].b(), image.T().b(), image.getFormat());
            } else if (image.getFormat() == PixelFormat.RGBA_8888) {
                return new NCheckFrame(image.e()[0].b(), image.getWidth(), image.getHeight(),
                        image.e()[0].c(), image.T().b(), image.getFormat());
            }
        }
        return null;
    }

    /**
     * Worker loop: waits up to one second for a queued frame, passes it to onFrameCaptured, then
     * closes its image even if the callback throws. The outer finally clears isFaceProcessing on
     * every pass, including timeouts, so the analyzer can queue again. Because the whole loop
     * holds objSync, stopCamera's synchronized block waits until this loop sees isActive false.
     */
    private void processCameraFrames() {
        new Thread() {
            public void run() {
                synchronized (objSync) {
                    while (isActive) {
                        try {
                            // The timeout lets the loop recheck isActive at least once a second
                            // when no frames arrive, for example after stopCamera.
                            NCheckFrame frame = frameQueue.poll(1000, TimeUnit.MILLISECONDS);
                            if (frame != null) {
                                try {
                                    if (callbacks != null) {
                                        callbacks.onFrameCaptured(frame);
                                    }
                                } finally {
                                    ImageProxy frameImage = pendingImage;
                                    pendingImage = null;
                                    if (frameImage != null) {
                                        frameImage.close();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LoggerUtil.log(LOG_TAG, "Exception on Camera frame processing: ", e);
                        } finally {
                            isFaceProcessing = false;
                        }
                    }
                    LoggerUtil.log(LOG_TAG + "close Test", "thread run1");
                }
            }
        }.start();
    }

    /**
     * Recomputes the upright preview size the same way bindPreview does, sizes the overlay to the
     * fitted area and centres it over the preview so that drawn graphics line up with the image,
     * then reports the camera id, size, overlay and rotations to beforePreviewStart.
     */
    private void initializeGraphicOverlayView() {
        LoggerUtil.log(LOG_TAG, "initializeGraphicOverlayView");
        CameraResolution resolution = CameraUtil.getPreviewSize(getActivity(), isBarcodeCapture, cameraProvider);
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        Size size = (rotation == 0 || rotation == 2 ?
                new Size(resolution.getHeight(), resolution.getWidth()) :
                new Size(resolution.getWidth(), resolution.getHeight()));

        if (!isBarcodeCapture) {
            Size viewSize = calculateTextureViewSize(size);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewSize.getWidth(), viewSize.getHeight());
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            graphicOverlayView.setLayoutParams(layoutParams);
            int cameraID = CameraUtil.getCurrentCamera(getActivity(), isBarcodeCapture, cameraProvider);
            int sensorOrientation = CameraUtil.getSensorOrientation(getActivity(), isBarcodeCapture, cameraProvider);
            // Combines the sensor orientation with the display rotation through CameraUtil to get
            // the rotation reported to the callbacks.
            int actualRotation = CameraUtil.getEffectiveImageRotation(sensorOrientation, rotation);
            if (controlCallbacks != null)
                controlCallbacks.beforePreviewStart(cameraID, size.getWidth(), size.getHeight(), graphicOverlayView, size, actualRotation, sensorOrientation);
        }

    }


    /**
     * Scales previewSize to fit the preview view while keeping its aspect ratio, matching either
     * the view width or the view height. Example: a 480x640 size in a 1080x1920 view takes the
     * width branch, giving 1080 wide and 640/480*1080 = 1440 high. A 500x2000 size in the same
     * view is narrower and taller, so it takes the height branch: 500/2000*1920 = 480 by 1920.
     */
    private Size calculateTextureViewSize(Size previewSize) {
        int previewWidth = mPreviewView.getWidth();
        int previewHeight = mPreviewView.getHeight();
        float textureWidth = previewSize.getWidth();
        float textureHeight = previewSize.getHeight();
        float newWidth, newHeight;
        // When both sides are larger, the side that overshoots more is fitted. Otherwise a size
        // that is only taller fits height, one that is only wider fits width, and one smaller on
        // both sides fits width unless its width gap exceeds its height gap.
        if ((textureWidth > previewWidth && textureHeight > previewHeight)
                ? (textureWidth - previewWidth > textureHeight - previewHeight)
                : !(textureWidth <= previewWidth && textureHeight > previewHeight)
                && ((textureWidth > previewWidth && textureHeight <= previewHeight)
                || !(previewWidth - textureWidth > previewHeight - textureHeight))) {
            newWidth = previewWidth;
            newHeight = textureHeight / textureWidth * previewWidth;
        } else {
            newWidth = textureWidth / textureHeight * previewHeight;
            newHeight = previewHeight;
        }
        LoggerUtil.log(LOG_TAG, "resolution w * h " + previewSize.getWidth() + "*" + previewSize.getHeight());
        LoggerUtil.log(LOG_TAG, "preview  w * h " + mPreviewView.getWidth() + "*" + mPreviewView.getHeight());
        LoggerUtil.log(LOG_TAG, "new size float w * h " + newWidth + "*" + newHeight);
        LoggerUtil.log(LOG_TAG, "new size int  w * h " + Math.round(newWidth) + "*" + Math.round(newHeight));
        // Rounding to whole pixels can shift the aspect ratio slightly, for example 583.33 becomes
        // 583.
        return new Size(Math.round(newWidth), Math.round(newHeight));
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Unbinds and stops the worker before the fragment pauses, and closes a resolution dialog that
     * is still open.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
        if (mIsResolutionDialogOpen) {
            cameraResolutionDialogFragment.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding again on every resume pairs with the unbind in onPause.
        startCamera();
    }

    /**
     * isActive is set before the provider is fetched, so the worker started in bindPreview keeps
     * looping. Without camera permission only the status message is shown and nothing is bound.
     */
    private void startCamera() {
        isActive = true;
        if (!CameraUtil.checkPermissions(getActivity())) {
            LoggerUtil.log(LOG_TAG, "Permission not granted!");
            textCameraStatus.setText(getString(R.string.camera_permission_issue));
            textCameraStatus.setVisibility(View.VISIBLE);
            return;
        }
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(getActivity());
        // The listener runs on the main executor, so bindPreview touches views on the UI thread.
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    cameraProvider = cameraProviderFuture.get();
                    bindPreview(cameraProvider);
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, ContextCompat.getMainExecutor(getActivity()));
    }

    /**
     * Used after a camera switch or a resolution change; stopCamera's wait for any old worker
     * finishes before startCamera sets isActive true again.
     */
    private void restartCamera() {
        stopCamera();
        startCamera();
    }

    /**
     * Order matters: setting isActive false lets the worker leave its loop, beforeFramesStop is
     * sent before the provider call, and onPreviewStopped is sent only after objSync is acquired,
     * that is, after the worker has exited. This can block the calling thread for about one poll
     * timeout plus any onFrameCaptured call still running.
     */
    private void stopCamera() {
        isActive = false;
        if (controlCallbacks != null)
            controlCallbacks.beforeFramesStop();
        if (cameraProvider != null) {
            cameraProvider.n();
        }
        synchronized (objSync) {
            if (controlCallbacks != null)
                controlCallbacks.onPreviewStopped();
        }
    }

    private boolean isResolutionDialogOpen() {
        return cameraResolutionDialogFragment != null && cameraResolutionDialogFragment.isVisible();
    }

    /**
     * Read by the worker and the capture path on background threads, so it should be set before
     * frames start.
     */
    public void setCameraCaptureCallbacks(CameraCaptureCallbacks listener) {
        this.callbacks = listener;
    }

    public void setCameraControlCallbacks(CameraControlCallbacks listener) {
        this.controlCallbacks = listener;
    }

}
