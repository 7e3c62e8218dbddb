/*
 * Shows a camera capture dialog set up either for barcode capture or for one face photo, on top of
 * a base camera dialog whose state (mode flag, barcode callback, permission flag) it reads and
 * sets. The factory methods put the mode, the manual-capture flag, the title and the hint into the
 * arguments bundle, and attach the callback straight onto the instance. In face mode, processImage
 * plays an optional shutter sound, rotates the frame, mirrors front-camera frames and compresses
 * the result to bytes. It then hands those bytes to the callback on the UI thread and dismisses.
 * The shutter player exists from onCreate until onDestroy.
 */
package com.pelnenor.captureutils.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.api.CameraCaptureCompleteCallback;
import com.pelnenor.captureutils.util.NCheckFrame;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.BitmapUtil;

public class CameraCapturingDialogFragment extends CameraCaptureDialogFragment {
	/**
	 * Shutter sound player used by processImage, so frames are only handled while this player is
	 * alive.
	 */
	private MediaPlayer mPlayer;
	/**
	 * Face-mode result receiver, set only by faceInstance; barcode instances leave it null, so
	 * onDismiss and processImage skip it.
	 */
	private CameraCaptureCompleteCallback mCameraCaptureCompleteCallBack;
	public final static String TAG = CameraCapturingDialogFragment.class.getSimpleName() + "_TAG";

	private static final String LOG_TAG = CameraCapturingDialogFragment.class.getSimpleName();

	/**
	 * Barcode mode with an empty title and hint. The callback is kept in a field, not in the
	 * bundle, so a fragment the system recreates has no callback.
	 */
	public static CameraCapturingDialogFragment barcodeInstance(final BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback, final boolean isManualCaptureButtonVisible) {
		CameraCapturingDialogFragment f = new CameraCapturingDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("isManualCapture", isManualCaptureButtonVisible);
		args.putBoolean("isBarcodeCapture", true);
		args.putString("title","");
		args.putString("hint","");
		f.setArguments(args);
		f.barcodeCaptureCompleteCallback = barcodeCaptureCompleteCallback;
		return f;
	}

	public static CameraCapturingDialogFragment barcodeInstance(final BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback, final boolean isManualCaptureButtonVisible, final String title, final String capturingHint) {
		CameraCapturingDialogFragment f = new CameraCapturingDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("isManualCapture", isManualCaptureButtonVisible);
		args.putBoolean("isBarcodeCapture", true);
		args.putString("title",title);
		args.putString("hint",capturingHint);
		f.setArguments(args);
		f.barcodeCaptureCompleteCallback = barcodeCaptureCompleteCallback;
		return f;
	}

	/**
	 * Face mode always stores "isManualCapture" as true, so the manual capture button is shown.
	 */
	public static CameraCapturingDialogFragment faceInstance(final CameraCaptureCompleteCallback cameraCaptureCompleteCallback) {
		CameraCapturingDialogFragment f = new CameraCapturingDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("isManualCapture", true);
		args.putBoolean("isBarcodeCapture", false);
		args.putString("title","");
		args.putString("hint","");
		f.setArguments(args);
		f.mCameraCaptureCompleteCallBack = cameraCaptureCompleteCallback;
		return f;
	}

	public static CameraCapturingDialogFragment faceInstance(final CameraCaptureCompleteCallback cameraCaptureCompleteCallback, final String title, final String capturingHint) {
		CameraCapturingDialogFragment f = new CameraCapturingDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("isManualCapture", true);
		args.putBoolean("isBarcodeCapture", false);
		args.putString("title",title);
		args.putString("hint",capturingHint);
		f.setArguments(args);
		f.mCameraCaptureCompleteCallBack = cameraCaptureCompleteCallback;
		return f;
	}

	@Override
	public boolean biometricParametersChanged() {
		return false;
	}

	@Override
	protected void onPermissionGranted() {
		// Records in the base class state that the permission check has finished, which lets
		// capture go ahead.
		mPermissionCheckCompleted = true;
	}

	@Override
	protected void onPermissionRationaleCancelled() {
		// Capture cannot continue without the permission, so declining the rationale closes the
		// dialog.
		dismiss();
	}

	@Override
	protected void onPermissionRequiredDialogCancelled() {
		dismiss();
	}

	@Override
	protected void onGrantPermissionFromAppSetting() {
		mPermissionCheckCompleted = true;
	}

	@Override
	protected void continueWithoutPermissionGranted() {
		dismiss();
	}

	@Override
	public void onLayoutSizeChanged() {
		return;
	}

	@Override
	public boolean readyForNextEvent() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPlayer = MediaPlayer.create(getActivity(), R.raw.shutter_sound);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		mPlayer.release();
	}

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after a completed face capture (processImage calls dismiss) and also after a
        // cancel, so the caller hears about both.
        if(mCameraCaptureCompleteCallBack!=null)
        {
            mCameraCaptureCompleteCallBack.onCameraCaptureDismiss();
        }
    }

    @Override
	public void processImage(final NCheckFrame cframe) {
		// Only face mode does any work here; in barcode mode the frame is left untouched by this
		// method.
		if (!isBarcodeCapture) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The sound plays only when the shutter setting in AppSettings is on; it is
					// started with runOnUiThread.
					if (AppSettings.isShutterSoundEnabled(getActivity())) {
						mPlayer.start();
					}

				}
			});
            // Rotation is applied before mirroring, so the flip acts on the upright image.
            Bitmap bitmap = BitmapUtil.rotateImage(cframe.getByteArray(),cframe.getRotation());
            // Front camera images are mirrored back to the real orientation
            if(cframe.isFromFront()&& bitmap != null)
            {
                bitmap = mirrorImage(bitmap);
            }
            // Compression quality comes from settings; buffer is effectively final so the Runnable
            // below can capture it.
            byte[] buffer = BitmapUtil.toCompressedByteArray(bitmap,AppSettings.getCompressQuality(getActivity()));

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The bytes are delivered before dismiss(), so onCameraCaptureComplete always
                    // comes before the later onDismiss and its onCameraCaptureDismiss.
                    if (mCameraCaptureCompleteCallBack!=null)
                       mCameraCaptureCompleteCallBack.onCameraCaptureComplete(buffer);
                    dismiss();
                }
            });
        }
	}

    /**
     * preScale(-1, 1) negates x, and createBitmap applies it over the whole source. A 640x480
     * frame stays 640x480 with left and right swapped. The density is then set to DENSITY_DEFAULT
     * (160).
     */
    private Bitmap mirrorImage(Bitmap image) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        Bitmap dst = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, false);
        dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return dst;
    }

}
