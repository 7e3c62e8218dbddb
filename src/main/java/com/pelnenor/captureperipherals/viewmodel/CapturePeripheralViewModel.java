/*
 * Holds which capture peripherals (barcode, camera/face, RFID, user ID) a screen may offer, plus
 * whether to show a location restriction dialog, all read from a launch Bundle by
 * setCaptureDeviceData. The is*Support and showLocationRestrictionDialog getters only return
 * stored flags, so they report false until setCaptureDeviceData has run. Separately, it turns an
 * employee ID and pass type passed in by an external app into an EventIdData. When the ViewModel
 * is cleared, onCleared disposes the held Rx subscription if one is set.
 */
package com.pelnenor.captureperipherals.viewmodel;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.captureperipherals.R;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.DeviceSettings;

import io.reactivex.rxjava3.disposables.Disposable;

public class CapturePeripheralViewModel extends ViewModel {

    public static final String ENABLE_BARCODE_KEY = "ENABLE_BARCODE_KEY";
    public static final String ENABLE_CAMERA_KEY = "ENABLE_CAMERA_KEY";
    public static final String ENABLE_RFID_KEY = "ENABLE_RFID_KEY";
    public static final String ENABLE_USERID_KEY = "ENABLE_USERID_KEY";
    public static final String SHOW_LOCATION_RESTRICTION_DIALOG = "mShowLocationRestrictionDialog";
    private static final String LOG_TAG = CapturePeripheralViewModel.class.getSimpleName();
    private boolean mEnableBarcode;
    private boolean mEnableFace;
    private boolean mEnableRFID;
    private boolean mEnableUserId;
    public long mLastBarcodeCaptureTime;
    private boolean mShowLocationRestrictionDialog;
    private Disposable refreshLocationDisposable;
    public MutableLiveData mLocationRefreshLiveData = new MutableLiveData();

    /**
     * Returns the string stored under key, or "" when extras is null or holds no string for that
     * key, so callers can test length without a null check.
     */
    public String getEmployeeIDFromExternalApp(Bundle extras, String key) {

        if (null != extras) {
            String emmpId = extras.getString(key, "");
            return emmpId;
        }
        return "";
    }

    /**
     * Returns null unless both the employee ID and pass type are non-empty and the pass type names
     * an IdDataSubType constant; for example, an ID of "123" with an unknown pass type name gives
     * null.
     */
    public EventIdData getUserIDFromExternalApp(Bundle extras, Context context) {
        String empId = getEmployeeIDFromExternalApp(extras, context.getString(R.string.register_event_data_key_emp_id));
        String idDataSubType = getEmployeeIDFromExternalApp(extras, context.getString(R.string.register_event_data_key_pass_type));
        EventIdData eventIdData = null;

        if ((empId.length() > 0) && (idDataSubType.length() > 0)) {
            IdDataSubType idDataSubType1;
            try {
                // Enum valueOf matches the exact constant name, case-sensitive, and throws
                // IllegalArgumentException for any other text.
                idDataSubType1 = IdDataSubType.valueOf(idDataSubType);
            } catch (IllegalArgumentException e) {
                return null;
            }
            eventIdData = new EventIdData();
            // The employee ID string is stored as the template bytes, encoded with the platform
            // default charset.
            eventIdData.setTemplateData(empId.getBytes());
            eventIdData.setIdDataSubType(idDataSubType1);
            eventIdData.setPeripheral(DeviceSettings.getPeripheral(idDataSubType1));
        }

        return eventIdData;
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
        // Dispose only a live subscription, then drop the reference so a cleared ViewModel keeps
        // no Rx resource.
        if (null != refreshLocationDisposable && !refreshLocationDisposable.isDisposed()) {
            refreshLocationDisposable.dispose();
        }
        refreshLocationDisposable = null;

    }

    /**
     * With no extras every flag defaults to true, but with extras any missing key reads as false;
     * so an empty Bundle disables all peripherals and the dialog.
     */
    public void setCaptureDeviceData(Bundle extras) {
        if (null != extras) {
            mEnableBarcode = extras.getBoolean(ENABLE_BARCODE_KEY);
            mEnableUserId = extras.getBoolean(ENABLE_USERID_KEY);
            mEnableRFID = extras.getBoolean(ENABLE_RFID_KEY);
            mEnableFace = extras.getBoolean(ENABLE_CAMERA_KEY);
            mShowLocationRestrictionDialog = extras.getBoolean(SHOW_LOCATION_RESTRICTION_DIALOG);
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

    public interface LocationUpdate {
        boolean locationUpdateReceived();
    }

}
