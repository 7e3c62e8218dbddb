/*
 * Opens a camera capture dialog and scans the frames it delivers for barcodes. Frames arrive
 * through the CameraCaptureCallbacks methods, are turned into a Bitmap, and go to an ML Kit
 * scanner limited to QR and Aztec. The frame handlers and the scanner listeners share the
 * captureInProgress flag. It is set before a scan starts, so later frames are dropped, and it is
 * cleared when a scan fails or finds zero or several codes. It stays set once exactly one code is
 * found; then the shutter may play, the raw value goes to the callback and the dialog is
 * dismissed.
 */
package com.pelnenor.captureutils.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.api.CameraCaptureCallbacks;
import com.pelnenor.captureutils.fragment.CameraCaptureDialogFragment;
import com.pelnenor.captureutils.fragment.CameraCaptureDialogOldFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.nio.ByteBuffer;
import java.util.List;

public class BarcodeCapture implements CameraCaptureCallbacks {

    private static final String LOG_TAG = "BarcodeCapture";
    private final boolean AUTO_CAPTURE = true;
    static final float BARCODE_FRAME_PER_SEC = 0.5F;
    private Context context;
    private BarcodeScanner barcodeScanner;
    private boolean playShutter;
    MediaPlayer mPlayer;
    private BarcodeCaptureCompleteCallback callbacks;
    /**
     * Read by both captureBarcode overloads. It is true from the start of a scan until that scan
     * ends without exactly one barcode, and each capture call resets it to false.
     */
    private boolean captureInProgress = false;
    /**
     * Holds the dialog opened by the latest capture call. The complete listener, dismiss and
     * isVisible all act on it, and an automatic dismissal sets it back to null.
     */
    private DialogFragment dialogFragment;

    public BarcodeCapture(Context context, BarcodeCaptureCompleteCallback callback) {
        this.context = context;
        this.callbacks = callback;
        // The setting is read once here, so a change to the shutter setting affects only instances
        // built afterwards.
        playShutter = AppSettings.isShutterSoundEnabled(context);
        // Barcodes in other formats produce an empty result list, which processBarcode treats the
        // same as finding nothing.
        BarcodeScannerOptions options =
                new BarcodeScannerOptions.Builder()
                        .setBarcodeFormats(
                                Barcode.FORMAT_QR_CODE,
                                Barcode.FORMAT_AZTEC)
                        .build();

        barcodeScanner = BarcodeScanning.getClient(options);
        // One player is created per instance and reused for every successful scan.
        mPlayer = MediaPlayer.create(context, R.raw.shutter_sound);
        captureInProgress = false;
    }

    @Override
    public void onFrameCapture(byte[] data, int width, int height, int rotation) {
        this.captureBarcode(BitmapUtil.rotateImage(data, rotation), rotation);
    }

    @Override
    public void onFrameCaptured(NCheckFrame frame) {
        captureBarcode(frame);
    }

    /**
     * Raw still-image bytes are ignored; only deliveries that come as frame objects are scanned.
     */
    @Override
    public void onImageCapture(byte[] data, int width, int height, int rotation) {
    }

    /**
     * A still image is scanned exactly like a preview frame, so whichever of the two first yields
     * a single barcode completes the capture.
     */
    @Override
    public void onImageCaptured(NCheckFrame frame) {
        captureBarcode(frame);
    }

    /**
     * Scans a Bitmap that has already been decoded. Nothing happens when the image is null or a
     * scan is running, and any exception is logged instead of reaching the camera code.
     */
    private void captureBarcode(Bitmap image, int rotation) {
        try {
            if (captureInProgress)
                return;
            if (image != null) {
                InputImage inputImage = InputImage.fromBitmap(image, rotation);
                processBarcode(inputImage);
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "captureBarcode excpetion :", e);
        }
    }

