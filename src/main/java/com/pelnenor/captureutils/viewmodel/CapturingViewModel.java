/*
 * Acts as the camera-side capture peripheral for face and barcode input. It exposes state holders
 * for camera state, capture-button enable and visibility, barcode results, image-capture requests,
 * the multi-face flag, peripheral state and power saving, and callers observe these through the
 * getters. isAvaialble, isBlocked and isReadyToCapture answer per subtype from camera state,
 * device settings and two readiness flags. Camera frames pass through onBarcodeFrameCaptured or
 * onBarcodeFrameCapturedForAllFrames, which gate them on isBarcodeReadyToCapture and
 * isBarcodeCapturing. Frames that pass go to captureBarcode, which posts a single decoded value
 * and clears the in-flight flag when its scan task completes. reset swaps in new holders, so
 * callers must fetch them again afterwards.
 */
package com.pelnenor.captureutils.viewmodel;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;

import androidx.camera.core.H_2;
import androidx.lifecycle.J_2;
import androidx.lifecycle.t_2;
import androidx.lifecycle.v_2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.pelnenor.captureutils.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.util.CameraState;
import com.pelnenor.captureutils.util.CameraStateData;
import com.pelnenor.captureutils.util.NCheckFrame;
import com.pelnenor.captureutils.util.PeripheralState;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.VerificationDataUtil;

import java.nio.ByteBuffer;
import java.util.List;

public class CapturingViewModel extends J_2 implements PeripheralCaptureInterface {

  private static final String LOG_TAG = CapturingViewModel.class.getSimpleName();

  /**
   * Gives the throttle interval in onBarcodeFrameCaptured: (1 / 0.5) * 1000 = 2000 ms between
   * frames sent to the scanner.
   */
  static final float BARCODE_FRAME_PER_SEC = 0.5f;
  /**
   * These holders are replaced by reset. An observer attached before a reset stops getting updates
   * from the replaced instance.
   */
  private v_2<CameraStateData> mCameraStateLiveData;
  private v_2<Boolean> mCaptureButtonEnableStateLiveData;
  private v_2<Boolean> mCaptureButtonVisibleStateLiveData;
  private v_2<String> mBarcodeCaptureLiveData;
  private v_2<ObserverResource<String>> mImageCaptureLiveData;
  private v_2<Boolean> mMultiFaceUpdateLiveData;
  private v_2<PeripheralState> mPeripheralStateMutableLiveData;
  private v_2<Boolean> mPowerSavingModeStateLiveData;
  private BarcodeScanner barcodeScanner;
  /**
   * Time in epoch milliseconds at which a frame was last sent to the scanner. It starts at 0, so
   * the first throttled frame always passes.
   */
  private long lastbarcodeprocessed;

  /**
   * Both readiness flags start true and change only through setReadyToCapture.
   */
  private boolean isFaceReadyToCapture = true;
  private boolean isBarcodeReadyToCapture = true;

  /**
   * When true, this skips the 2-second throttle in onBarcodeFrameCaptured and lets
   * updatePreviewOnPeripheralState show the capture button.
   */
  private boolean isManualCapture = false;
  /**
   * True while a scan task is in flight. Frames that arrive meanwhile are dropped, and the flag is
   * cleared by the task's failure and complete listeners.
   */
  private boolean isBarcodeCapturing = false;

