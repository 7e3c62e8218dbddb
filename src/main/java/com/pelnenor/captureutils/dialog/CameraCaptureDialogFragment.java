/*
 * Shows a CameraX preview inside a dialog and hands camera frames to subclass hooks, either
 * continuously through image analysis or on demand through still capture. onCreate reads the
 * arguments and resets the CapturingViewModel. onResume starts the camera once the permission
 * check has completed. startCamera then gets the ProcessCameraProvider asynchronously, and
 * bindPreview binds the preview plus an ImageCapture in manual mode or an ImageAnalysis otherwise.
 * The view model is the shared state: this class posts camera state changes to it, and its
 * LiveData drives stop, start and restart, the capture button and barcode results. Frames go on
 * only while readyForNextEvent() is true and no resolution dialog is open.
 */
package com.pelnenor.captureutils.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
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
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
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
import androidx.lifecycle.ViewModelProvider;

import com.google.common.util.concurrent.ListenableFuture;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.databinding.FragmentCameraCaptureDialogBinding;
import com.pelnenor.captureutils.util.CameraResolution;
import com.pelnenor.captureutils.util.CameraSettingUtil;
import com.pelnenor.captureutils.util.CameraState;
import com.pelnenor.captureutils.util.CameraStateData;
import com.pelnenor.captureutils.util.CameraUtil;
import com.pelnenor.captureutils.util.NCheckFrame;
import com.pelnenor.captureutils.util.PeripheralState;
import com.pelnenor.captureutils.viewmodel.CapturingViewModel;
import com.pelnenor.commonutils.bo.PermissionRequest;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.dialog.PermissionRequestDialogFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Subclasses supply the frame consumer, the readiness gate, the parameter-change check and the
 * layout-change reaction. Everything else, from binding and permissions to the UI, is handled
 * here.
 */
public abstract class CameraCaptureDialogFragment extends PermissionRequestDialogFragment {

	private static final String LOG_TAG = CameraCaptureDialogFragment.class.getSimpleName();
	public static final String FRAGMENT_TAG = "CameraCaptureDialogFragmentID";
	protected FragmentCameraCaptureDialogBinding mCameraCaptureDialogBinding;
	private ProcessCameraProvider cameraProvider;
	private Camera camera;
	private OrientationEventListener orientationEventListener;

	private String title;
	private String hint;

	/**
	 * Set by onDismiss and cleared again by onResume. While it is true, processImageFrames drops
	 * analysis frames without processing them.
	 */
	protected boolean isDialogDismissed = false;
	protected DeviceViewModel mDeviceViewModel;
	protected CapturingViewModel mCapturingViewModel;
	protected boolean isBarcodeCapture = false;
	/**
	 * Set to true right after the resolution dialog is shown, and back to false only by that
	 * dialog's dismiss callback. While it is true, analysis frames are closed unprocessed and
	 * capture requests are ignored.
	 */
	protected boolean mIsResolutionDialogOpen = false;

	protected BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback;

	private Preview preview = null;
	private ImageAnalysis imageAnalysis = null;
	private ImageCapture imageCapture = null;
	/**
	 * Built in bindPreview only in manual mode. Both the capture button and the image-capture
	 * LiveData observer pass it to takePicture.
	 */
	private ImageCapture.OnImageCapturedCallback captureCallback;
	/**
	 * A single thread runs the analyzer and the capture callbacks one at a time, off the main
	 * thread, so frames never overlap in processing.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();
	protected boolean isManualCapture = false;
	private CameraResolutionDialogFragment cameraResolutionDialogFragment;

	/**
	 * Gate checked before each frame is passed on; when it returns false the frame is dropped, or
	 * in manual mode the capture button is re-enabled.
	 */
	@Deprecated
	public abstract boolean readyForNextEvent();

	/**
	 * Consulted on a RESTART peripheral state; returning true forces a rebind even when the
	 * authorization state matches.
	 */
	public abstract boolean biometricParametersChanged();

	public abstract void processImage(NCheckFrame frame);

