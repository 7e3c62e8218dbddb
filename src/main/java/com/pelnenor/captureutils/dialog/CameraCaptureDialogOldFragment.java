/*
 * Runs a capture dialog on the legacy android.hardware.Camera API and passes frames to subclasses
 * through processImage. When the preview's SurfaceTexture becomes available, or on resume once the
 * permission check has completed, startCamera does the setup. It opens the camera chosen in
 * AppSettings, picks a preview size and fits the preview into the TextureView with a Matrix. It
 * reports each step to CapturingViewModel as CameraStateData. In automatic mode each preview frame
 * becomes an NCheckFrame, and in manual mode the capture button takes a still picture. Switching
 * camera, changing resolution or a configuration change runs stopCamera then startCamera, and
 * onPause stops and releases the camera.
 */
package com.pelnenor.captureutils.dialog;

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
import com.pelnenor.captureutils.databinding.FragmentCameraCaptureOldDialogBinding;
import com.pelnenor.captureutils.util.AttributeView;
import com.pelnenor.captureutils.util.CameraOldUtil;
import com.pelnenor.captureutils.util.CameraResolution;
import com.pelnenor.captureutils.util.CameraSettingUtil;
import com.pelnenor.captureutils.util.CameraState;
import com.pelnenor.captureutils.util.CameraStateData;
import com.pelnenor.captureutils.util.CameraUtil;
import com.pelnenor.captureutils.util.NCheckFrame;
import com.pelnenor.captureutils.viewmodel.CapturingViewModel;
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
 * Acts as its own TextureView listener, preview callback, picture callback and overlay callback,
 * so the camera and the overlay call back into this same instance; subclasses supply readiness and
 * frame processing.
 */
public abstract class CameraCaptureDialogOldFragment extends PermissionRequestDialogFragment implements TextureView.SurfaceTextureListener, Camera.PreviewCallback, Camera.PictureCallback, AttributeView.AttributeViewCallBack {

	public static final String FRAGMENT_TAG = "CameraCaptureDialogOldFragmentID";

	private static final String LOG_TAG = CameraCaptureDialogOldFragment.class.getSimpleName();

	private Camera mCamera;

	private float mDisplayPreviewWidth;
	private float mDisplayPreviewHeight;

	private int mCameraPreviewWidth;
	private int mCameraPreviewHeight;
	/**
	 * Degrees from CameraOldUtil.getCameraDisplayOrientation; when it is divisible by 180 the
	 * preview width maps to the view width, otherwise width and height swap in the scale math and
	 * the overlay matrix.
	 */
	private int mCameraDisplayOrientation;

	/**
	 * Smaller of the two view-to-preview ratios, so the whole preview fits inside the view; it is
	 * sent to the view model with PREVIEW_CHANGE.
	 */
	private float mScalingFactor;
	private int mViewPortWidth;
	private int mViewPortHeight;
	private int mBiometricClientAngle;

	private CameraResolutionDialogFragment mCameraResolutionDialogFragment;

	protected FragmentCameraCaptureOldDialogBinding mFragmentCameraCaptureOldDialogBinding;

	private String title;
	public String hint;

	protected CapturingViewModel mCapturingViewModel;
	protected DeviceViewModel mDeviceViewModel;

	protected CommonCapturingViewModel mCommonCapturingViewModel;

	protected boolean isManualCapture = false;
	private boolean isBarcodeCapture = false;

	/**
	 * Set when the resolution dialog is shown and cleared by its dismiss callback; while it is
	 * true, frames and pictures are not processed.
	 */
	private boolean mIsResolutionDialogOpen = false;

	private Thread thread;
	private Object objSync = new Object();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments must hold these keys; title and hint are later read with length(), so
		// callers pass both strings, using an empty string for none.
		isManualCapture = getArguments().getBoolean("isManualCapture");
		isBarcodeCapture = getArguments().getBoolean("isBarcodeCapture");
		title = getArguments().getString("title");
		hint = getArguments().getString("hint");

		// The view model is scoped to this fragment and reset on each creation, so no capture
		// state carries over from an earlier dialog.
		mCapturingViewModel = new ViewModelProvider(this).get(CapturingViewModel.class);
		mCapturingViewModel.reset();
		mCapturingViewModel.setManualCapture(isManualCapture);
		mCapturingViewModel.setCameraState(new CameraStateData(CameraState.NOT_STARTED));

