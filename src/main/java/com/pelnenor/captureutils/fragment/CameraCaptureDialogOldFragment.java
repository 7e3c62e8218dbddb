/*
 * Full-screen dialog that shows a live preview from the legacy android.hardware.Camera API on a
 * TextureView and hands camera data to a CameraCaptureCallbacks listener. startCamera opens the
 * camera chosen in AppSettings, picks a preview size, fits the preview to the display with a
 * transform matrix and starts a background thread. onPreviewFrame passes at most one pending frame
 * through a one-slot queue to that thread, which calls onFrameCapture. In manual mode no preview
 * callback is set, and only the capture button's takePicture result reaches onImageCapture.
 * Resume, surface availability, configuration changes, camera switches and resolution choices
 * restart the camera by stopCamera then startCamera, and CameraControlCallbacks hear before the
 * preview starts and after frames stop.
 */
package com.pelnenor.captureutils.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.api.CameraCaptureCallbacks;
import com.pelnenor.captureutils.api.CameraControlCallbacks;
import com.pelnenor.captureutils.util.AttributeView;
import com.pelnenor.captureutils.util.CameraOldUtil;
import com.pelnenor.captureutils.util.CameraResolution;
import com.pelnenor.captureutils.util.CameraSettingUtil;
import com.pelnenor.captureutils.util.CameraUtil;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own texture, preview, picture and overlay listener, so every camera event lands on
 * the main-thread methods below, and only the frame thread started by processCameraFrames runs
 * elsewhere.
 */
public class CameraCaptureDialogOldFragment extends DialogFragment implements TextureView.SurfaceTextureListener, Camera.PreviewCallback, Camera.PictureCallback, AttributeView.AttributeViewCallBack {
    private View mainLayout;

    private CameraCaptureCallbacks callbacks;
    private CameraControlCallbacks controlCallbacks;

    private TextureView mTexture;
    private TextView textCameraStatus;
    private AttributeView mAttributeView;

    private int mCameraPreviewWidth;
    private int mCameraPreviewHeight;
    private int mCameraDisplayOrientation;

    private float mScalingFactor;
    private float mDisplayPreviewWidth;
    private float mDisplayPreviewHeight;

    private int mDisplayWidth;
    private int mDisplayHeight;

    private Camera mCamera;
    private Thread thread;

    /**
     * Capacity one: onPreviewFrame's offer fails silently when a frame is already waiting, so at
     * most one frame is ever queued.
     */
    private BlockingQueue<byte[]> imageQueue = new ArrayBlockingQueue<>(1);

    /**
     * Shared with the frame thread, whose loop runs while this is true; stopCamera and a failed
     * startCamera clear it.
     */
    private boolean isActive = true;
    /**
     * Set by onPreviewFrame when it queues a frame and cleared in the frame thread's finally
     * block, so new frames are dropped until the previous one has been handled or the poll has
     * timed out.
     */
    private boolean isFaceProcessing = false;
    private boolean isManualCapture = false;
    private boolean isBarcodeCapture = false;
    /**
     * Set when the resolution dialog is shown and cleared by its dismiss listener; while true,
     * frames are neither queued nor delivered.
     */
    private boolean mIsResolutionDialogOpen = false;

    private String title;
    public String hint;

    private static final String LOG_TAG = "CameraCaptureDialogOldFragment";
    private CameraResolutionDialogFragment mCameraResolutionDialogFragment;
    /**
     * The frame thread holds this lock for its whole loop, so stopCamera's synchronized block
     * waits until that loop has ended.
     */
    private Object objSync = new Object();

    public static final String FRAGMENT_TAG = "CameraCaptureDialogOldFragmentID";

    /**
     * Callbacks live only in fields, not in the arguments Bundle, so a fragment the framework
     * recreates from its arguments has no callbacks until the setters are called again.
     */
    public static CameraCaptureDialogOldFragment newInstance(String title, String hint,
                                                             boolean isManualCapture,
                                                             boolean isBarcodeCapture,
                                                             CameraCaptureCallbacks cb,
                                                             CameraControlCallbacks controlCb) {
        CameraCaptureDialogOldFragment fragment = new CameraCaptureDialogOldFragment();
        Bundle args = new Bundle();
        args.putBoolean("isManualCapture", isManualCapture);
        args.putBoolean("isBarcodeCapture", isBarcodeCapture);
        args.putString("title", title);
        args.putString("hint", hint);
        fragment.setArguments(args);
        fragment.setCameraCaptureCallbacks(cb);
        fragment.setCameraControlCallbacks(controlCb);
        return fragment;
    }

