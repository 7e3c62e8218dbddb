/*
 * Shares camera and barcode capture state with screens through LiveData and answers
 * PeripheralCaptureInterface queries on which subtypes are available, blocked or ready. Frames
 * from CameraX or Camera1 become NCheckFrame objects, and barcode frames then pass readiness,
 * in-flight and two-second throttle checks before ML Kit scans them for QR or Aztec codes. One
 * decoded value is posted to the barcode LiveData, and any other result re-enables the capture
 * button. Plain setters use setValue and need the main thread, while the frame and scan paths use
 * postValue. reset swaps in new LiveData objects, so observers must attach again.
 */
package com.pelnenor.captureutils.common.viewmodel;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;

import androidx.camera.core.ImageProxy;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.pelnenor.captureutils.camera.util.CameraState;
import com.pelnenor.captureutils.camera.util.CameraStateData;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.captureutils.common.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.common.util.PeripheralState;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.VerificationDataUtil;

import java.nio.ByteBuffer;
import java.util.List;

public class CapturingViewModel extends ViewModel implements PeripheralCaptureInterface {

    static final float BARCODE_FRAME_PER_SEC = 0.50f;
    private final static String LOG_TAG = CapturingViewModel.class.getSimpleName();
    /**
     * Per-subtype readiness flags read by isReadyToCapture and the barcode frame handlers; both
     * start true, so capture is allowed until setReadyToCapture turns them off.
     */
    private boolean isFaceReadyToCapture = true;
    private boolean isBarcodeReadyToCapture = true;
    /**
     * When true, onBarcodeFrameCaptured skips the two-second throttle and
     * updatePreviewOnPeripheralState may show the capture button.
     */
    private boolean isManualCapture = false;
    /**
     * True from the start of an ML Kit scan until its task completes; frames arriving meanwhile
     * are dropped, so only one scan runs at a time.
     */
    private boolean isBarcodeCapturing = false;
    /**
     * Starts at NOT_STARTED, so isCameraAvailable reports false until setCameraState moves it to
     * PREVIEWING or UNAUTHORIZED.
     */
    private MutableLiveData<CameraStateData> mCameraStateLiveData = new MutableLiveData<>(new CameraStateData(CameraState.NOT_STARTED));
    private MutableLiveData<Boolean> mCaptureButtonEnableStateLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> mCaptureButtonVisibleStateLiveData = new MutableLiveData<>();
    private MutableLiveData<PeripheralState> mPeripheralStateMutableLiveData = new MutableLiveData<>();
    /**
     * Holds the Boolean passed to setPowerSavingMode; it is raw-typed, so observers receive an
     * Object to cast.
     */
    private MutableLiveData mPowerSavingModeStateLiveData = new MediatorLiveData<>();
    private MutableLiveData<String> mBarcodeCaptureLiveData = new MutableLiveData<>();
    private MutableLiveData<ObserverResource<String>> mImageCaptureLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> mMultiFaceUpdateLiveData = new MutableLiveData<>();
    /**
     * Limited to QR and Aztec formats, created once per view model and closed in onCleared.
     */
    private BarcodeScanner barcodeScanner = BarcodeScanning.getClient(
            new BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(
                            Barcode.FORMAT_QR_CODE,
                            Barcode.FORMAT_AZTEC)
                    .build());

    /**
     * Epoch milliseconds of the last scan started by either barcode entry point; it starts at 0,
     * so the first throttled frame is always scanned.
     */
    private long lastbarcodeprocessed;