		// Scoped to the activity, so this view model instance is shared with other fragments of
		// the same activity.
		mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);

		mCommonCapturingViewModel = new ViewModelProvider(this).get(CommonCapturingViewModel.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mFragmentCameraCaptureOldDialogBinding = FragmentCameraCaptureOldDialogBinding.inflate(inflater, container, false);
		return mFragmentCameraCaptureOldDialogBinding.getRoot();
	}

	/** Called when the surface texture becomes available, on resume and when the camera is restarted.
	 * The method:
	 * <ul>
	 *     <li>Requests the camera permission if it is not granted yet.</li>
	 *     <li>Select camera index or id which is already set from {@link AppSettings}.</li>
	 *     <li>Create ViewPort and Matrix used to change aspect ratio and scale of the image in camera preview.</li>
	 *     <li>Get biometricClientAngle from CameraOldUtil.</li>
	 *     <li>Preallocates three preview buffers sized for a YUV 4:2:0 frame (12 bits per pixel),
	 *     needed for Camera1 callbacks.</li>
	 * </ul>
	 */
	private void startCamera() {
		/* check for permission */
		if(!CameraUtil.checkPermissions(getActivity())) {
			// Queues one camera permission request and returns without opening; onResume calls
			// startCamera again once mPermissionCheckCompleted is true.
			permissionsList = new ArrayList<>();
			List<String> permissionStrings = new ArrayList<>();
			permissionStrings.add(Manifest.permission.CAMERA);
			permissionsList.add(new PermissionRequest(permissionStrings, R.string.camera_permission_hint, true));
			requestPermissions();
			return;
		}

		Pair<Camera.CameraInfo, Integer> pair;
		// Barcode and face capture keep separate camera selections and separate saved resolutions.
		if (isBarcodeCapture) {
			pair = AppSettings.getCurrentBarcodeCamera(getActivity());
		} else {
			pair = AppSettings.getCurrentCamera(getActivity());
		}
		// A null pair means no usable camera, so the status text is shown and UNAVAILABLE is
		// reported instead of opening one.
		if (pair == null) {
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

			int cameraId = pair.second;
			Camera.CameraInfo cameraInfo = pair.first;

			mCamera = Camera.open(cameraId);

			// Reads the TextureView's current size, which is valid because this runs after the
			// surface texture is available.
			mViewPortWidth = mFragmentCameraCaptureOldDialogBinding.texturePreview.getWidth();
			mViewPortHeight = mFragmentCameraCaptureOldDialogBinding.texturePreview.getHeight();

			Camera.Parameters parameters = mCamera.getParameters();
			// The chosen size is written back to AppSettings, and the stored resolution may differ
			// from it if the device lacks an exact match.
			Camera.Size previewSize = CameraOldUtil.getPreviewSize(parameters, mViewPortWidth, mViewPortHeight,
				isBarcodeCapture ? CameraSettingUtil.getBarcodeCamResolution(getActivity()) : CameraSettingUtil.getFaceCamResolution(getActivity()));
			AppSettings.setCameraResolution(getActivity(), previewSize.width, previewSize.height);
			mCameraPreviewWidth = previewSize.width;
			mCameraPreviewHeight = previewSize.height;

			boolean isMirrored = AppSettings.isMirrored(getActivity());
			int previewMirrorIndex = AppSettings.getCameraOrientation(getActivity());
			int rotation = AppSettings.getDisplayRotation(getActivity());
			mCameraDisplayOrientation = CameraOldUtil.getCameraDisplayOrientation(cameraInfo.facing, previewMirrorIndex, 0);
			// The display rotation comes from settings and is separate from
			// mCameraDisplayOrientation, which only drives the fit and overlay math below.
			mCamera.setDisplayOrientation(rotation * 90);
			float scaleX, scaleY;
			// Example: for a 1080x1920 view, a 1280x720 preview and orientation 0, scaleX=0.84375
			// and scaleY≈2.667, so the factor is 0.84375 and the display size is 1080x607. At
			// orientation 90 both ratios are 1.5, giving 1080x1920.
			scaleX = (float) mViewPortWidth / (mCameraDisplayOrientation % 180 == 0 ? mCameraPreviewWidth : mCameraPreviewHeight);
			scaleY = (float) mViewPortHeight / (mCameraDisplayOrientation % 180 == 0 ? mCameraPreviewHeight : mCameraPreviewWidth);

			mScalingFactor = Math.min(scaleX, scaleY);
			mDisplayPreviewWidth = (int) (mCameraDisplayOrientation % 180 == 0 ?
				mCameraPreviewWidth * mScalingFactor : mCameraPreviewHeight * mScalingFactor);
			mDisplayPreviewHeight = (int) (mCameraDisplayOrientation % 180 == 0 ?
				mCameraPreviewHeight * mScalingFactor : mCameraPreviewWidth * mScalingFactor);

			// TextureView stretches the buffer to fill the view; this matrix shrinks one axis
			// about the centre to restore the preview's aspect ratio. Example: for a 1080x1800
			// view (ratio <1) and 1280x720, previewWith=720 and fit=min(1.5,1.40625). That scales
			// x to 1012/1080 and y to 1.
			Matrix transformMatrix = new Matrix();
			float ratio = (float) mViewPortWidth / mViewPortHeight;
			int previewWith = ratio >= 1.0f ? mCameraPreviewWidth : mCameraPreviewHeight;
			int previewHeight = ratio >= 1.0f ? mCameraPreviewHeight : mCameraPreviewWidth;
			float fit = Math.min(mViewPortWidth / (float) previewWith, mViewPortHeight / (float) previewHeight);
			transformMatrix.postScale((int) (previewWith * fit) / (float) mViewPortWidth,
				(int) (previewHeight * fit) / (float) mViewPortHeight, mViewPortWidth / 2, mViewPortHeight / 2);

			// The mirror flip is applied after the fit scale, about the same centre, so it does
			// not shift the preview.
			if (isMirrored) {
				transformMatrix.postScale(-1, 1, mViewPortWidth / 2, mViewPortHeight / 2);
			}

			mFragmentCameraCaptureOldDialogBinding.texturePreview.setTransform(transformMatrix);

			// Registered only after the display fields above are computed, because
			// onAttributeViewAvailable reads them.
			mFragmentCameraCaptureOldDialogBinding.attributeView.setAttributeViewCallback(this);

			parameters.setPreviewSize(mCameraPreviewWidth, mCameraPreviewHeight);
			// The picture size equals the preview size because onPictureTaken decodes the
			// JPEG-free data using mCameraPreviewWidth and mCameraPreviewHeight.
			parameters.setPictureSize(mCameraPreviewWidth, mCameraPreviewHeight);
			// if auto focus is supported, use it
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous-picture focus is set only when supported; otherwise the device's default
			// focus mode stays.
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				LoggerUtil.log(LOG_TAG, "Auto focus available!");
			}


			mCamera.setParameters(parameters);
			int[] fpsRange = new int[2];
			// The fps range is read back after setParameters, so it reflects what the camera
			// accepted, and it is reported with PREVIEW_CHANGE.
			Camera.Parameters p = mCamera.getParameters();
			p.getPreviewFpsRange(fpsRange);

			mCamera.setPreviewTexture(mFragmentCameraCaptureOldDialogBinding.texturePreview.getSurfaceTexture());
			// In manual mode no preview callback is set, so frames reach processImage only through
			// takePicture.
			if (!isManualCapture)
				mCamera.setPreviewCallback(this);
			else
				mCamera.setPreviewCallback(null);

			mBiometricClientAngle = CameraOldUtil.getBiometricClientAngle(previewMirrorIndex, cameraInfo.facing);

			// Observers see PREVIEW_CHANGE with the geometry, then BEFORE_PREVIEWING, then
			// PREVIEWING once startPreview returns.
			mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEW_CHANGE, cameraInfo.facing,
				mCameraPreviewWidth, mCameraPreviewHeight, mBiometricClientAngle, fpsRange, previewMirrorIndex, mScalingFactor, mCameraDisplayOrientation));

			mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_PREVIEWING));

			/* camera need preallocate buffers for preview frame */
			int bufferSize = mCameraPreviewWidth * mCameraPreviewHeight + 2 * (int) Math.ceil(mCameraPreviewWidth / 2.0) * (int) Math.ceil(mCameraPreviewHeight / 2.0);
			mCamera.addCallbackBuffer(new byte[bufferSize]);
			mCamera.addCallbackBuffer(new byte[bufferSize]);
			mCamera.addCallbackBuffer(new byte[bufferSize]);

			mCamera.startPreview();
			mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEWING));

			LoggerUtil.log(LOG_TAG, "preview actual size " + mFragmentCameraCaptureOldDialogBinding.texturePreview.getWidth() + " x " + mFragmentCameraCaptureOldDialogBinding.texturePreview.getHeight());
		} catch (Exception e) {
			// Any failure while opening or configuring, for example a camera held by another app,
			// is logged and reported as UNAVAILABLE.
			LoggerUtil.log(LOG_TAG, "Cannot connect to camera service");
			LoggerUtil.log(LOG_TAG, e.toString());
			mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		restartCamera();
	}

	/**
	 * Checked on every automatic preview frame; frames arriving while it returns false are
	 * dropped, not queued.
	 */
	@Deprecated
	// Sometimes more events arrive before processing of the previous event has finished.
	public abstract boolean readyForNextEvent();

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		if (mCamera != null) {
			mCamera.startPreview();
		}
		if (isManualCapture) {
			NCheckFrame nCheckFrame = mCapturingViewModel.createNCheckFromFromCamera1(data, mCameraPreviewWidth, mCameraPreviewHeight, mBiometricClientAngle, camera.getParameters().getPictureFormat());
			nCheckFrame.setFromFront(AppSettings.getCurrentCameraFacing(getActivity()) == 1);
			if (mIsResolutionDialogOpen)
				mCapturingViewModel.postCaptureButtonState(true);
			else
				processImage(nCheckFrame);
		}
	}

	/**
	 * Returns an empty list when no camera is open, so the resolution dialog then shows no
	 * choices.
	 */
	public List<CameraResolution> getCameraResolutions() {
		List<CameraResolution> resolutionList = new ArrayList<>();
		if (mCamera != null) {
			resolutionList = CameraOldUtil.getResolutions(mCamera.getParameters());
		}
		return resolutionList;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mFragmentCameraCaptureOldDialogBinding.texturePreview.setSurfaceTextureListener(this);

		Toolbar topAppBar = mFragmentCameraCaptureOldDialogBinding.viewAppBar.topAppBar;
		TextView txtTitle = view.findViewById(R.id.txt_title);
		// An empty title falls back to the default barcode or face title.
		if (title.length() == 0) {
			topAppBar.setTitle(getString(isBarcodeCapture ? R.string.capture_barcode_title : R.string.capture_face_title));
		} else {
			topAppBar.setTitle(title);
		}

		if (hint.length() > 0) {
			mFragmentCameraCaptureOldDialogBinding.txtHint.setVisibility(View.VISIBLE);
			mFragmentCameraCaptureOldDialogBinding.txtHint.setText(hint);
		} else {
			mFragmentCameraCaptureOldDialogBinding.txtHint.setVisibility(View.GONE);
		}

		// When FOCUS_MODE_AUTO is supported, the picture is taken only after a successful focus,
		// so a failed focus leaves the button enabled and takes nothing. The button is disabled
		// before takePicture to block repeated taps.
		mFragmentCameraCaptureOldDialogBinding.btnCapture.setOnClickListener(v -> {
			if (mCamera == null)
				return;

			List<String> params = mCamera.getParameters().getSupportedFocusModes();
			if ((params != null) && params.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				mCamera.autoFocus((success, camera) -> {
					if (success) {
						mCapturingViewModel.setCaptureButtonState(false);
						mCamera.takePicture(null, null, this);
					}
				});

			} else {
				mCapturingViewModel.setCaptureButtonState(false);
				mCamera.takePicture(null, null, this);
			}
		});

		mFragmentCameraCaptureOldDialogBinding.btnCapture.setVisibility(isManualCapture ? View.VISIBLE : View.GONE);

		// The stored camera selection is switched first, so the restart opens the newly selected
		// camera.
		mFragmentCameraCaptureOldDialogBinding.btnSwitchCamera.setOnClickListener(v -> {
			if (isBarcodeCapture) {
				CameraOldUtil.switchBarcodeCamera(getActivity());
			} else {
				CameraOldUtil.switchCamera(getActivity());
			}
			restartCamera();
		});

		mFragmentCameraCaptureOldDialogBinding.btnChangeResolution.setOnClickListener(v -> {
			List<CameraResolution> resolutionList = getCameraResolutions();
			mCameraResolutionDialogFragment = new CameraResolutionDialogFragment();
			int[] resolution = isBarcodeCapture ? CameraSettingUtil.getBarcodeCamResolution(getActivity()) : CameraSettingUtil.getFaceCamResolution(getActivity());
			// The lookup relies on CameraResolution equality; a saved resolution missing from the
			// list gives -1, which is clamped so the first entry is preselected.
			int currentResolutionPosition = resolutionList.indexOf(new CameraResolution(resolution[0], resolution[1]));
			mCameraResolutionDialogFragment.setCameraResolutions(resolutionList, Math.max(currentResolutionPosition, 0),
				cameraResolution -> {
					if (isBarcodeCapture) {
						CameraSettingUtil.setBarcodeCameraResolution(getActivity(), cameraResolution.getWidth(), cameraResolution.getHeight());
					} else {
						CameraSettingUtil.setFaceCameraResolution(getActivity(), cameraResolution.getWidth(), cameraResolution.getHeight());
					}
					restartCamera();
					mCameraResolutionDialogFragment.dismiss();
				}, () -> mIsResolutionDialogOpen = false);
			mCameraResolutionDialogFragment.setCancelable(true);
			mCameraResolutionDialogFragment.show(getChildFragmentManager(), CameraResolutionDialogFragment.TAG);
			mIsResolutionDialogOpen = true;
		});

		// Both observers follow the view lifecycle, so they stop when the view is destroyed.
		mCapturingViewModel.getCaptureButtonVisibleStateLiveData().observe(getViewLifecycleOwner(), this::showCaptureButton);
		mCapturingViewModel.getCaptureButtonEnableStateLiveData().observe(getViewLifecycleOwner(), isEnabled -> {
			if (isManualCapture) {
				mFragmentCameraCaptureOldDialogBinding.btnCapture.setEnabled(isEnabled);
			}
		});

		mCapturingViewModel.getBarcodeCaptureLiveData().observe(getViewLifecycleOwner(), (barcode) -> {
			LoggerUtil.log(LOG_TAG, "Barcode detected: " + barcode);
		});
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!isManualCapture) {
			NCheckFrame nCheckFrame = mCapturingViewModel.createNCheckFromFromCamera1(data, mCameraPreviewWidth, mCameraPreviewHeight, mBiometricClientAngle, camera.getParameters().getPreviewFormat());
			nCheckFrame.setFromFront(AppSettings.getCurrentCameraFacing(getActivity()) == 1);
			if (readyForNextEvent() && !mIsResolutionDialogOpen)
				processImage(nCheckFrame);
		}
	}

	public abstract void processImage(NCheckFrame nCheckFrame);

	@Override
	public void onPause() {
		stopCamera();
		super.onPause();
		if (mIsResolutionDialogOpen)
			mCameraResolutionDialogFragment.dismiss();
	}

	@Override
	public void onResume() {
		// Starts only after the permission check; before that the surface listener path triggers
		// startCamera.
		super.onResume();
		if (mPermissionCheckCompleted) {
			startCamera();
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		stopCamera();
		startCamera();
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		return false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	public void onAttributeViewAvailable(int width, int height) {
		Matrix matrix = new Matrix();
		if (mCameraDisplayOrientation == 0) {
			matrix.postTranslate((mViewPortWidth - mDisplayPreviewWidth) / 2, (mViewPortHeight - mDisplayPreviewHeight) / 2);
		}
		if (mCameraDisplayOrientation == 90) {
			matrix.postTranslate((mViewPortWidth - mDisplayPreviewWidth) / 2, (mDisplayPreviewHeight - mViewPortHeight) / 2);
		}
		if (mCameraDisplayOrientation == 180) {
			matrix.postTranslate((mDisplayPreviewWidth - mViewPortWidth) / 2, (mDisplayPreviewHeight - mViewPortHeight) / 2);
		}
		if (mCameraDisplayOrientation == 270) {
			matrix.postTranslate((mDisplayPreviewWidth - mViewPortWidth) / 2, (mViewPortHeight - mDisplayPreviewHeight) / 2);
		}

		// Mirrored previews flip both axes; otherwise only the axis matching the orientation is
		// flipped.
		if (AppSettings.isMirrored(getActivity())) {
			matrix.postScale(-1, -1, mViewPortWidth / 2, mViewPortHeight / 2);
		} else {
			if (mCameraDisplayOrientation % 180 == 0) {
				matrix.postScale(-1, 1, mViewPortWidth / 2, mViewPortHeight / 2);
			} else {
				matrix.postScale(1, -1, mViewPortWidth / 2, mViewPortHeight / 2);
			}

		}

		mFragmentCameraCaptureOldDialogBinding.attributeView.setTransform(matrix);
	}

	public abstract void onLayoutSizeChanged();

	public abstract boolean biometricParametersChanged();

	/**
	 * Stop then start, so the old camera is released before Camera.open is called again.
	 */
	private void restartCamera() {
		stopCamera();
		startCamera();
	}

	private void showCaptureButton(boolean enabled) {
		// The button is shown only in manual mode, when requested, and when face capture is not
		// blocked in DeviceSettings.
		if (isManualCapture && enabled && !DeviceSettings.isBlocked(IdDataSubType.FACE)) {
			mFragmentCameraCaptureOldDialogBinding.btnCapture.show();
		} else {
			mFragmentCameraCaptureOldDialogBinding.btnCapture.hide();
		}
	}

	private boolean isResolutionDialogOpen() {
		return (mCameraResolutionDialogFragment != null) && mCameraResolutionDialogFragment.isVisible();
	}

	/**
	 * Does nothing without an open camera. The order clears the overlay callback and preview
	 * callback before stopPreview so no frame arrives during teardown. Nulling mCamera after
	 * release makes later calls no-ops.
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

}