  public CapturingViewModel() {
    mCameraStateLiveData = new v_2<>(new CameraStateData(CameraState.NOT_STARTED));
    mCaptureButtonEnableStateLiveData = new v_2<>();
    mCaptureButtonVisibleStateLiveData = new v_2<>();
    mPeripheralStateMutableLiveData = new v_2<>();
    mPowerSavingModeStateLiveData = new t_2<>();
    mBarcodeCaptureLiveData = new v_2<>();
    mImageCaptureLiveData = new v_2<>();
    mMultiFaceUpdateLiveData = new v_2<>();
    // The scanner is limited to QR and Aztec, so other symbologies in a frame are not reported. It
    // is closed in onCleared.
    barcodeScanner = BarcodeScanning.getClient(
        new BarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                Barcode.FORMAT_QR_CODE,
                Barcode.FORMAT_AZTEC)
            .build());
  }

  /**
   * Can only show the button, never hide it. It does so only when verification is enabled, manual
   * capture is on, and FACE or BARCODE has just become ready.
   */
  private void updatePreviewOnPeripheralState(IdDataSubType subType, boolean value) {
    if (VerificationDataUtil.isVerificationEnabled && isManualCapture) {
      if (subType == IdDataSubType.FACE && value
          || subType == IdDataSubType.BARCODE && value) {
        mCaptureButtonVisibleStateLiveData.setValue(true);
      }
    }
  }

  @Override
  public void capture() {
    // Every call sets a new resource object, so a repeated capture request is still a new value
    // for observers.
    mImageCaptureLiveData.setValue(new ObserverResource("capture"));
  }


  /**
   * Copies the first plane's buffer, sized by its capacity, into a new array. A JPEG frame is
   * built from the bytes, a value from image.W() and the format. An RGBA_8888 frame also passes
   * width, height and a value from the first plane. Any other format, or a null image, gives null.
   */
  public NCheckFrame createNCheckFrameFromCameraX(H_2 image) {
    if (image == null) {
      return null;
    }
    ByteBuffer data = image.e()[0].b();
    byte[] pixels = new byte[data.capacity()];
    data.get(pixels);
    if (image.getFormat() == ImageFormat.JPEG) {
      return new NCheckFrame(ByteBuffer.wrap(pixels), image.W().b(),
          image.getFormat());
    } else if (image.getFormat() == PixelFormat.RGBA_8888) {
      return new NCheckFrame(ByteBuffer.wrap(pixels), image.getWidth(),
          image.getHeight(), image.e()[0].a(), image.W().b(),
          image.getFormat());
    }
    return null;
  }

  /**
   * ByteBuffer.wrap does not copy, so the frame shares the caller's array, and refilling that
   * array changes the frame.
   */
  public NCheckFrame createNCheckFromFromCamera1(byte[] data, int width, int height,
      int cameraOrientation, int format) {
    return new NCheckFrame(ByteBuffer.wrap(data), width, height, cameraOrientation, format);
  }

  public v_2<String> getBarcodeCaptureLiveData() {
    return mBarcodeCaptureLiveData;
  }

  public CameraStateData getCameraStateData() {
    return mCameraStateLiveData.getValue();
  }

  public v_2<CameraStateData> getCameraStateLiveData() {
    return mCameraStateLiveData;
  }

  public v_2<Boolean> getCaptureButtonEnableStateLiveData() {
    return mCaptureButtonEnableStateLiveData;
  }

  public v_2<Boolean> getCaptureButtonVisibleStateLiveData() {
    return mCaptureButtonVisibleStateLiveData;
  }

  public v_2<ObserverResource<String>> getImageCaptureLiveData() {
    return mImageCaptureLiveData;
  }

  public v_2<Boolean> getMultiFaceUpdateLiveData() {
    return mMultiFaceUpdateLiveData;
  }

  public v_2<PeripheralState> getPeripheralStateMutableLiveData() {
    return mPeripheralStateMutableLiveData;
  }

  public v_2<Boolean> getPowerSavingModeStateLiveData() {
    return mPowerSavingModeStateLiveData;
  }

  /**
   * FACE follows the camera state and BARCODE needs a scanner instance. Any other subtype reports
   * false.
   */
  @Override
  public boolean isAvaialble(IdDataSubType subType) {
    boolean isAvailable = false;
    if (subType == IdDataSubType.FACE) {
      isAvailable = isCameraAvailable();
    } else if (subType == IdDataSubType.BARCODE) {
      isAvailable = barcodeScanner != null;
    }
    return isAvailable;
  }

  /**
   * Any subtype other than FACE or BARCODE counts as blocked.
   */
  @Override
  public boolean isBlocked(final IdDataSubType subType) {
    if (subType == IdDataSubType.FACE) {
      return DeviceSettings.isBlocked(IdDataSubType.FACE);
    } else if (subType == IdDataSubType.BARCODE) {
      return DeviceSettings.isBlocked(IdDataSubType.BARCODE);
    }
    return true;
  }

  /**
   * UNAUTHORIZED counts as available along with PREVIEWING. This depends on the camera-state
   * holder never holding null, and the constructor and reset both seed it with NOT_STARTED.
   */
  public boolean isCameraAvailable() {
    return mCameraStateLiveData.getValue().getCameraState() == CameraState.PREVIEWING
        || mCameraStateLiveData.getValue().getCameraState() == CameraState.UNAUTHORIZED;
  }

  /**
   * A blocked subtype is never ready. Otherwise the matching flag decides, and any other subtype
   * gives false.
   */
  @Override
  public boolean isReadyToCapture(IdDataSubType subType) {
    boolean isReady = false;
    if (!isBlocked(subType)) {
      if (subType == IdDataSubType.FACE) {
        isReady = isFaceReadyToCapture;
      } else if (subType == IdDataSubType.BARCODE) {
        isReady = isBarcodeReadyToCapture;
      }
    }
    return isReady;
  }

  /**
   * Throttled path. If the last frame was sent at 10,000 ms, a frame at 11,500 ms differs by
   * 1,500, which is not above 2,000, so it is skipped. A frame at 12,001 ms is scanned. Every
   * skipped or failed frame re-enables the capture button.
   */
  public void onBarcodeFrameCaptured(NCheckFrame frame) {
    // A frame goes through only when barcode is ready and no scan is in flight.
    if (isBarcodeReadyToCapture && !isBarcodeCapturing) {
      try {
        boolean lastDiffMet =
            System.currentTimeMillis() - lastbarcodeprocessed > ((1 / BARCODE_FRAME_PER_SEC) * 1000);
        if (isManualCapture || lastDiffMet) {
          // The timestamp is taken when the frame is submitted, not when the scan finishes, so the
          // 2-second gap runs from submission.
          lastbarcodeprocessed = System.currentTimeMillis();

          captureBarcode(frame.toInputImage());
        } else {
          mCaptureButtonEnableStateLiveData.postValue(true);
        }
      } catch (Exception exception) {
        // Catches failures from converting the frame or starting the scan, and re-enables the
        // button so the user can retry.
        LoggerUtil.log(LOG_TAG, "error on barcode capture", exception);
        mCaptureButtonEnableStateLiveData.postValue(true);
      }
    } else {
      mCaptureButtonEnableStateLiveData.postValue(true);
    }
  }

  /**
   * Same gating as onBarcodeFrameCaptured but without the throttle. It still updates
   * lastbarcodeprocessed, so a following throttled call waits 2,000 ms counted from this frame.
   */
  public void onBarcodeFrameCapturedForAllFrames(NCheckFrame frame) {
    if (isBarcodeReadyToCapture && !isBarcodeCapturing) {
      try {
          lastbarcodeprocessed = System.currentTimeMillis();

          captureBarcode(frame.toInputImage());
      } catch (Exception exception) {
        LoggerUtil.log(LOG_TAG, "error on barcode capture", exception);
        mCaptureButtonEnableStateLiveData.postValue(true);
      }
    } else {
      mCaptureButtonEnableStateLiveData.postValue(true);
    }
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    barcodeScanner.close();
  }

  public void postCaptureButtonState(boolean value) {
    mCaptureButtonEnableStateLiveData.postValue(value);
  }

  /**
   * Returns false when any of five combinations holds: no authentication with barcode blocked;
   * identification without verify-on-duplicate and face blocked; identification with
   * verify-on-duplicate and both blocked; verification enabled and both blocked; BIOMETRIC_OR_ID
   * with both blocked. For example, identification without verify-on-duplicate, with face blocked
   * and barcode open, gives false.
   */
  public boolean previewAuthorize() {
    PeripheralConfiguration configuration = DeviceSettings.getPeripheralConfiguration();
    return !(configuration.getAuthenticationMode() == PeripheralConfiguration.AuthenticationMode.NONE
        && isBlocked(IdDataSubType.BARCODE))
        && !((VerificationDataUtil.isIdentification()
        && !configuration.isVerifyOnDuplicate()
        && isBlocked(IdDataSubType.FACE)))
        && !((VerificationDataUtil.isIdentification()
        && configuration.isVerifyOnDuplicate()
        && isBlocked(IdDataSubType.FACE)
        && isBlocked(IdDataSubType.BARCODE)))
        && !((VerificationDataUtil.isVerificationEnabled
        && (isBlocked(IdDataSubType.FACE)
        && isBlocked(IdDataSubType.BARCODE))))
        && !(configuration.getAuthenticationMode() == PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID
        && isBlocked(IdDataSubType.FACE)
        && isBlocked(IdDataSubType.BARCODE));
  }

  /**
   * Puts the camera state back to NOT_STARTED and empties the other holders by replacing them. The
   * readiness flags, manual mode, the in-flight flag and the throttle timestamp keep their values.
   */
  public void reset() {
    mCameraStateLiveData = new v_2<>(new CameraStateData(CameraState.NOT_STARTED));
    mCaptureButtonEnableStateLiveData = new v_2<>();
    mCaptureButtonVisibleStateLiveData = new v_2<>();
    mPeripheralStateMutableLiveData = new v_2<>();
    mPowerSavingModeStateLiveData = new t_2<>();
    mBarcodeCaptureLiveData = new v_2<>();
    mImageCaptureLiveData = new v_2<>();
    mMultiFaceUpdateLiveData = new v_2<>();
  }

  public void setCameraState(CameraStateData stateData) {
    mCameraStateLiveData.setValue(stateData);
  }

  public void setCaptureButtonState(boolean value) {
    mCaptureButtonEnableStateLiveData.setValue(value);
  }

  public void setManualCapture(boolean value) {
    isManualCapture = value;
  }

  public void setPeripheralState(PeripheralState peripheralState) {
    mPeripheralStateMutableLiveData.setValue(peripheralState);
  }

  @Override
  public void setPowerSavingMode(boolean isPowerSavingEnabled) {
    mPowerSavingModeStateLiveData.setValue(isPowerSavingEnabled);
  }

  /**
   * Subtypes other than FACE and BARCODE change no flag, and updatePreviewOnPeripheralState
   * ignores them as well.
   */
  @Override
  public void setReadyToCapture(IdDataSubType subType, boolean value) {
    if (subType == IdDataSubType.FACE) {
      isFaceReadyToCapture = value;
    } else if (subType == IdDataSubType.BARCODE) {
      isBarcodeReadyToCapture = value;
    }
    updatePreviewOnPeripheralState(subType, value);
  }

  @Override
  public void showManualCaptureButton(boolean showCaptureButton,
      boolean forceCancelCapturing) {
    mCaptureButtonVisibleStateLiveData.setValue(showCaptureButton);
    // forceCancelCapturing is published on the multi-face holder.
    mMultiFaceUpdateLiveData.setValue(forceCancelCapturing);
  }

  @Override
  public void startCapture() {
    mCaptureButtonEnableStateLiveData.setValue(true);
  }

  @Override
  public void stopCapture() {

  }

  @Override
  public void updatePeripheral() {
    // Requests a peripheral restart by publishing RESTART.
    mPeripheralStateMutableLiveData.setValue(PeripheralState.RESTART);
  }

  /**
   * Sets the in-flight flag before the asynchronous scan starts, so frames that arrive during the
   * scan are dropped by the callers' gate.
   */
  private void captureBarcode(InputImage inputImage) {
    isBarcodeCapturing = true;
    barcodeScanner.process(inputImage)
        .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
          @Override
          public void onSuccess(List<Barcode> barcodes) {
            // Only exactly one barcode counts as a result. With none, or for example two QR codes
            // in view, the button is re-enabled and a later frame tries again.
            if (barcodes.size() == 1) {
              mBarcodeCaptureLiveData.postValue(barcodes.get(0).getRawValue());
            } else {
              mCaptureButtonEnableStateLiveData.postValue(true);
            }
          }
        })
        .addOnFailureListener(new OnFailureListener() {
          @Override
          public void onFailure(Exception e) {
            LoggerUtil.log(LOG_TAG, "captureBarcode onFailure :", e);
            mCaptureButtonEnableStateLiveData.postValue(true);
            isBarcodeCapturing = false;
          }
        }).addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
      @Override
      public void onComplete(Task<List<Barcode>> task) {
        // Runs after both success and failure, so the next frame can be submitted whatever the
        // outcome.
        isBarcodeCapturing = false;
      }
    });
  }
}
