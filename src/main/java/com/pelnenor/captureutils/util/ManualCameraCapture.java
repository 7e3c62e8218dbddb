/*
 * Opens the camera capture dialog to take one manual photo. When the dialog delivers the captured
 * frame, it plays the optional shutter sound, rotates and compresses the image, passes the bytes
 * to the callback and closes the dialog. The three other capture callbacks are empty, so only
 * onImageCaptured does any work. capture has to be called first, because onImageCaptured dismisses
 * the dialog that capture stored.
 */
package com.pelnenor.captureutils.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.api.CameraCaptureCallbacks;
import com.pelnenor.captureutils.fragment.CameraCaptureDialogFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.BitmapUtil;

import java.nio.ByteBuffer;

public class ManualCameraCapture implements CameraCaptureCallbacks {
    private static final String LOG_TAG = "ManualCameraCapture";
    private DialogFragment dialogFragment;
    private Context context;
    /**
     * Receives the compressed image bytes. When it is null, the image is discarded.
     */
    private CameraCaptureCompleteCallback callback;
    private boolean playShutter = false;
    private MediaPlayer mPlayer;

    public ManualCameraCapture(Context c, CameraCaptureCompleteCallback callback) {
        this.context = c;
        this.callback = callback;
        playShutter  = AppSettings.isShutterSoundEnabled(context);
        mPlayer = MediaPlayer.create(c, R.raw.shutter_sound);
    }

    public void capture(FragmentManager fragmentManager) {
        AppSettings.isShutterSoundEnabled(context);
        Fragment fragment = fragmentManager.findFragmentByTag("CameraCaptureDialogFragmentID");
        if (fragment != null) {
            fragmentManager.m().n(fragment).h();
        }
        dialogFragment = CameraCaptureDialogFragment.newInstance(true, false, this, null);
        dialogFragment.show(fragmentManager, "CameraCaptureDialogFragmentID");
    }

    @Override
    public void onFrameCapture(byte[] data, int width, int height, int rotation) {

    }

    @Override
    public void onFrameCaptured(NCheckFrame nCheckFrame) {

    }

    @Override
    public void onImageCapture(byte[] data, int width, int height, int rotation) {

    }

    /**
     * Runs on a still capture. The sound is posted to the UI thread while the rest of the work
     * continues on the calling thread.
     */
    @Override
    public void onImageCaptured(NCheckFrame frame) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playShutter) {
                    mPlayer.start();
                }
            }
        });
        ByteBuffer bb = frame.getBuffer();
        // The whole buffer is copied, then rotated by the frame's rotation and recompressed at the
        // AppSettings quality. The callback therefore gets the rotated, re-encoded image, not the
        // original buffer.
        byte[] bytes = new byte[bb.capacity()];
        bb.get(bytes);
        Bitmap rotatedImage = BitmapUtil.rotateImage(bytes, frame.getRotation());
        byte[] imageBytes = BitmapUtil.toCompressedByteArray(rotatedImage,
                AppSettings.getCompressQuality(context));
        if (callback != null) {
            callback.onCameraCaptureComplete(imageBytes);
        }
        // Closing the dialog ends this capture; another photo needs a new capture call.
        dialogFragment.dismiss();
    }

    /**
     * Has a single method, so callers can pass a lambda; it receives the output of
     * BitmapUtil.toCompressedByteArray.
     */
    public interface CameraCaptureCompleteCallback {
        void onCameraCaptureComplete(byte[] imageBytes);
    }
}