    /**
     * Decodes a frame object into a Bitmap according to its image format, then scans it. The
     * in-progress check comes before decoding, so dropped frames cost no decode work.
     */
    private void captureBarcode(NCheckFrame frame) {
        if (captureInProgress)
            return;
        try {
            Bitmap bitmap = null;
            // 256 = JPEG data, 1 = raw pixel buffer
            if (frame.getImageFormat() == 256) {
                ByteBuffer bb = frame.getBuffer();
                // BitmapFactory decodes from an array, so the JPEG buffer is copied out in one
                // bulk get.
                byte[] bytes = new byte[bb.capacity()];
                bb.get(bytes);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);
            } else if (frame.getImageFormat() == 1) {
                // ARGB_8888 uses four bytes per pixel, so a 640x480 frame needs 1,228,800 bytes in
                // the buffer.
                bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(frame.getBuffer());
            }
            InputImage inputImage = InputImage.fromBitmap(bitmap, frame.getRotation());
            processBarcode(inputImage);
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "captureBarcode exception :", e);
        }
    }

    /**
     * Opens the dialog with a title and message. If no scanner exists, it shows an informational
     * toast instead, which needs the context to be an Activity.
     */
    public void capture(FragmentManager fragmentManager, String title, String message) {
        if (barcodeScanner != null) {
            // Looks up any fragment still registered under the tag that the new dialog will use.
            Fragment fragment = fragmentManager.findFragmentByTag("CameraCaptureDialogFragmentID");
            if (fragment != null) {
                fragmentManager.m().n(fragment).h();
            }
            // Resetting the flag here lets scanning resume after an earlier successful scan left
            // it set.
            captureInProgress = false;
            dialogFragment = CameraCaptureDialogFragment.newInstance(title, message, false, true, this, null);
            dialogFragment.show(fragmentManager, "CameraCaptureDialogFragmentID");
        } else {
            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.barcode_not_available, (Activity) context);
        }
    }

    /**
     * Runs one asynchronous scan. The one-element array lets the success listener hand its result
     * to the complete listener, because anonymous classes can only capture effectively final
     * locals.
     */
    private void processBarcode(InputImage inputImage) {
        if (barcodeScanner != null) {
            final boolean[] barcodeCaptured = {false};
            // The flag is set before the scan is started, so frames that arrive while it runs are
            // dropped by both captureBarcode overloads.
            captureInProgress = true;
            barcodeScanner.process(inputImage)
                    .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                        @Override
                        public void onSuccess(List<Barcode> barcodes) {
                            // Exactly one barcode is required. Two QR codes in view give a list of
                            // size 2, which counts as no match and lets the next frame be scanned.
                            if (barcodes.size() == 1) {
                                // On success captureInProgress stays true, so no later frame is
                                // scanned until capture is called again.
                                barcodeCaptured[0] = true;
                                ((Activity) context).runOnUiThread(() -> {
                                    if (playShutter) {
                                        mPlayer.start();
                                    }
                                });
                                if (callbacks != null) {
                                    // Only the raw value of the single barcode is passed on.
                                    callbacks.onBarcodeCapture(barcodes.get(0).getRawValue());
                                }
                            } else {
                                captureInProgress = false;
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            LoggerUtil.log(LOG_TAG, "captureBarcode onFailure :", e);
                            // Clearing the flag on failure lets the next frame start a fresh scan.
                            captureInProgress = false;
                        }
                    })
                    .addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
                        @Override
                        public void onComplete(Task<List<Barcode>> task) {
                            // Complete listeners run on both success and failure. The dialog
                            // closes only when the success listener recorded a single barcode and
                            // the dialog is still showing.
                            if (barcodeCaptured[0] && dialogFragment != null && dialogFragment.isVisible()) {
                                dialogFragment.dismiss();
                                dialogFragment = null;
                            }
                        }
                    });
        }
    }

    /**
     * Works like the titled overload, except that the rotation setting selects the older dialog
     * class, which is shown under its own tag.
     */
    public void capture(FragmentManager fragmentManager) {
        if (barcodeScanner != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("CameraCaptureDialogFragmentID");
            if (fragment != null) {
                fragmentManager.m().n(fragment).h();
            }
            captureInProgress = false;
            if (AppSettings.isRotationSettingsEnabled(context)) {
                dialogFragment = CameraCaptureDialogOldFragment.newInstance(false, true, this);
                dialogFragment.show(fragmentManager, "CameraCaptureDialogOldFragmentID");
            } else {
                dialogFragment = CameraCaptureDialogFragment.newInstance(false, true, this, null);
                dialogFragment.show(fragmentManager, "CameraCaptureDialogFragmentID");
            }
        } else {
            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.barcode_not_available, (Activity) context);
        }
    }

    /**
     * Closes the current dialog but leaves both the field and the in-progress flag as they are.
     */
    public void dismiss() {
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Returns false when no dialog was ever opened, or after an automatic dismissal has nulled the
     * field.
     */
    public boolean isVisible() {
        return dialogFragment != null && dialogFragment.isVisible();
    }
}
