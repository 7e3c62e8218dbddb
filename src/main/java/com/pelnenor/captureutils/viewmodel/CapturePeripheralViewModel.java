/*
 * Holds the settings for one capture screen and reads an external user ID. setCaptureDeviceData
 * loads from a Bundle which capture methods are enabled and whether the location-restriction
 * dialog is shown, and the is*Support getters report those flags. getUserIDFromExternalApp reads a
 * string extra and wraps it as a USER_ID event. refreshLocation waits briefly for a location fix
 * and then returns the captured data. It reports its progress as loading, success and complete
 * states on mLocationRefreshLiveData, and onCleared disposes any refresh still pending.
 */
package com.pelnenor.captureutils.viewmodel;

import I1.d_2;
import I1.e_2;

import J1.c_2;

import android.os.Bundle;

import androidx.lifecycle.J_2;
import androidx.lifecycle.v_2;

import com.pelnenor.captureutils.bo.CapturedData;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;

import io.reactivex.rxjava3.observers.a_2;

public class CapturePeripheralViewModel extends J_2 {

  private static final String LOG_TAG = CapturePeripheralViewModel.class.getSimpleName();

  /**
   * Keys read by setCaptureDeviceData. A key missing from a non-null bundle reads as false, but a
   * null bundle turns every option on.
   */
  public static final String ENABLE_BARCODE_KEY = "ENABLE_BARCODE_KEY";
  public static final String ENABLE_USERID_KEY = "ENABLE_USERID_KEY";
  public static final String ENABLE_RFID_KEY = "ENABLE_RFID_KEY";
  public static final String ENABLE_CAMERA_KEY = "ENABLE_CAMERA_KEY";
  public static final String SHOW_LOCATION_RESTRICTION_DIALOG = "mShowLocationRestrictionDialog";
  public long mLastBarcodeCaptureTime;
  private boolean mEnableBarcode;
  private boolean mEnableUserId;
  private boolean mEnableRFID;
  private boolean mEnableFace;
  private boolean mShowLocationRestrictionDialog;
  /**
   * Subscription from the latest refreshLocation call, kept so that onCleared can dispose it.
   */
  private c_2 refreshLocationDisposable;
  public v_2 mLocationRefreshLiveData = new v_2();

  /**
   * Returns "" rather than null when args is null or holds no value for paramName, so callers can
   * test length() without a null check.
   */
  public String getEmployeeIDFromExternalApp(Bundle args, String paramName) {
    String employeeID = "";
    if (args != null) {
      employeeID = args.getString(paramName, "");
    }
    return employeeID;
  }

  /**
   * An empty or missing ID gives null. Any other ID is stored as the bytes of its string in the
   * platform default charset, so "1234" becomes four template bytes, tagged USER_ID with the
   * peripheral configured for USER_ID.
   */
  public EventIdData getUserIDFromExternalApp(Bundle args, String paramName) {
    EventIdData external_userID = null;
    String intentUserId = getEmployeeIDFromExternalApp(args, paramName);
    if (intentUserId.length() > 0) {
      external_userID = new EventIdData();
      external_userID.setTemplateData(intentUserId.getBytes());
      external_userID.setIdDataSubType(IdDataSubType.USER_ID);
      external_userID.setPeripheral(DeviceSettings.getPeripheral(IdDataSubType.USER_ID));
    }
    return external_userID;
  }

  public boolean isBarcodeSupport() {
    return mEnableBarcode;
  }

  public boolean isFaceSupport() {
    return mEnableFace;
  }

  public boolean isRFIDSupport() {
    return mEnableRFID;
  }

  public boolean isUserIdSupport() {
    return mEnableUserId;
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    // The null check covers the case where refreshLocation was never called.
    if (refreshLocationDisposable != null && !refreshLocationDisposable.isDisposed()) {
      refreshLocationDisposable.dispose();
    }
    refreshLocationDisposable = null;
  }

  /**
   * Publishes loading at once and then, if location services are on, polls locationUpdate every
   * 100 ms until it returns true or 10,000 ms have passed. For example, an update that arrives at
   * 2,350 ms is seen at the next poll, near 2,400 ms. With location services off, the data is
   * emitted at once.
   */
  public void refreshLocation(boolean isLocationServiceEnabled, CapturedData capturedData,
      LocationUpdate locationUpdate) {
    mLocationRefreshLiveData.setValue(new ObserverLoading());
    refreshLocationDisposable = (c_2) I1.c_2.
        c(new e_2<CapturedData>() {

          @Override
          public void subscribe(d_2<CapturedData> emitter) {
            try {
              if (isLocationServiceEnabled) {
                // wait up to 10 seconds for a location update
                long startTime = System.currentTimeMillis();
                while (!locationUpdate.locationUpdateReceived()
                    && (System.currentTimeMillis() - startTime) < 10000) {
                  try {
                    Thread.sleep(100);
                  } catch (InterruptedException error) {
                    // An interrupt is only printed, and polling goes on until an update arrives or
                    // the time runs out.
                    error.printStackTrace();
                  }
                }
              }
              // The same capturedData is emitted whether or not an update arrived, so running out
              // of time is not treated as an error.
              emitter.onNext(capturedData);
            } catch (Exception exception) {
              emitter.onError(exception);
            } finally {
              // Sits in finally, so completion is signalled after both the onNext path and the
              // onError path.
              emitter.onComplete();
            }
          }
        }).n(U1.a_2.b())
        .k(H1.c_2.e()).o(new a_2<CapturedData>() {

      @Override
      public void onNext(CapturedData data) {
        // Publishes the capturedData passed to refreshLocation, which is the same object the
        // stream emitted.
        mLocationRefreshLiveData.setValue(new ObserverSuccess<>(capturedData));
      }

      @Override
      public void onError(Throwable error) {
        // The error is only logged and no state is set here, so observers keep whatever state was
        // last published.
        LoggerUtil.log(LOG_TAG, "doHealthCheck onError: ", error);
      }

      @Override
      public void onComplete() {
        mLocationRefreshLiveData.setValue(new ObserverComplete<>());
      }
    });
  }

  /**
   * A non-null bundle sets each flag from its key. A null bundle means everything is enabled,
   * including the location-restriction dialog.
   */
  public void setCaptureDeviceData(Bundle data) {
    if (data != null) {
      mEnableBarcode = data.getBoolean(ENABLE_BARCODE_KEY);
      mEnableUserId = data.getBoolean(ENABLE_USERID_KEY);
      mEnableRFID = data.getBoolean(ENABLE_RFID_KEY);
      mEnableFace = data.getBoolean(ENABLE_CAMERA_KEY);
      mShowLocationRestrictionDialog = data.getBoolean(SHOW_LOCATION_RESTRICTION_DIALOG);
    } else {
      mEnableBarcode = true;
      mEnableFace = true;
      mEnableRFID = true;
      mEnableUserId = true;
      mShowLocationRestrictionDialog = true;
    }
  }

  public boolean showLocationRestrictionDialog() {
    return mShowLocationRestrictionDialog;
  }

  /**
   * Polled every 100 ms inside refreshLocation's wait loop, so locationUpdateReceived should
   * return quickly and without side effects.
   */
  public interface LocationUpdate {

    public boolean locationUpdateReceived();
  }
}