    /**
     * Uses empty title and hint, which makes onViewCreated show the default title for the mode and
     * hide the hint; no control callbacks are set.
     */
    public static CameraCaptureDialogOldFragment newInstance(boolean isManualCapture,
                                                             boolean isBarcodeCapture,
                                                             CameraCaptureCallbacks cb) {
        CameraCaptureDialogOldFragment fragment = new CameraCaptureDialogOldFragment();
        Bundle args = new Bundle();
        args.putBoolean("isManualCapture", isManualCapture);
        args.putBoolean("isBarcodeCapture", isBarcodeCapture);
        args.putString("title", "");
        args.putString("hint", "");
        fragment.setArguments(args);
        fragment.setCameraCaptureCallbacks(cb);
        return fragment;
    }

    public static CameraCaptureDialogOldFragment newInstance(boolean isManualCapture,
                                                             boolean isBarcodeCapture,
                                                             CameraCaptureCallbacks cb,
                                                             CameraControlCallbacks controlCb) {
        CameraCaptureDialogOldFragment fragment = new CameraCaptureDialogOldFragment();
        Bundle args = new Bundle();
        args.putBoolean("isManualCapture", isManualCapture);
        args.putBoolean("isBarcodeCapture", isBarcodeCapture);
        args.putString("title", "");
        args.putString("hint", "");
        fragment.setArguments(args);
        fragment.setCameraCaptureCallbacks(cb);
        fragment.setCameraControlCallbacks(controlCb);
        return fragment;
    }

    private boolean isResolutionDialogOpen() {
        return mCameraResolutionDialogFragment != null && mCameraResolutionDialogFragment.isVisible();
    }

    /**
     * Each call creates and starts a new thread and overwrites the thread field; startCamera calls
     * it once per successful camera lookup.
     */
    private void processCameraFrames() {
        thread = new Thread() {
            @Override
            public void run() {
                synchronized (objSync) {
                    while (isActive) {
                        try {
                            // The one-second timeout lets the loop recheck isActive at least once
                            // a second even when no frames arrive.
                            byte[] data = imageQueue.poll(1000, TimeUnit.MILLISECONDS);
                            // Returning here still runs the finally block, so isFaceProcessing is
                            // cleared on the way out.
                            if (Thread.currentThread().isInterrupted()) return;
                            // Frames that arrive while the resolution dialog is open are taken off
                            // the queue and discarded.
                            if (data != null && callbacks != null && !mIsResolutionDialogOpen) {
                                callbacks.onFrameCapture(data, mCameraPreviewWidth, mCameraPreviewHeight, mCameraDisplayOrientation);
                            }
                        } catch (Exception e) {
                            // Any exception from the listener is logged and the loop continues
                            // with the next frame.
                            LoggerUtil.log(LOG_TAG, "Exception on Camera frame processing: ", e);
                        } finally {
                            // Runs after every poll, including a timed-out one, so a frame dropped
                            // by the open-dialog check cannot leave the gate closed.
                            isFaceProcessing = false;
                        }
                    }
                    LoggerUtil.log(LOG_TAG + "close Test", "thread run1");
                }
            }
        };
        thread.start();
    }

