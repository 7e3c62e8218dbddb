/*
 * Captures a single camera frame in a dialog. It plays a shutter sound when the setting allows,
 * rotates the frame, mirrors front-camera shots, compresses the result, and hands the bytes to a
 * capture callback before dismissing itself. Two factory methods set the arguments bundle and one
 * of two callbacks, and the face callback is also told when the dialog is dismissed. The shutter
 * player is created in onCreate and released in onDestroy. Denied or cancelled permission flows
 * dismiss the dialog, while grants only set the inherited mPermissionCheckCompleted flag.
 */
package com.pelnenor.captureutils.camera.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.api.CameraCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.BitmapUtil;

public class CameraCapturingDialogFragment extends CameraCaptureDialogFragment {


    public static final String TAG = CameraCapturingDialogFragment.class.getSimpleName() + "_TAG";
    private static final String LOG_TAG = CameraCapturingDialogFragment.class.getSimpleName();
    /**
     * Set only by faceInstance. For barcode instances it stays null, so this class then delivers
     * neither the capture bytes nor the dismiss notice.
     */
    private CameraCaptureCompleteCallback mCameraCaptureCompleteCallBack;
    private MediaPlayer mPlayer;

    /**
     * Stores the callback in the inherited barcodeCaptureCompleteCallback field, not in
     * mCameraCaptureCompleteCallBack, so processImage and onDismiss here see a null face callback
     * for instances built this way.
     */
    public static CameraCapturingDialogFragment barcodeInstance(final BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback, Bundle cameraDialogInitParams) {
        CameraCapturingDialogFragment cameraCapturingDialogFragment = new CameraCapturingDialogFragment();
        cameraCapturingDialogFragment.setArguments(cameraDialogInitParams);
        cameraCapturingDialogFragment.barcodeCaptureCompleteCallback = barcodeCaptureCompleteCallback;
        return cameraCapturingDialogFragment;
    }


    public static CameraCapturingDialogFragment faceInstance(final CameraCaptureCompleteCallback cameraCaptureCompleteCallback, Bundle cameraDialogInitParams) {
        CameraCapturingDialogFragment cameraCapturingDialogFragment = new CameraCapturingDialogFragment();
        cameraCapturingDialogFragment.setArguments(cameraDialogInitParams);
        cameraCapturingDialogFragment.mCameraCaptureCompleteCallBack = cameraCaptureCompleteCallback;
        return cameraCapturingDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create sound player


        mPlayer = MediaPlayer.create(getActivity(), R.raw.shutter_sound);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources, pairing with the create call in onCreate.
        mPlayer.release();
    }

    /**
     * Flips the image horizontally. preScale(-1, 1) negates x, and createBitmap with filtering off
     * copies pixels without smoothing, so a 640x480 frame stays 640x480 with its left edge moved
     * to the right. The copy's density is fixed at medium (160 dpi).
     */
    private Bitmap mirrorImage(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        flipped.setDensity(DisplayMetrics.DENSITY_MEDIUM);
        return flipped;
    }

    @Override
    protected void continueWithoutPermissionGranted() {
        dismiss();
    }

    @Override
    protected void onPermissionGranted() {
        // Only records that the check passed; the dialog stays open for capture.
        mPermissionCheckCompleted = true;
    }

    @Override
    protected void onPermissionRequiredDialogCancelled() {
        dismiss();
    }

    @Override
    protected void onPermissionRationaleCancelled() {
        dismiss();
    }

    @Override
    protected void onGrantPermissionFromAppSetting() {
        mPermissionCheckCompleted = true;
    }

    @Override
    public void onLayoutSizeChanged() {

    }

    @Override
    public boolean biometricParametersChanged() {
        // Always false, so this dialog never reports a biometric parameter change.
        return false;
    }

    @Override
    public boolean readyForNextEvent() {
        // Always true: nothing here holds back the next camera event.
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // After a successful capture, a face callback gets onCameraCaptureComplete first, since
        // processImage calls it before dismiss(), and then this dismiss notice.
        if (mCameraCaptureCompleteCallBack != null) {
            mCameraCaptureCompleteCallBack.onCameraCaptureDismiss();
        }
    }


    @Override
    public void processImage(NCheckFrame nCheckFrame) {

        // Play shutter sound
        getActivity().runOnUiThread(() -> {
            // The setting is read per frame, so a change applies to the next capture. The sound is
            // posted to the UI thread, so the processing below does not wait for it when it runs
            // on another thread.
            if (AppSettings.isShutterSoundEnabled(getActivity()) == true) {
                mPlayer.start();

            }
        });


        //Bitmap rotate image
        Bitmap rotatedBitmap = BitmapUtil.rotateImage(nCheckFrame.getByteArray(), nCheckFrame.getRotation());

        // if front camera then mirror image before compression
        if (nCheckFrame.isFromFront() && rotatedBitmap != null) {
            // The null check keeps mirrorImage from being called when rotateImage returns no
            // bitmap.
            rotatedBitmap = mirrorImage(rotatedBitmap);
        }

        //compress image
        byte[] byteArray = BitmapUtil.toCompressedByteArray(rotatedBitmap, AppSettings.getCompressQuality(getActivity()));

        // Delivery and dismiss run together on the UI thread, so the callback receives the bytes
        // before the dialog is closed.
        getActivity().runOnUiThread(() -> {
            if (mCameraCaptureCompleteCallBack != null) {
                mCameraCaptureCompleteCallBack.onCameraCaptureComplete(byteArray);
            }
            dismiss();
        });
    }
}