	/**
	 * Called when the preview view's width or height changes after a provider exists, just before
	 * the overlay is resized.
	 */
	public abstract void onLayoutSizeChanged();

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LoggerUtil.log(LOG_TAG, "onConfigurationChanged");
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();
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
		Bundle args = getArguments();
		isManualCapture = args.getBoolean("isManualCapture");
		isBarcodeCapture = args.getBoolean("isBarcodeCapture");
		title = args.getString("title");
		hint = args.getString("hint");
		mCapturingViewModel = new ViewModelProvider(CameraCaptureDialogFragment.this).get(CapturingViewModel.class);
		mCapturingViewModel.reset();
		mCapturingViewModel.setManualCapture(isManualCapture);
		mCapturingViewModel.setCameraState(new CameraStateData(CameraState.NOT_STARTED));
		// Scoped to the activity, unlike the capturing view model, so this instance is shared with
		// the host.
		mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		mCameraCaptureDialogBinding = FragmentCameraCaptureDialogBinding.inflate(inflater, container, false);
		return mCameraCaptureDialogBinding.getRoot();
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		isDialogDismissed = true;
	}

	@Override
	public void onPause() {
		stopCamera();

		if (mIsResolutionDialogOpen) {
			cameraResolutionDialogFragment.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// The camera is not started until the base permission flow has set
		// mPermissionCheckCompleted. startCamera clears that flag when the permission is missing.
		super.onResume();
		isDialogDismissed = false;
		if (!mPermissionCheckCompleted) {
			return;
		}
		startCamera();
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// COMPATIBLE mode makes PreviewView render through a TextureView, which honours view
		// transforms such as the negative scale used for mirroring.
		mCameraCaptureDialogBinding.camera.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
		if (AppSettings.isMirrored(getActivity())) {
			mCameraCaptureDialogBinding.camera.setScaleX(-1f);
		}

		Toolbar topAppBar = mCameraCaptureDialogBinding.viewAppBar.topAppBar;
		// An empty title falls back to the default title for barcode or face mode.
		if (title.length() == 0) {
			topAppBar.setTitle(getString((isBarcodeCapture) ? R.string.capture_barcode_title : R.string.capture_face_title));
		} else {
			topAppBar.setTitle(title);
		}
		topAppBar.inflateMenu(R.menu.dialog_close_menu);
		topAppBar.setOnMenuItemClickListener(menuItem -> {
			if (menuItem.getItemId() == R.id.action_close_menu) {
				dismiss();
			}
			return true;
		});

		if (hint.length() > 0) {
			mCameraCaptureDialogBinding.txtHint.setVisibility(View.VISIBLE);
			mCameraCaptureDialogBinding.txtHint.setText(hint);
		} else {
			mCameraCaptureDialogBinding.txtHint.setVisibility(View.GONE);
		}

		mCameraCaptureDialogBinding.btnCapture.setVisibility(isManualCapture ? View.VISIBLE : View.GONE);

		mCameraCaptureDialogBinding.btnSwitchCamera.setOnClickListener(e -> {
			// switchCamera returns -1 when no switch took place; any other value means the
			// selection changed, so the use cases are rebound.
			int camera = CameraUtil.switchCamera(getActivity(), isBarcodeCapture, cameraProvider);
			if (camera != -1) {
				restartCamera();
			}
		});

		mCameraCaptureDialogBinding.btnChangeResolution.setOnClickListener(e -> {
			// Resolutions are offered only once a camera is bound. A second tap while the dialog
			// is open does nothing.
			if (camera != null) {
				List<CameraResolution> camList = CameraUtil.getAvailableResolutions(getActivity(), isBarcodeCapture, cameraProvider);
				if (mIsResolutionDialogOpen) {
					return;
				}
				if (camList.size() > 0) {
					cameraResolutionDialogFragment = new CameraResolutionDialogFragment();
					int[] res = isBarcodeCapture ? CameraSettingUtil.getBarcodeCamResolution(getActivity()) : CameraSettingUtil.getFaceCamResolution(getActivity());
					CameraResolution current = new CameraResolution(res[0], res[1]);
					int selectedIndex = camList.indexOf(current);
					// indexOf relies on CameraResolution equality. If the saved resolution is not
					// in the list, -1 is clamped to 0 so the first entry is preselected; for
					// example, a saved 1920x1080 missing from [1280x720, 640x480] selects
					// 1280x720.
					selectedIndex = Math.max(selectedIndex, 0);
					cameraResolutionDialogFragment.setCameraResolutions(camList, selectedIndex,
							(resolution) -> {
								if (isBarcodeCapture) {
									CameraSettingUtil.setBarcodeCameraResolution(getActivity(), resolution.getWidth(), resolution.getHeight());
								} else {
									CameraSettingUtil.setFaceCameraResolution(getActivity(), resolution.getWidth(), resolution.getHeight());
								}
								restartCamera();
								cameraResolutionDialogFragment.dismiss();
							},
							() -> {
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
			public void onOrientationChanged(int i) {
			}
		};

		// Reacts only to a real size change and only after a provider exists, because the overlay
		// sizing queries CameraUtil with cameraProvider.
		mCameraCaptureDialogBinding.camera.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
			boolean widthChange = (right - left) != (oldRight - oldLeft);
			boolean heightChange = (bottom - top) != (oldBottom - oldTop);
			if ((widthChange || heightChange) && cameraProvider != null) {
				onLayoutSizeChanged();
				initializeGraphicOverlayView();
			}
		});

		mCapturingViewModel.getCaptureButtonVisibleStateLiveData().observe(getViewLifecycleOwner(), (state) -> showCaptureButton(state));

		mCapturingViewModel.getCaptureButtonEnableStateLiveData().observe(getViewLifecycleOwner(), (state) -> {
			if (isManualCapture) {
				mCameraCaptureDialogBinding.btnCapture.setEnabled(state);
			}
		});

		mCapturingViewModel.getPeripheralStateMutableLiveData().observe(getViewLifecycleOwner(), (state) -> {
			switch (state) {
				case STOP:
					stopCamera();
					break;
				case START:
					startCamera();
					break;
				case RESTART:
					// Rebinds when the authorization and the camera state disagree, for example
					// authorized but still UNAUTHORIZED, or unauthorized but PREVIEWING, or when
					// the subclass reports changed parameters. Otherwise a RESTART is ignored.
					if ((mCapturingViewModel.previewAuthorize() && mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.UNAUTHORIZED)
							|| (!mCapturingViewModel.previewAuthorize() && mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.PREVIEWING)
							|| biometricParametersChanged()) {
						restartCamera();
					}
					break;
				default:
					break;
			}
		});

		mCapturingViewModel.getBarcodeCaptureLiveData().observe(getViewLifecycleOwner(), (barcode) -> {
			LoggerUtil.log(LOG_TAG, "Barcode detected: " + barcode);
			// Without a callback the barcode is only logged and the dialog stays open; with one,
			// the callback runs before dismissal.
			if (barcodeCaptureCompleteCallback != null) {
				barcodeCaptureCompleteCallback.onBarcodeCapture(barcode);
				dismiss();
			}
		});

		mCapturingViewModel.getImageCaptureLiveData().observe(getViewLifecycleOwner(), (resource) -> {
			// imageCapture is built only in manual mode, so this request relies on manual mode
			// being active.
			if (!mIsResolutionDialogOpen) {
				imageCapture.takePicture(executor, captureCallback);
			}
		});

		mCapturingViewModel.getMultiFaceUpdateLiveData().observe(getViewLifecycleOwner(), (state) -> {
			mCameraCaptureDialogBinding.btnCapture.setImageResource(
					(state) ? R.drawable.ic_people_white_48dp : R.drawable.ic_camera_alt_white_48dp);
		});
	}

	/**
	 * Rebuilds the use cases for the current mode, binds them to the activity lifecycle and moves
	 * the camera state from BEFORE_PREVIEWING to PREVIEWING. The whole body is guarded, so a
	 * failure is logged and leaves the last state posted.
	 */
	private void bindPreview(ProcessCameraProvider cameraProvider) {
		try {
			int selectedCamera = CameraUtil.getCurrentCamera(getActivity(), isBarcodeCapture, cameraProvider);
			// -1 means no usable camera. The preview is hidden and UNAVAILABLE is posted.
			if (selectedCamera == -1) {
				mCameraCaptureDialogBinding.cameraStatus.setVisibility(View.GONE);
				mCameraCaptureDialogBinding.camera.setVisibility(View.GONE);
				mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
				return;
			}

			mCameraCaptureDialogBinding.cameraStatus.setVisibility(View.GONE);
			mCameraCaptureDialogBinding.camera.setVisibility(View.VISIBLE);

			// Clearing all three means that only the use cases of the current mode are non-null
			// afterwards, which the null checks in onConfigurationChanged depend on.
			preview = null;
			imageAnalysis = null;
			imageCapture = null;

			CameraSelector cameraSelector = new CameraSelector.Builder()
					.requireLensFacing(selectedCamera)
					.build();
			Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int rotation = display.getRotation();
			Log.d(LOG_TAG, "bindPreview rotation " + rotation);
			CameraResolution resolution = CameraUtil.getPreviewSize(getActivity(), isBarcodeCapture, cameraProvider);
			Log.d(LOG_TAG, "bindPreview mCameraCaptureDialogBinding.camera " + mCameraCaptureDialogBinding.camera.getWidth() + " " + mCameraCaptureDialogBinding.camera.getHeight());
			Size size;
			// In the 0 and 180 display rotations the stored width and height are swapped. For
			// example, 1280x720 becomes a target of 720x1280 at ROTATION_0 and stays 1280x720 at
			// ROTATION_90.
			if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
				size = new Size(resolution.getHeight(), resolution.getWidth());
			} else {
				size = new Size(resolution.getWidth(), resolution.getHeight());
			}
			Log.d(LOG_TAG, "bindPreview size " + size);
			preview = new Preview.Builder().setTargetResolution(size).build();
			// Taking the viewport from PreviewView and setting it on the group makes every use
			// case share the visible crop.
			ViewPort viewPort = mCameraCaptureDialogBinding.camera.getViewPort();
			Log.d(LOG_TAG, "bindPreview viewport rotation " + viewPort.getRotation());
			UseCaseGroup useCaseGroup;
			if (isManualCapture) {
				imageCapture = new ImageCapture.Builder().setTargetResolution(size).build();
				useCaseGroup = new UseCaseGroup.Builder().addUseCase(preview).addUseCase(imageCapture).setViewPort(viewPort).build();
				captureCallback = new ImageCapture.OnImageCapturedCallback() {
					@Override
					public void onCaptureSuccess(@NonNull ImageProxy image) {
						super.onCaptureSuccess(image);
						processImage(image);
					}

					@Override
					public void onError(@NonNull ImageCaptureException exception) {
						super.onError(exception);
						LoggerUtil.log(LOG_TAG, "Image capture failed: ", exception);
						mCapturingViewModel.postCaptureButtonState(true);
					}
				};
			} else {
				imageAnalysis = new ImageAnalysis.Builder()
						.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
						.setImageQueueDepth(2)
						.setTargetResolution(size).build();
				imageAnalysis.setAnalyzer(executor, new ImageAnalysis.Analyzer() {
					@Override
					public void analyze(@NonNull final ImageProxy image) {
						// Every ImageProxy must be closed, or CameraX stops delivering frames;
						// that is why the early return closes the image too.
						if (mIsResolutionDialogOpen) {
							image.close();
							return;
						}
						processImageFrames(image);
					}
				});
				useCaseGroup = new UseCaseGroup.Builder().addUseCase(preview).addUseCase(imageAnalysis).setViewPort(viewPort).build();
			}

			preview.setSurfaceProvider(mCameraCaptureDialogBinding.camera.getSurfaceProvider());
			initializeGraphicOverlayView();
			// Posted before binding; PREVIEWING follows only if binding and listener setup
			// succeed.
			mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_PREVIEWING));
			// Bound to the activity, not the fragment, so the camera is released by unbindAll in
			// stopCamera rather than by this fragment's lifecycle.
			camera = cameraProvider.bindToLifecycle(getActivity(), cameraSelector, useCaseGroup);
			if (camera != null) {
				Log.d(LOG_TAG, "bindPreview currentReslution" + preview.getResolutionInfo().getResolution().getWidth() + "*" + preview.getResolutionInfo().getResolution().getHeight());
			} else {
				LoggerUtil.log(LOG_TAG, "No cameras available!");
				mCameraCaptureDialogBinding.cameraStatus.setText(getString(R.string.camera_not_available));
				mCameraCaptureDialogBinding.cameraStatus.setVisibility(View.VISIBLE);
				return;
			}

			CameraControl cameraControl = camera.getCameraControl();
			// Tap to focus: the metering point factory maps view touch coordinates into camera
			// space for a focus and metering action.
			mCameraCaptureDialogBinding.camera.setOnTouchListener((v, event) -> {
				MeteringPoint point = mCameraCaptureDialogBinding.camera.getMeteringPointFactory()
						.createPoint(event.getX(), event.getY());

				FocusMeteringAction action = new FocusMeteringAction.Builder(point).build();
				cameraControl.startFocusAndMetering(action);
				return true;
			});
			// Holds the ImageCapture bound by this call; in automatic mode it is null and the
			// button is GONE.
			ImageCapture finalImageCapture = imageCapture;
			mCameraCaptureDialogBinding.btnCapture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { //Single capture event and callback
					if (!mIsResolutionDialogOpen) {
						// The button stays disabled until a result arrives; onError or
						// processImage(ImageProxy) post it enabled again.
						mCapturingViewModel.setCaptureButtonState(false);
						finalImageCapture.takePicture(executor, captureCallback);
					}
				}
			});
			mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEWING));
		} catch (Exception ex) {
			LoggerUtil.log(LOG_TAG, "Exception on bindPreview: ", ex);
		}
	}

	/**
	 * Fits the given aspect ratio inside the preview view. For a 720x1280 size in a 1080x1600
	 * view, the fitted width is 0.5625*1600 = 900 ≤ 1080, giving 900x1600. In a 1080x2400 view the
	 * width would be 1350 > 1080, so the height becomes 1280/720*1080 = 1920, giving 1080x1920.
	 */
	private Size calculateTextureViewSize(Size size) {
		float width = mCameraCaptureDialogBinding.camera.getWidth();
		float height = mCameraCaptureDialogBinding.camera.getHeight();
		float tempHeight = size.getHeight();
		float tempWidth = size.getWidth();
		float newHorizontalW = (tempWidth / tempHeight) * height;
		float newVerticalH = (tempHeight / tempWidth) * width;
		if (newHorizontalW <= width) {
			width = newHorizontalW;
		} else {
			height = newVerticalH;
		}
		LoggerUtil.log(LOG_TAG, "resolution w * h " + size.getWidth() + "*" + size.getHeight());
		LoggerUtil.log(LOG_TAG, "preview  w * h " + mCameraCaptureDialogBinding.camera.getWidth() + "*" + mCameraCaptureDialogBinding.camera.getHeight());
		LoggerUtil.log(LOG_TAG, "new size float w * h " + width + "*" + height);
		LoggerUtil.log(LOG_TAG, "new size int  w * h " + Math.round(width) + "*" + Math.round(height));
		return new Size(Math.round(width), Math.round(height));
	}

	@SuppressLint("UnsafeOptInUsageError")
	private NCheckFrame createNCheckFrame(ImageProxy image) {
		NCheckFrame frame = null;
		ByteBuffer buffer;
		if (image != null) {
			buffer = image.getPlanes()[0].getBuffer();
			byte[] b = new byte[buffer.capacity()];
			buffer.get(b);
			if (image.getFormat() == ImageFormat.JPEG) {
				frame = new NCheckFrame(ByteBuffer.wrap(b),
						image.getImageInfo().getRotationDegrees(), image.getFormat());
			} else if (image.getFormat() == PixelFormat.RGBA_8888) {
				frame = new NCheckFrame(ByteBuffer.wrap(b),
						image.getWidth(), image.getHeight(),
						image.getPlanes()[0].getRowStride(),
						image.getImageInfo().getRotationDegrees(),
						image.getFormat());
			}
		}
		return frame;
	}

	/**
	 * Face mode only. Sizes the overlay to the fitted preview area, centres it, and posts
	 * PREVIEW_CHANGE with the camera, the rotated size, the overlay size and the rotations, so
	 * observers can map detections onto the view.
	 */
	private void initializeGraphicOverlayView() {
		LoggerUtil.log(LOG_TAG, "initializeGraphicOverlayView");
		CameraResolution resolution = CameraUtil.getPreviewSize(getActivity(), isBarcodeCapture, cameraProvider);
		Display display = (getActivity()).getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();
		Size size;
		if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
			size = new Size(resolution.getHeight(), resolution.getWidth());
		} else {
			size = new Size(resolution.getWidth(), resolution.getHeight());
		}
		if (!isBarcodeCapture) {
			Size textureSize = calculateTextureViewSize(size);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(textureSize.getWidth(), textureSize.getHeight());
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			mCameraCaptureDialogBinding.graphicOverlayView.setLayoutParams(layoutParams);
			int currentCamera = CameraUtil.getCurrentCamera(getActivity(), isBarcodeCapture, cameraProvider);
			int sensorOrientation = CameraUtil.getSensorOrientation(getActivity(), isBarcodeCapture, cameraProvider);
			int effectiveImageRotation = CameraUtil.getEffectiveImageRotation(sensorOrientation, rotation);
			CameraStateData cameraStateData = new CameraStateData(CameraState.PREVIEW_CHANGE, currentCamera, size.getWidth(),
					size.getHeight(), textureSize, effectiveImageRotation, sensorOrientation);
			mCapturingViewModel.setCameraState(cameraStateData);
		}
	}

	/**
	 * BEFORE_STOP is posted before unbinding, so observers can react while the use cases are still
	 * live. Without a provider, only the two states are posted.
	 */
	private void stopCamera() {
		mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_STOP));
		if (cameraProvider != null) {
			cameraProvider.unbindAll();
		}
		mCapturingViewModel.setCameraState(new CameraStateData(CameraState.STOP));
	}

	/**
	 * When the permission is missing, the permission request is queued and the flag cleared, so
	 * onResume skips starting until the check completes. Otherwise the provider future's listener
	 * runs on the main executor, because bindPreview touches views.
	 */
	private void startCamera() {
		if (!CameraUtil.checkPermissions(getActivity())) {
			mPermissionCheckCompleted = false;
			LoggerUtil.log(LOG_TAG, "Permission not granted!");
			permissionsList = new ArrayList<>();
			List<String> cameraPermission = new ArrayList<>();
			cameraPermission.add(Manifest.permission.CAMERA);
			permissionsList.add(new PermissionRequest(cameraPermission,
					R.string.camera_permission_hint, true));
			requestPermissions();
			return;
		}
		ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
				ProcessCameraProvider.getInstance(getActivity());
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
	 * Runs on the analysis executor. The image is closed after every path, so the NCheckFrame must
	 * not depend on it staying open after this method returns.
	 */
	private void processImageFrames(ImageProxy image) {
		if (!isManualCapture) {
			if (!isDialogDismissed) {
				NCheckFrame frame = mCapturingViewModel.createNCheckFrameFromCameraX(image);
				frame.setFromFront(CameraUtil.isFrontCamera(getActivity(), false, cameraProvider));
				if (readyForNextEvent()) {
					if (!mIsResolutionDialogOpen) {
						if (isBarcodeCapture) {
							mCapturingViewModel.onBarcodeFrameCaptured(frame);
						} else {
							processImage(frame);
						}
					}
				}
			}
		}
		image.close();
	}

	/**
	 * Capture callback path. Whenever a frame is not passed on, whether the consumer is not ready,
	 * the resolution dialog is open or the mode is not manual, the capture button is re-enabled so
	 * the user can retry.
	 */
	private void processImage(ImageProxy image) {
		if (isManualCapture) {
			NCheckFrame frame = mCapturingViewModel.createNCheckFrameFromCameraX(image);
			frame.setFromFront(CameraUtil.isFrontCamera(getActivity(), false, cameraProvider));
			if (readyForNextEvent() && !mIsResolutionDialogOpen) {
				if (isBarcodeCapture) {
					mCapturingViewModel.onBarcodeFrameCaptured(frame);
				} else {
					processImage(frame);
				}
			} else {
				mCapturingViewModel.postCaptureButtonState(true);
			}
		} else {
			mCapturingViewModel.postCaptureButtonState(true);
		}
		image.close();
	}

	/**
	 * Shows the button only when manual capture is on and visibility was requested; every other
	 * case hides it.
	 */
	public void showCaptureButton(boolean visible) {
		if (isManualCapture && visible) {
			mCameraCaptureDialogBinding.btnCapture.show();
		} else {
			mCameraCaptureDialogBinding.btnCapture.hide();
		}
	}

	private boolean isResolutionDialogOpen() {
		// Judges the dialog by its current visibility, independently of the
		// mIsResolutionDialogOpen flag.
		return (cameraResolutionDialogFragment != null && cameraResolutionDialogFragment.isVisible());
	}

	/**
	 * stopCamera posts BEFORE_STOP and STOP and unbinds. startCamera then fetches the provider
	 * again and rebinds with the current settings.
	 */
	private void restartCamera() {
		stopCamera();
		startCamera();
	}
}