    /**
     * Sets isActive before the frame thread starts, so its loop runs until stopCamera, or a failed
     * camera start, clears the flag. On a missing permission or camera it returns early with a status message and starts no
     * thread or camera.
     */
    private void startCamera() {
        isActive = true;
        if (!CameraUtil.checkPermissions(getActivity())) {
            LoggerUtil.log(LOG_TAG, "Permission not granted!");
            textCameraStatus.setText(getString(R.string.camera_permission_issue));
            textCameraStatus.setVisibility(View.VISIBLE);
            return;
        }


        // Barcode and face capture keep separate camera choices; the pair holds the camera info
        // and the camera id passed to Camera.open.
        Pair<Camera.CameraInfo, Integer> currentCamera;
        if (isBarcodeCapture) {
            currentCamera = AppSettings.getCurrentBarcodeCamera(getActivity());
        } else {
            currentCamera = AppSettings.getCurrentCamera(getActivity());
        }

        if (currentCamera == null) {
            LoggerUtil.log(LOG_TAG, "No cameras available!");
            textCameraStatus.setText(getString(R.string.camera_not_available));
            textCameraStatus.setVisibility(View.VISIBLE);
            return;
        }

        // The thread starts before Camera.open, so if opening fails the catch block's isActive =
        // false is what ends it, within one poll timeout.
        processCameraFrames();

        textCameraStatus.setVisibility(View.INVISIBLE);
        try {
            LoggerUtil.log(LOG_TAG, "Resetting camera");

            int currentCamID = currentCamera.second;
            Camera.CameraInfo camInfo = currentCamera.first;
            mCamera = Camera.open(currentCamID);
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            mDisplayWidth = display.getWidth();
            mDisplayHeight = display.getHeight();

            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size cSize;
            if (isBarcodeCapture) {
                // The requested resolution is read from the settings of the current mode;
                // getPreviewSize decides the size actually used.
                cSize = CameraOldUtil.getPreviewSize(parameters, display, CameraSettingUtil.getBarcodeCamResolution(getActivity()));
            } else {
                cSize = CameraOldUtil.getPreviewSize(parameters, display, CameraSettingUtil.getFaceCamResolution(getActivity()));
            }
            // The chosen size is stored so other code can read the resolution in use.
            AppSettings.setCameraResolution(getActivity(), cSize.width, cSize.height);
            mCameraPreviewWidth = cSize.width;
            mCameraPreviewHeight = cSize.height;
            boolean isMirrored = AppSettings.isMirrored(getActivity());
            int cameraOrientation = AppSettings.getCameraOrientation(getActivity());
            int defaultOrientation = AppSettings.getDisplayRotation(getActivity());

            // This orientation, computed with a display rotation of 0, goes with each frame to the
            // listeners and drives the overlay placement; the preview itself is rotated separately
            // by the stored display rotation on the next line.
            mCameraDisplayOrientation = CameraOldUtil.getCameraDisplayOrientation(camInfo.facing, cameraOrientation, 0);
            mCamera.setDisplayOrientation(defaultOrientation * 90);

            // Aspect-fit scale of the camera image to the display, with width and height swapped
            // for 90 or 270 degrees. Example: display 1080x2160, preview 1280x720 at 90 degrees
            // gives scaleX 1080/720 = 1.5 and scaleY 2160/1280 = 1.6875, so the factor is 1.5 and
            // the preview covers 1080x1920.
            float scaleX = (float) display.getWidth() / ((mCameraDisplayOrientation % 180 == 0) ? mCameraPreviewWidth : mCameraPreviewHeight);
            float scaleY = (float) display.getHeight() / ((mCameraDisplayOrientation % 180 == 0) ? mCameraPreviewHeight : mCameraPreviewWidth);
            mScalingFactor = Math.min(scaleX, scaleY);
            mDisplayPreviewWidth = (int) (mScalingFactor * ((mCameraDisplayOrientation % 180 == 0) ? mCameraPreviewWidth : mCameraPreviewHeight));
            mDisplayPreviewHeight = (int) (mScalingFactor * ((mCameraDisplayOrientation % 180 == 0) ? mCameraPreviewHeight : mCameraPreviewWidth));

            Matrix matrix = new Matrix();

            // Swaps preview width and height when the display rotation is 90 or 270 degrees,
            // matching the rotation given to setDisplayOrientation.
            int previewImageWidth = (defaultOrientation * 90) % 180 == 0 ? mCameraPreviewWidth : mCameraPreviewHeight;
            int previewImageHeight = (defaultOrientation * 90) % 180 == 0 ? mCameraPreviewHeight : mCameraPreviewWidth;

            float scaledPreviewWidth = previewImageWidth;
            float scaledPreviewHeight = previewImageHeight;

            // With a 720x1280 rotated image on a 1080x2160 display, scale = min(1.5, 1.6875) =
            // 1.5, giving 1080x1920.
            float scale = Math.min((float) display.getWidth() / scaledPreviewWidth, (float) display.getHeight() / scaledPreviewHeight);

            scaledPreviewWidth = (int) (previewImageWidth * scale);
            scaledPreviewHeight = (int) (previewImageHeight * scale);
            // Scales relative to the display size around its center, so the 1080x1920 example
            // becomes a factor of 1.0 by 1920/2160 (about 0.89), leaving equal bands above and
            // below.
            matrix.postScale(scaledPreviewWidth / (mDisplayWidth), scaledPreviewHeight / (mDisplayHeight), mDisplayWidth / 2, mDisplayHeight / 2);

            if (isMirrored) {
                // Applied after the fit, so the horizontal flip also pivots on the display center
                // and keeps the preview centered.
                matrix.postScale(-1, 1, mDisplayWidth / 2, mDisplayHeight / 2);
            }

            mTexture.setTransform(matrix);
            mAttributeView.setAttributeViewCallback(this);

            parameters.setPreviewSize(mCameraPreviewWidth, mCameraPreviewHeight);
            // Picture size is set equal to the preview size, so takePicture results carry the same
            // width and height reported to onImageCapture.
            parameters.setPictureSize(mCameraPreviewWidth, mCameraPreviewHeight);
            // Continuous-picture focus is set only when the camera lists it; otherwise the
            // camera's default focus mode stays.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                LoggerUtil.log(LOG_TAG, "Auto focus available!");
            }
            mCamera.setParameters(parameters);

            int[] fpsRange = new int[2];
            // Read back after setParameters, so the range passed to beforePreviewStart is the one
            // the camera reports after the new parameters.
            mCamera.getParameters().getPreviewFpsRange(fpsRange);

            mCamera.setPreviewTexture(mTexture.getSurfaceTexture());
            // In manual capture no preview callback is registered, so the frame thread never
            // receives data and only onPictureTaken delivers images.
            if (!isManualCapture) {
                mCamera.setPreviewCallback(this);
            } else {
                mCamera.setPreviewCallback(null);
            }

            if (controlCallbacks != null) {
                controlCallbacks.beforePreviewStart(camInfo.facing, mCameraPreviewWidth, mCameraPreviewHeight, fpsRange, cameraOrientation, mAttributeView, mScalingFactor, mCameraDisplayOrientation);
            }

            // Size of one YUV 4:2:0 preview frame
            int bufferSize = mCameraPreviewWidth * mCameraPreviewHeight + (int) Math.ceil(mCameraPreviewWidth / 2.0) * (int) Math.ceil(mCameraPreviewHeight / 2.0) * 2;
            // For a 640x480 preview this is 307200 + 320 * 240 * 2 = 460800 bytes; three such
            // buffers are handed to the camera.
            mCamera.addCallbackBuffer(new byte[bufferSize]);
            mCamera.addCallbackBuffer(new byte[bufferSize]);
            mCamera.addCallbackBuffer(new byte[bufferSize]);

            mCamera.startPreview();
            LoggerUtil.log(LOG_TAG, "preview actual size " + mTexture.getWidth() + " x " + mTexture.getHeight());

        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Cannot connect to camera service");
            LoggerUtil.log(LOG_TAG, e.toString());
            // Ends the frame thread already started above, since stopCamera does nothing while
            // mCamera is null.
            isActive = false;
            textCameraStatus.setText(getString(R.string.camera_not_available));
            textCameraStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when no camera is open, including after a failed start, so calling it twice is
     * harmless.
     */
    private void stopCamera() {
        if (mCamera != null) {
            // The preview callback is cleared before release, so onPreviewFrame stops queuing
            // frames for a camera that is going away.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mAttributeView.setAttributeViewCallback(null);

            isActive = false;

            if (controlCallbacks != null) {
                controlCallbacks.beforeFramesStop();
            }

            // Blocks the calling thread until the frame thread leaves its loop, which can take up
            // to the one-second poll timeout plus any onFrameCapture in progress, so
            // onPreviewStopped runs only after the last frame has been handled.
            synchronized(objSync) {
                if (controlCallbacks != null) {
                    controlCallbacks.onPreviewStopped();
                }
            }
        }
    }

    private void restartCamera() {
        // The old camera is released before startCamera opens one again, so reopening the same
        // camera id does not meet an open handle.
        stopCamera();
        startCamera();
    }

    public List<CameraResolution> getCameraResolutions() {
        // Returns an empty list when no camera is open, which the resolution picker then shows as
        // empty.
        return mCamera != null ? CameraOldUtil.getResolutions(mCamera.getParameters()) : new ArrayList<>();
    }

    @Override
    public void onAttributeViewAvailable(int width, int height) {
        // Center the overlay over the preview and flip it vertically
        Matrix matrix = new Matrix();
        // Only the exact values 0, 90, 180 and 270 get a translation; any other orientation leaves
        // the overlay unshifted. Example at 0 degrees: display 1080x2160 with a 1080x1920 preview
        // shifts by (0, 120).
        if (mCameraDisplayOrientation == 0) {
            matrix.postTranslate((mDisplayWidth - mDisplayPreviewWidth) / 2.0f, (mDisplayHeight - mDisplayPreviewHeight) / 2.0f);
        }
        if (mCameraDisplayOrientation == 90) {
            matrix.postTranslate((mDisplayWidth - mDisplayPreviewWidth) / 2.0f, (mDisplayPreviewHeight - mDisplayHeight) / 2.0f);
        }
        if (mCameraDisplayOrientation == 180) {
            matrix.postTranslate((mDisplayPreviewWidth - mDisplayWidth) / 2.0f, (mDisplayPreviewHeight - mDisplayHeight) / 2.0f);
        }
        if (mCameraDisplayOrientation == 270) {
            matrix.postTranslate((mDisplayPreviewWidth - mDisplayWidth) / 2.0f, (mDisplayHeight - mDisplayPreviewHeight) / 2.0f);
        }
        if (AppSettings.isMirrored(getActivity())) {
            // Scales about the display center after translating, so the flip keeps the overlay
            // aligned with the centered preview; mirroring adds the horizontal flip used for the
            // preview.
            matrix.postScale(-1, -1, mDisplayWidth / 2, mDisplayHeight / 2);
        } else {
            matrix.postScale(1, -1, mDisplayWidth / 2, mDisplayHeight / 2);
        }
        mAttributeView.setTransform(matrix);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Restarting recomputes display size, preview fit and overlay inputs for the new
        // configuration.
        restartCamera();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullScreenFragmentTheme);

        // Requires arguments set by a newInstance factory, and title and hint must be non-null
        // because onViewCreated calls length() on them.
        isManualCapture = getArguments().getBoolean("isManualCapture");
        isBarcodeCapture = getArguments().getBoolean("isBarcodeCapture");
        title = getArguments().getString("title");
        hint = getArguments().getString("hint");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera_capture_old_dialog, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        // The camera is released before the framework pause work, and an open resolution dialog is
        // dismissed so it does not outlive the paused camera.
        stopCamera();
        super.onPause();
        if (mIsResolutionDialogOpen) {
            mCameraResolutionDialogFragment.dismiss();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The camera stops its preview after a picture is taken, so it is restarted before the
        // image is passed on.
        if (mCamera != null) {
            mCamera.startPreview();
        }

        if (callbacks != null) {
            callbacks.onImageCapture(data, mCameraPreviewWidth, mCameraPreviewHeight, mCameraDisplayOrientation);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Runs on the camera's callback thread; while one frame is waiting or being processed,
        // every later frame is dropped rather than queued.
        if (!isFaceProcessing && !mIsResolutionDialogOpen) {
            imageQueue.offer(data);
            // Setting the flag after offer means a frame is counted even if offer failed on a full
            // queue; the frame thread's finally clears it again.
            isFaceProcessing = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture arg0, int arg1, int arg2) {
        // The SurfaceTexture exists only from this point, so the camera is restarted here to
        // attach the preview to it.
        stopCamera();
        startCamera();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTexture = (TextureView) view.findViewById(R.id.texture_preview);
        mTexture.setSurfaceTextureListener(this);

        textCameraStatus = (TextView) view.findViewById(R.id.camera_status);
        mAttributeView = (AttributeView) view.findViewById(R.id.attribute_view);
        mainLayout = view.findViewById(R.id.main_layout);

        TextView txtHint = (TextView)view.findViewById(R.id.txt_hint);
        TextView txtTitle = (TextView)view.findViewById(R.id.txt_title);
        // An empty title falls back to the default capture title for the current mode.
        txtTitle.setText((title.length() == 0) ? getString(isBarcodeCapture ? R.string.capture_barcode :R.string.capture_face) : title);

        if (hint.length() > 0) {
            txtHint.setVisibility(View.VISIBLE);
            txtHint.setText(hint);
        } else {
            txtHint.setVisibility(View.GONE);
        }

        FloatingActionButton captureButton = (FloatingActionButton) view.findViewById(R.id.btn_capture);
        // Only shown in manual mode; takePicture delivers its JPEG callback to onPictureTaken on
        // this fragment.
        captureButton.setOnClickListener(v -> {
            if (mCamera != null) {
                mCamera.takePicture(null, null, CameraCaptureDialogOldFragment.this);
            }
        });
        captureButton.setVisibility(isManualCapture ? View.VISIBLE : View.GONE);

        FloatingActionButton switchCameraButton =(FloatingActionButton)view.findViewById(R.id.btn_switch_camera);
        FloatingActionButton changeResolutionButton  =(FloatingActionButton)view.findViewById(R.id.btn_change_resolution);

        // The stored camera choice for the current mode changes first, so the restart opens the
        // newly selected camera.
        switchCameraButton.setOnClickListener(v -> {
            if (isBarcodeCapture) {
                CameraOldUtil.switchBarcodeCamera(getActivity());
            } else {
                CameraOldUtil.switchCamera(getActivity());
            }
            restartCamera();
        });

        changeResolutionButton.setOnClickListener(v -> {
            List<CameraResolution> mCameraResolutions = getCameraResolutions();
            mCameraResolutionDialogFragment = new CameraResolutionDialogFragment();
            mCameraResolutionDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);

            int[] currentResolution = isBarcodeCapture ? CameraSettingUtil.getBarcodeCamResolution(getActivity()) : CameraSettingUtil.getFaceCamResolution(getActivity());

            // Relies on CameraResolution equality to find the saved resolution; when it is not in
            // the list, indexOf gives -1 and the first entry is preselected.
            int selectIndex = mCameraResolutions.indexOf(new CameraResolution(currentResolution[0], currentResolution[1]));
            mCameraResolutionDialogFragment.setCameraResolutions(mCameraResolutions, Math.max(selectIndex, 0), new CameraResolutionDialogFragment.OnItemClickListener() {
                @Override
                public void onItemClick(CameraResolution resolution) {
                    // The choice is saved first, so restartCamera reads it for the capture mode.
                    if (isBarcodeCapture) {
                        CameraSettingUtil.setBarcodeCameraResolution(getActivity(), resolution.getWidth(), resolution.getHeight());
                    } else {
                        CameraSettingUtil.setFaceCameraResolution(getActivity(), resolution.getWidth(), resolution.getHeight());
                    }
                    restartCamera();
                    // Dismissing fires the dismiss listener, which reopens frame delivery after
                    // the camera has restarted.
                    mCameraResolutionDialogFragment.dismiss();
                }
            }, new CameraResolutionDialogFragment.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mIsResolutionDialogOpen = false;
                }
            });
            mCameraResolutionDialogFragment.setCancelable(true);
            mCameraResolutionDialogFragment.show(getActivity().getFragmentManager(), "Select  camera resolution");
            // Set after show, so frames already being processed may still complete, but new frames
            // are held back until the dialog is dismissed.
            mIsResolutionDialogOpen = true;
        });

        if (controlCallbacks != null) {
            // Runs once the views and button listeners are wired, before any camera start
            // triggered by resume or surface availability.
            controlCallbacks.onFragmentCreated();
        }
    }

    public void setCameraCaptureCallbacks(CameraCaptureCallbacks cb) {
        callbacks = cb;
    }

    public void setCameraControlCallbacks(CameraControlCallbacks cb) {
        controlCallbacks = cb;
    }
}
