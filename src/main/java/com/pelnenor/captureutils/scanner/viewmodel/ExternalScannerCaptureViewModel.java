/*
 * Connects to an external capture device through DeviceClient and turns its callbacks into
 * LiveData for the UI: captured values, sensor readings, and a signal once the device's capture
 * types are known. startScannerCapturing creates and connects the client once.
 * stopScannerCapturing, also reached through stopCapture, disconnects the client and clears the
 * reference, so a later start connects again. The listener fills mAvailableDataTypes from the
 * device info, and captured data is published only for types that are available and not blocked. A
 * separate ready list, changed through setReadyToCapture, accepts only ID-type subtypes and is
 * used by isReadyToCapture, while feedback records go to the device on a background pool.
 */
package com.pelnenor.captureutils.scanner.viewmodel;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.util.Range;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.captureutils.common.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.scanner.bo.ExternalScannerFeedback;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdDataType;
import com.pelnenor.commonutils.bo.view.CapturedData;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.ExternalScannerUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.SensorData;

import device.biometric.CaptureListener;
import device.biometric.CaptureType;
import device.biometric.DeviceClient;
import device.biometric.DeviceStatus2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExternalScannerCaptureViewModel extends ViewModel implements PeripheralCaptureInterface {

    private static final String LOG_TAG = ExternalScannerCaptureViewModel.class.getSimpleName();

    /**
     * Runs sendExternalScannerFeedback jobs away from the calling thread, at most five at a time.
     */
    private final ExecutorService backgroundExecutor = Executors.newFixedThreadPool(5);

    /**
     * Read from settings when the device connects: true means a reading passes at or above the
     * expected value, false means at or below it.
     */
    private boolean mIsAboveThreshold = false;

    /**
     * Null until startScannerCapturing connects and again after stopScannerCapturing; while it is
     * non-null, startScannerCapturing does nothing.
     */
    private DeviceClient mExternalScanner = null;

    /**
     * Subtypes the connected device reported, each listed once; isAvaialble, isFingerAvailable and
     * isIrisReaderAvailable read it.
     */
    private List<IdDataSubType> mAvailableDataTypes = new ArrayList<>();

    /**
     * Subtypes the caller marked as ready; only ID-type subtypes are ever added.
     */
    private List<IdDataSubType> mCaptureReadyDataTypes = new ArrayList<>();

    private MutableLiveData<SensorData> mSensorDataLiveData = new MutableLiveData<>();

    /**
     * Carries only null; observers react to the event itself, which fires after device info
     * arrives.
     */
    private MutableLiveData<Object> mConnectivityChangeLiveData = new MutableLiveData<>();

    private MutableLiveData<CapturedData> mCapturedDataLiveData = new MutableLiveData<>();

    /**
     * Empty until onDeviceInfoReceived supplies the device name.
     */
    private String mExternalDeviceName = "";


    /**
     * The five shared names map through valueOf, so both enums need matching constant names;
     * FINGERPRINT maps to FINGER, USERNAME and PIN both map to USER_ID, and any other type gives
     * null, which callers skip.
     */
    private IdDataSubType fromCaptureDataType(CaptureType captureDataType) {
        switch (captureDataType) {
            case FACE:
            case IRIS:
            case BARCODE:
            case RFID:
            case LICENSE_PLATE:
                return IdDataSubType.valueOf(captureDataType.toString());
            case FINGERPRINT:
                return IdDataSubType.FINGER;
            case USERNAME:
            case PIN:
                return IdDataSubType.USER_ID;
            default:
                return null;
        }
    }

    public void cancelSensing() {
        // Uses sensor index 0, the same index startSensor is given; a connected client is
        // required.
        mExternalScanner.stopSensor(0);
    }

    @Override
    public void capture() {

    }

    /**
     * Reverses fromCaptureDataType except for secrets: SECRET maps to PIN, which maps back to
     * USER_ID, so a round trip does not return SECRET.
     */
    protected CaptureType fromIdDataSubType(IdDataSubType idDataSubType) {
        switch (idDataSubType) {
            case FACE:
            case IRIS:
            case BARCODE:
            case RFID:
            case LICENSE_PLATE:
                return CaptureType.valueOf(idDataSubType.toString());
            case FINGER:
                return CaptureType.FINGERPRINT;
            case SECRET:
                return CaptureType.PIN;
            case USER_ID:
                return CaptureType.USERNAME;
            default:
                return null;
        }
    }

    public MutableLiveData<CapturedData> getCapturedDataLiveData() {
        return mCapturedDataLiveData;
    }

    public MutableLiveData<Object> getConnectivityChangeLiveData() {
        return mConnectivityChangeLiveData;
    }

    public MutableLiveData<SensorData> getSensorDataLiveData() {
        return mSensorDataLiveData;
    }


    public String getServiceName() {
        return mExternalDeviceName;
    }

    @Override
    public boolean isAvaialble(IdDataSubType idDataSubType) {
        // Handles null; true only for subtypes the device reported since the last new connection.
        return idDataSubType != null && mAvailableDataTypes.contains(idDataSubType);
    }

    @Override
    public boolean isBlocked(IdDataSubType idDataSubType) {
        // Reads device settings alone, regardless of whether a device is connected.
        return DeviceSettings.isBlocked(idDataSubType);
    }

    protected boolean isFingerAvailable() {
        return mAvailableDataTypes.contains(IdDataSubType.FINGER);
    }

    protected boolean isIrisReaderAvailable() {
        return mAvailableDataTypes.contains(IdDataSubType.IRIS);
    }

    @Override
    public boolean isReadyToCapture(IdDataSubType idDataSubType) {
        // Every condition must hold: non-null, not blocked by settings, marked ready, and reported
        // by the device.
        return idDataSubType != null && !isBlocked(idDataSubType) && mCaptureReadyDataTypes.contains(idDataSubType) && isAvaialble(idDataSubType);
    }

    public void sendExternalScannerFeedback(final ExternalScannerFeedback feedback) {
        backgroundExecutor.submit(() -> {
           // If no client exists when the task runs, the task does nothing.
           if (mExternalScanner != null)
            try {
                LoggerUtil.log(LOG_TAG, "Trigger external scanner event");

                // Stays -1 for any event type other than CHECKIN, CHECKOUT and ACCESS; the record
                // is still sent, with both dates null.
                int eventType = -1;
                String checkInDate = null;
                String checkOutDate = null;

                if (EventType.CHECKIN == feedback.getEventType()) {
                    eventType = EventType.CHECKIN.getIndex();

                    // A null event date is replaced with the current time, here and in the two
                    // branches below.
                    checkInDate = DateUtil.getYMDHMSSFormat().format(feedback.getEventDate() != null ? feedback.getEventDate() : new Date());
                } else if (EventType.CHECKOUT == feedback.getEventType()) {
                    eventType = EventType.CHECKOUT.getIndex();
                    checkOutDate = DateUtil.getYMDHMSSFormat().format(feedback.getEventDate() != null ? feedback.getEventDate() : new Date());
                } else if (EventType.ACCESS == feedback.getEventType()) {
                    eventType = EventType.ACCESS.getIndex();
                    // ACCESS events put their date in the check-out slot and leave check-in null.
                    checkOutDate = DateUtil.getYMDHMSSFormat().format(feedback.getEventDate() != null ? feedback.getEventDate() : new Date());
                } else {
                    LoggerUtil.log(LOG_TAG, "Unidentified event triggering");
                }

                LoggerUtil.log(LOG_TAG, "Name: " + feedback.getName() + " in or out" + eventType);

                // Exceptions from this call are logged below and not rethrown; the Future returned
                // by submit is discarded.
                mExternalScanner.sendRecord(feedback.getName(), eventType, checkInDate, checkOutDate);

            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Failed to trigger event: ", e);
            }
        });
    }

    protected void setCapturedDataLiveData(CapturedData capturedData) {
        // setValue must run on the main thread, so other threads use postValue, which delivers
        // later; if several values are posted before delivery, only the last one arrives.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            mCapturedDataLiveData.setValue(capturedData);
        else
            mCapturedDataLiveData.postValue(capturedData);
    }

    /**
     * Uses the same thread rule as setCapturedDataLiveData.
     */
    protected void setConnectivityChangeLiveData() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            mConnectivityChangeLiveData.setValue(null);
        else
            mConnectivityChangeLiveData.postValue(null);
    }

    @Override
    public void setPowerSavingMode(boolean enabled) {

    }

    @Override
    public void setReadyToCapture(IdDataSubType idDataSubType, boolean isSet) {
        // Adds a subtype only if it is of ID type and not already present, so biometric subtypes
        // never become ready, while clearing removes a subtype of any type; getIdType is called on
        // the argument, so it must be non-null when setting.
        if (isSet && !mCaptureReadyDataTypes.contains(idDataSubType) && idDataSubType.getIdType() == IdDataType.ID)
            mCaptureReadyDataTypes.add(idDataSubType);
        else if (!isSet) {
            mCaptureReadyDataTypes.remove(idDataSubType);
        }
    }

    @Override
    public void showManualCaptureButton(boolean showButton, boolean showHint) {

    }

    @Override
    public void startCapture() {

    }

    public void startScannerCapturing(final Activity context) {
        // Does nothing while a client exists; call stopScannerCapturing first to reconnect.
        if (mExternalScanner == null) {
            // Cleared only for a new connection, whose device reports its types again.
            mAvailableDataTypes.clear();
            LoggerUtil.log(LOG_TAG, "External scanner available");

            String[] connectionParameters = ExternalScannerUtil.getExternalScannerParameters(context);
            // Needs connection parameters plus a configured scanner or sensor; otherwise no client
            // is created and only a log line is written.
            if (connectionParameters != null
                    && (ExternalScannerUtil.isExternalScannerAvailable(context) || ExternalScannerUtil.isExternalSensorAvailable(context))) {
                LoggerUtil.log(LOG_TAG, connectionParameters[0] + " " + connectionParameters[1]);

                mExternalScanner = new DeviceClient(context, connectionParameters[0], connectionParameters[1]);
                mExternalScanner.setListener(new CaptureListener() {
                    @Override
                    public void onCaptureDataReceived(CaptureType captureDataType, byte[] data, String textValue, byte[] additionalData) {

                        IdDataSubType idDataSubType = fromCaptureDataType(captureDataType);

                        // Data for a subtype that is unmapped, blocked or not reported by the
                        // device is dropped; the ready list is not checked here.
                        if (idDataSubType != null && !isBlocked(idDataSubType) && isAvaialble(idDataSubType)) {

                            // Biometric types publish the raw bytes and additional data; all other
                            // types publish the text value.
                            if (idDataSubType.getIdType() == IdDataType.BIOMETRIC) {
                                setCapturedDataLiveData(new CapturedData(idDataSubType, data, additionalData));
                            } else {
                                setCapturedDataLiveData(new CapturedData(idDataSubType, textValue));
                            }
                        }
                    }

                    @Override
                    public void onDeviceInfoReceived(String deviceName, List captureDataTypes, List points) {
                        mExternalDeviceName = deviceName;

                        // Adds each reported type once and skips types with no mapping, then
                        // signals observers once for each info message.
                        for (CaptureType captureDataType : (List<CaptureType>) captureDataTypes) {
                            IdDataSubType idDataSubType = fromCaptureDataType(captureDataType);
                            if (idDataSubType != null && !mAvailableDataTypes.contains(idDataSubType)) {
                                mAvailableDataTypes.add(idDataSubType);
                            }
                        }
                        setConnectivityChangeLiveData();
                    }

                    @Override
                    public void onDeviceServiceConencted() {
                        LoggerUtil.log(LOG_TAG, "External scanner connected!");

                        if (ExternalScannerUtil.isExternalScannerAvailable(context)) {
                            // With a scanner configured, fingerprint capture starts as soon as the
                            // service connects.
                            mExternalScanner.startCapture(CaptureType.FINGERPRINT, null);
                        }

                        // Sensing starts at connection unless it is configured to run after
                        // capture, where startSensing is called later; the threshold direction is
                        // read on connect for both.
                        if (ExternalScannerUtil.isExternalSensorAvailable(context)) {
                            mIsAboveThreshold = ExternalScannerUtil.isSenseAboveThreshold(context);
                            if (!ExternalScannerUtil.isSenseAfterCapture(context)) {
                                mExternalScanner.startSensor(0);
                            }
                        }
                    }

                    @Override
                    public void onDeviceServiceDisconencted() {

                    }

                    @Override
                    public void onDeviceStatusReceived(DeviceStatus2 deviceStatus) {

                    }

                    @Override
                    public void onSensorDataReceived(int sensorIndex, Range limitRange, double baseValue, double expectedValue, String hint, double value) {
                        LoggerUtil.log(LOG_TAG, "Sensor data received:" + hint + " Range " + limitRange + "  Value: " + value);

                        // Rounds to two decimals, half up, and drops trailing zeros: 3.456 becomes
                        // "3.46", 2.5 stays "2.5" and 4.0 becomes "4".
                        BigDecimal bigDecimal = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
                        DecimalFormat decimalFormat = new DecimalFormat("0.##");
                        String stringValue = decimalFormat.format(bigDecimal);

                        // First flag: the value lies within limitRange, inclusive. Second flag: it
                        // also meets expectedValue in the configured direction. For example, with
                        // range [0,100], expected 37.5 and above-threshold set, 38 gives
                        // true/true, 30 gives true/false and 120 gives false/false.
                        mSensorDataLiveData.postValue(
                                new SensorData(
                                        limitRange.contains(value),
                                        limitRange.contains(value) &&
                                                (mIsAboveThreshold && value >= expectedValue || (!mIsAboveThreshold && value <= expectedValue)),
                                        hint,
                                        stringValue)
                        );

                    }
                });
                LoggerUtil.log(LOG_TAG, "Calling External scanner connect");
                // The listener is set before connect, so connection callbacks find it already in
                // place.
                mExternalScanner.connect();
                LoggerUtil.log(LOG_TAG, "External scanner connect called");

            } else
                LoggerUtil.log(LOG_TAG, "Empty external scanner parameters!");
        }
    }

    public void startSensing() {
        // Starts sensor 0 in the sense-after-capture setup, where connecting did not start it; a
        // connected client is required.
        mExternalScanner.startSensor(0);
    }

    @Override
    public void stopCapture() {
        // Stopping disconnects the device completely, so the next start reconnects and rebuilds
        // the available types.
        stopScannerCapturing();
    }

    public void stopScannerCapturing() {
        try {
            LoggerUtil.log(LOG_TAG, "Stop biometric capturing");
            // The listener is removed before disconnecting, and the field is cleared afterwards,
            // so a later startScannerCapturing connects again from the start.
            if (mExternalScanner != null) {
                mExternalScanner.setListener(null);
                mExternalScanner.setListener(null);
                mExternalScanner.disconnect();
                mExternalScanner = null;
                LoggerUtil.log(LOG_TAG, "External scanner stopped");
            }

        } catch (Exception e) {
            // The failure is logged and not rethrown; if it happens before the field is cleared,
            // mExternalScanner keeps its old client.
            LoggerUtil.log(LOG_TAG, "Error on stopping scanner: ", e);
        }
    }

    @Override
    public void updatePeripheral() {

    }
}