    /**
     * Sets the in-flight flag before submitting the asynchronous scan, so a frame arriving before
     * the result comes back is rejected.
     */
    private void captureBarcode(InputImage inputImage) {

        isBarcodeCapturing = true;
        barcodeScanner.process(inputImage)
                .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                    @Override
                    public void onSuccess(List<Barcode> barcodes) {

                        // Only an unambiguous result counts: exactly one barcode posts its raw
                        // value, while zero or several codes hand control back to the user by
                        // enabling the capture button.
                        if (barcodes.size() == 1)
                            mBarcodeCaptureLiveData.postValue(barcodes.get(0).getRawValue());
                        else
                            mCaptureButtonEnableStateLiveData.postValue(true);

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                        LoggerUtil.log(LOG_TAG,
                                "captureBarcode onFailure :", e);

                        // The failure path re-enables the button so manual capture stays possible;
                        // the complete listener below clears the flag as well.
                        mCaptureButtonEnableStateLiveData.postValue(true);
                        isBarcodeCapturing = false;
                    }
                }).addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
            @Override
            public void onComplete(Task<List<Barcode>> task) {
                // Runs after success or failure, so the in-flight flag is cleared however the scan
                // ends.
                isBarcodeCapturing = false;
            }
        });
    }

    @Override
    public void capture() {
        // A new ObserverResource is built on each call, so each press gives observers a distinct
        // value; setValue requires the main thread.
        mImageCaptureLiveData.setValue(new ObserverResource<>("capture"));
    }

    /**
     * Copies plane 0's buffer into a new array so the frame does not depend on the ImageProxy
     * afterwards. RGBA_8888 frames keep width, height, row stride, rotation and format; JPEG
     * frames keep only the bytes, rotation and format. A null proxy or any other format yields
     * null, so callers must check the result.
     */
    public NCheckFrame createNCheckFrameFromCameraX(ImageProxy imageProxy) {

        if (imageProxy != null) {

            ByteBuffer byteBuffer = imageProxy.getPlanes()[0].getBuffer();
            byte[] data = new byte[byteBuffer.capacity()];
            byteBuffer.get(data);

            if (imageProxy.getFormat() == PixelFormat.RGBA_8888)
                return new NCheckFrame(
                        ByteBuffer.wrap(data),
                        imageProxy.getWidth(),
                        imageProxy.getHeight(),
                        imageProxy.getPlanes()[0].getRowStride(),
                        imageProxy.getImageInfo().getRotationDegrees(),
                        imageProxy.getFormat()
                );
            else if (imageProxy.getFormat() == ImageFormat.JPEG)
                return new NCheckFrame(
                        ByteBuffer.wrap(data),
                        imageProxy.getImageInfo().getRotationDegrees(),
                        imageProxy.getFormat()
                );
        }

        return null;
    }

    /**
     * ByteBuffer.wrap shares the Camera1 array rather than copying it, so the caller must not
     * overwrite the array while the frame is in use.
     */
    public NCheckFrame createNCheckFromFromCamera1(byte[] data, int width, int height, int stride,
                                                   int rotation) {
        return new NCheckFrame(ByteBuffer.wrap(data),
                width,
                height,
                stride,
                rotation);
    }

    public MutableLiveData<String> getBarcodeCaptureLiveData() {
        return mBarcodeCaptureLiveData;
    }

    /**
     * Returns the current value rather than the LiveData, for one-off checks.
     */
    public CameraStateData getCameraStateData() {
        return mCameraStateLiveData.getValue();
    }

    public MutableLiveData<CameraStateData> getCameraStateLiveData() {
        return mCameraStateLiveData;
    }

    public MutableLiveData<Boolean> getCaptureButtonEnableStateLiveData() {
        return mCaptureButtonEnableStateLiveData;
    }

    public MutableLiveData<Boolean> getCaptureButtonVisibleStateLiveData() {
        return mCaptureButtonVisibleStateLiveData;
    }

    public MutableLiveData<ObserverResource<String>> getImageCaptureLiveData() {
        return mImageCaptureLiveData;
    }

    public MutableLiveData<Boolean> getMultiFaceUpdateLiveData() {
        return mMultiFaceUpdateLiveData;
    }

    public MutableLiveData<PeripheralState> getPeripheralStateMutableLiveData() {
        return mPeripheralStateMutableLiveData;
    }

    public MutableLiveData getPowerSavingModeStateLiveData() {
        return mPowerSavingModeStateLiveData;
    }

    /**
     * FACE and FINGER both depend on the camera state. BARCODE is available whenever the scanner
     * field is set, and any other subtype is unavailable.
     */
    @Override
    public boolean isAvaialble(IdDataSubType idDataSubType) {

        if (idDataSubType == IdDataSubType.FACE || idDataSubType == IdDataSubType.FINGER)
            return isCameraAvailable();
        if (idDataSubType == IdDataSubType.BARCODE) {
            if (barcodeScanner != null)
                return true;
        }

        return false;
    }

    /**
     * FACE and BARCODE follow DeviceSettings; every other subtype, FINGER included, is reported
     * blocked, which also makes isReadyToCapture false for it.
     */
    @Override
    public boolean isBlocked(IdDataSubType idDataSubType) {

        if (idDataSubType == IdDataSubType.FACE)
            return DeviceSettings.isBlocked(IdDataSubType.FACE);
        else if (idDataSubType == IdDataSubType.BARCODE)
            return DeviceSettings.isBlocked(IdDataSubType.BARCODE);

        return true;
    }

    /**
     * UNAUTHORIZED counts as available alongside PREVIEWING; any other state, including the
     * initial NOT_STARTED, does not.
     */
    public boolean isCameraAvailable() {
        return mCameraStateLiveData.getValue().getCameraState() == CameraState.PREVIEWING ||
                mCameraStateLiveData.getValue().getCameraState() == CameraState.UNAUTHORIZED;
    }

    /**
     * A subtype is ready only when it is not blocked and its own flag is true, so FINGER and other
     * subtypes never are.
     */
    @Override
    public boolean isReadyToCapture(IdDataSubType idDataSubType) {

        if (!isBlocked(idDataSubType)) {

            if (idDataSubType == IdDataSubType.FACE)
                return isFaceReadyToCapture;
            if (idDataSubType == IdDataSubType.BARCODE)
                return isBarcodeReadyToCapture;

        }
        return false;
    }

    /**
     * Throttled barcode entry point: it scans at most one frame every two seconds unless manual
     * capture is on. Example: with the last scan at 10,000 ms, a frame at 11,500 ms gives 1,500,
     * which is not over 2,000, so it is skipped; a frame at 12,001 ms is scanned and resets the
     * timestamp. Each skipped or failed frame re-enables the capture button.
     */
    public void onBarcodeFrameCaptured(NCheckFrame nCheckFrame) {

        // Dropped when not ready or while a scan is running; either condition alone stops the
        // frame.
        if (!isBarcodeReadyToCapture || isBarcodeCapturing) {
            mCaptureButtonEnableStateLiveData.postValue(true);
            return;
        }

        try {
            if (System.currentTimeMillis() - lastbarcodeprocessed > 2000
                    || isManualCapture) {
                // The timestamp is set before scanning, so the next throttle window counts from
                // the start of this scan, not from its result.
                lastbarcodeprocessed = System.currentTimeMillis();
                captureBarcode(nCheckFrame.toInputImage());
            } else
                mCaptureButtonEnableStateLiveData.postValue(true);
        } catch (Exception e){
            // Any exception from frame conversion or scan submission is logged, and the button is
            // re-enabled so the user can still capture.
            LoggerUtil.log(LOG_TAG, "error on barcode capture", e);
            mCaptureButtonEnableStateLiveData.postValue(true);
        }

    }

    /**
     * Unthrottled variant for every frame, gated only by readiness and the in-flight flag. It
     * still stamps lastbarcodeprocessed, so a later throttled call waits two seconds from here.
     */
    public void onBarcodeFrameCapturedForAllFrames(NCheckFrame nCheckFrame) {

        if (!isBarcodeReadyToCapture || isBarcodeCapturing) {
            mCaptureButtonEnableStateLiveData.postValue(true);
            return;
        }

        try {
            lastbarcodeprocessed = System.currentTimeMillis();
            captureBarcode(nCheckFrame.toInputImage());
        } catch (Exception e){
            LoggerUtil.log(LOG_TAG, "error on barcode capture", e);
            mCaptureButtonEnableStateLiveData.postValue(true);
        }

    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Releases the ML Kit scanner when the view model is destroyed; no scan should be started
        // after this.
        barcodeScanner.close();
    }

    /**
     * postValue counterpart of setCaptureButtonState for callers off the main thread; several
     * posts made before the main thread runs keep only the last value.
     */
    public void postCaptureButtonState(boolean enable) {
        mCaptureButtonEnableStateLiveData.postValue(enable);
    }

    /**
     * Returns false when any of five combinations leaves nothing usable: mode NONE with barcode
     * blocked; identification without verify-on-duplicate with face blocked; identification with
     * verify-on-duplicate, verification enabled, or mode BIOMETRIC_OR_ID, each with both face and
     * barcode blocked. Example: mode NONE with barcode blocked gives false even if face is open.
     * Otherwise it returns true.
     */
    public boolean previewAuthorize() {

        PeripheralConfiguration peripheralConfig =
                DeviceSettings.getPeripheralConfiguration();

        return !(
                (peripheralConfig.getAuthenticationMode() == PeripheralConfiguration.AuthenticationMode.NONE
                        && isBlocked(IdDataSubType.BARCODE)) ||
                        (VerificationDataUtil.isIdentification() && !peripheralConfig.isVerifyOnDuplicate()
                                && isBlocked(IdDataSubType.FACE)) ||
                        (VerificationDataUtil.isIdentification() && peripheralConfig.isVerifyOnDuplicate()
                                && isBlocked(IdDataSubType.FACE) && isBlocked(IdDataSubType.BARCODE))
                                ||
                        ((VerificationDataUtil.isVerificationEnabled)
                                && isBlocked(IdDataSubType.FACE) && isBlocked(IdDataSubType.BARCODE))
                                ||
                        (peripheralConfig.getAuthenticationMode() == PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID
                                && isBlocked(IdDataSubType.FACE) && isBlocked(IdDataSubType.BARCODE))
        );
    }

    /**
     * Replaces each LiveData with a new instance instead of clearing its value, so observers on
     * the old instances get nothing further; callers must fetch the new ones through the getters
     * and observe again. Camera state returns to NOT_STARTED, while the readiness, manual and
     * in-flight flags and the barcode timestamp are left unchanged.
     */
    public void reset() {

        mCameraStateLiveData = new MutableLiveData<>(new CameraStateData(CameraState.NOT_STARTED));
        mCaptureButtonEnableStateLiveData = new MutableLiveData<>();
        mCaptureButtonVisibleStateLiveData = new MutableLiveData<>();
        mPeripheralStateMutableLiveData = new MutableLiveData<>();
        mPowerSavingModeStateLiveData = new MediatorLiveData<>();
        mBarcodeCaptureLiveData = new MutableLiveData<>();
        mImageCaptureLiveData = new MutableLiveData<>();
        mMultiFaceUpdateLiveData = new MutableLiveData<>();
    }

    /**
     * Main-thread setter; moving to PREVIEWING or UNAUTHORIZED makes FACE and FINGER available.
     */
    public void setCameraState(CameraStateData cameraStateData) {
        mCameraStateLiveData.setValue(cameraStateData);
    }

    public void setCaptureButtonState(boolean enable) {
        mCaptureButtonEnableStateLiveData.setValue(enable);
    }

    public void setManualCapture(boolean manualCapture) {
        isManualCapture = manualCapture;
    }

    /**
     * Observers receive START, STOP or RESTART; updatePeripheral sends RESTART through the same
     * LiveData.
     */
    public void setPeripheralState(PeripheralState state) {
        mPeripheralStateMutableLiveData.setValue(state);
    }

    @Override
    public void setPowerSavingMode(boolean value) {
        mPowerSavingModeStateLiveData.setValue(value);
    }

    /**
     * Updates the matching flag and ignores other subtypes, then may reveal the manual capture
     * button.
     */
    @Override
    public void setReadyToCapture(IdDataSubType idDataSubType, boolean ready) {

        if (idDataSubType == IdDataSubType.FACE)
            isFaceReadyToCapture = ready;
        else if (idDataSubType == IdDataSubType.BARCODE)
            isBarcodeReadyToCapture = ready;

        updatePreviewOnPeripheralState(idDataSubType, ready);
    }

    /**
     * Both values are set on the main thread, and observers of the two LiveData objects are
     * notified separately.
     */
    @Override
    public void showManualCaptureButton(boolean showButton, boolean isMultiFace) {
        mCaptureButtonVisibleStateLiveData.setValue(showButton);
        mMultiFaceUpdateLiveData.setValue(isMultiFace);
    }

    /**
     * Enables the capture button; the scan paths enable it the same way after each frame that
     * yields no single result.
     */
    @Override
    public void startCapture() {
        mCaptureButtonEnableStateLiveData.setValue(true);
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public void updatePeripheral() {
        mPeripheralStateMutableLiveData.setValue(PeripheralState.RESTART);
    }

    /**
     * Only ever shows the button and never hides it: with verification enabled and manual capture
     * on, a ready FACE or BARCODE sets visibility to true, and a false ready value changes
     * nothing.
     */
    private void updatePreviewOnPeripheralState(IdDataSubType idDataSubType, boolean ready) {

        if (VerificationDataUtil.isVerificationEnabled && isManualCapture)
            if ((idDataSubType == IdDataSubType.FACE && ready) ||
                    (idDataSubType == IdDataSubType.BARCODE && ready))
                mCaptureButtonVisibleStateLiveData.setValue(true);
    }

}
