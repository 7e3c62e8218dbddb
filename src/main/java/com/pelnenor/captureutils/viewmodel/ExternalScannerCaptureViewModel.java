/*
 * Connects to an external scanner or sensor device and passes what it reports to LiveData
 * observers, behind the peripheral capture interface. startScannerCapturing creates the device
 * object once, registers a listener and connects. The listener's callbacks fill the list of
 * available types, raise the connectivity event, enable fingerprint capture or start sensing on
 * connect, and publish captured and sensor data. Readiness is tracked separately through
 * setReadyToCapture, and isReadyToCapture combines readiness, availability and blocking.
 * stopScannerCapturing detaches and closes the device so a later start can connect again, and
 * feedback events are sent from a background pool.
 */
package com.pelnenor.captureutils.viewmodel;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.util.Range;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.captureutils.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.bo.CapturedData;
import com.pelnenor.captureutils.bo.ExternalScannerFeedback;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdDataType;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.ExternalScannerUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.SensorData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import z1.CaptureDataType;
import z1.DeviceStatus;
import z1.ExternalScanner;
import z1.ScannerListener;

/**
 * The ViewModel backing external scanner/sensors peripheral capturing tasks.
 */
public class ExternalScannerCaptureViewModel extends ViewModel implements PeripheralCaptureInterface
{
    private static final String LOG_TAG = ExternalScannerCaptureViewModel.class.getSimpleName();
    /**
     * Used only by sendExternalScannerFeedback; each task reads mExternalScanner when it runs, so
     * a task that runs after stopScannerCapturing finds null and does nothing.
     */
    private final ExecutorService backgroundExecutor = Executors.newFixedThreadPool(5);
    /**
     * Set when the device service connects; decides whether a sensor value must be at or above the
     * threshold, or at or below it, to count as passing.
     */
    private boolean mIsAboveThreshold = false;
    /**
     * Null means no connection. startScannerCapturing creates one only while this is null, and
     * stopScannerCapturing sets it back to null.
     */
    private ExternalScanner mExternalScanner = null;
    /**
     * Filled from the device's reported types without duplicates, and cleared only when a new
     * connection is started.
     */
    private List<IdDataSubType> mAvailableDataTypes = new ArrayList<>();
    /**
     * Holds only ID-kind types, because setReadyToCapture adds nothing else.
     */
    private List<IdDataSubType> mCaptureReadyDataTypes = new ArrayList<>();
    private MutableLiveData<SensorData> mSensorDataLiveData = new MutableLiveData<>();
    private MutableLiveData<Void> mConnectivityChangeLiveData = new MutableLiveData<>();
    private MutableLiveData<CapturedData> mCapturedDataLiveData = new MutableLiveData<>();
    /**
     * Stays empty until the device reports its info, and is not cleared on stop.
     */
    private String mExternalDeviceName = "";

    /**
     * Left empty: capture results arrive through the scanner listener, not through this call.
     */
    @Override
    public void capture() { }

    public void cancelSensing() {
        // Passes the same argument 0 as the startSensing calls, and needs a scanner created by
        // startScannerCapturing and not yet stopped.
        mExternalScanner.stopSensing(0);
    }

    /**
     * Converts the external device specific capture data type to IdentID i.e. {@link IdDataSubType}
     *
     * @param captureDataType the external device specified enum of capture type.
     *
     * @return IdIdnetID specified capture data type.
     */
    private IdDataSubType fromCaptureDataType(CaptureDataType captureDataType) {
        // FACE, IRIS, BARCODE, RFID and LICENSE_PLATE map by constant name through valueOf, so
        // both enums must keep those names equal. Both USERNAME and PIN become USER_ID, so the
        // mapping is not a reverse of fromIdDataSubType: SECRET maps to PIN, and PIN comes back as
        // USER_ID. Any other type gives null, and the listener ignores it.
        IdDataSubType idDataType = null;

        switch (captureDataType) {
            case FACE:
            case IRIS:
            case BARCODE:
            case RFID:
            case LICENSE_PLATE:
                idDataType = IdDataSubType.valueOf(captureDataType.toString());
                break;
            case FINGERPRINT:
                idDataType = IdDataSubType.FINGER;
                break;
            case USERNAME:
            case PIN:
                idDataType =IdDataSubType.USER_ID;
                break;
            default:
                // Keeping it null;
        }
        return idDataType;
    }

    /**
     * Converts the IdentID specified datatype to external device specific data type.
     *
     * @param idDataType the IdentID specified {@link IdDataSubType}
     *
     * @return external device specfied {@link CaptureDataType}
     */
    @SuppressWarnings("WeakerAccess")
    protected CaptureDataType fromIdDataSubType(IdDataSubType idDataType) {
        // Reverse mapping, with FINGER going to FINGERPRINT, SECRET to PIN and USER_ID to
        // USERNAME. Any other subtype gives null.
        CaptureDataType captureDataType = null;

        switch (idDataType) {
            case FACE:
            case IRIS:
            case BARCODE:
            case RFID:
            case LICENSE_PLATE:
                captureDataType =  CaptureDataType.valueOf(idDataType.toString());
                break;
            case FINGER:
                captureDataType =  CaptureDataType.FINGERPRINT;
                break;
            case SECRET:
                captureDataType =  CaptureDataType.PIN;
                break;
            case USER_ID:
                captureDataType =  CaptureDataType.USERNAME;
                break;
            default:
                // Keeping it null;
        }
        return captureDataType;
    }

    /**
     * Gets the {@link MutableLiveData} associated with captured data {@link CapturedData} which will be used
     * to send captured data observers.
     *
     * @return {@link MutableLiveData} associated with {@link CapturedData} objects.
     */
    public MutableLiveData<CapturedData> getCapturedDataLiveData() {
        return mCapturedDataLiveData;
    }

    /**
     * Gets the {@link MutableLiveData} associated with {@code Void} parameter which will be used
     * to send event to the observers when the external device is connected.
     *
     * @return {@link MutableLiveData} associated with {@code Void} object.
     */
    public MutableLiveData<Void> getConnectivityChangeLiveData() {
        // The posted value is always null, so observers react only to the event itself.
        return mConnectivityChangeLiveData;
    }

    /**
     * Gets the {@link MutableLiveData} associated with {@link SensorData} object which will be used
     * to send sensor data (threshold values) to observers
     *
     * @return {@link MutableLiveData} associated {@link SensorData} object.
     */
    public MutableLiveData<SensorData> getSensorDataLiveData() {
            // Values are posted from the sensor callback, which formats the value and computes
            // both threshold flags.
            return mSensorDataLiveData;
    }

    /**
     * Gets the service name.
     * @return string object having service name.
     */
    public String getServiceName() {
        // Holds the device name from the latest device-info callback, or the empty string before
        // one arrives.
        return mExternalDeviceName;
    }

    @Override
    public boolean isAvaialble(IdDataSubType idDataType) {
        // Availability comes only from what the connected device reported, not from the settings.
        return (idDataType != null) && (mAvailableDataTypes.contains(idDataType));
    }

    @Override
    public boolean isBlocked(IdDataSubType idDataType) {
        // Decided by DeviceSettings alone, whatever the device reports.
        return DeviceSettings.isBlocked(idDataType);
    }

    /**
     * @return true if a fingerprint reader is available
     */
    protected boolean isFingerAvailable() {
        return mAvailableDataTypes.contains(IdDataSubType.FINGER);
    }

    /**
     * @return true if an IRIS scanner is available
     */
    protected boolean isIrisReaderAvailable(){
        return mAvailableDataTypes.contains(IdDataSubType.IRIS);
    }

    @Override
    public boolean isReadyToCapture(IdDataSubType idDataType) {
        // The null check comes first, so isBlocked is never called with null. All four conditions
        // must hold, and since only ID-kind types ever enter the ready list, a non-ID type is
        // never ready here.
        return (idDataType != null)
                && (!isBlocked(idDataType))
                && (mCaptureReadyDataTypes.contains(idDataType))
                && isAvaialble(idDataType);
    }

    /**
     * Sends the external scanner fedback
     *
     * @param externalScannerFeedback {@link ExternalScannerFeedback} to be sent to external device.
     */
    public void sendExternalScannerFeedback(ExternalScannerFeedback externalScannerFeedback) {
        // The work runs on the pool, so the caller returns at once. Any exception inside is only
        // logged and never reaches the caller.
        backgroundExecutor.submit(() -> {
            if (mExternalScanner != null) {
                try {
                    LoggerUtil.log(LOG_TAG, "Trigger external scanner event");
                    // An unrecognised event type keeps -1 with both times null, and triggerEvent
                    // is still called with those values.
                    int eventType = -1;
                    String inTime = null;
                    String outTime = null;
                    // CHECKIN fills inTime, while CHECKOUT and ACCESS fill outTime. Each uses the
                    // event date, or the current time when the date is null.
                    if (EventType.CHECKIN == externalScannerFeedback.getEventType()) {
                        eventType = EventType.CHECKIN.getIndex();
                        inTime = DateUtil.getYMDHMSSFormat().format(externalScannerFeedback.getEventDate()
                                                                    != null
                                                                      ? externalScannerFeedback.getEventDate()
                                                                      : new Date());
                    } else if (EventType.CHECKOUT == externalScannerFeedback.getEventType()) {
                        eventType = EventType.CHECKOUT.getIndex();
                        outTime = DateUtil.getYMDHMSSFormat().format(externalScannerFeedback.getEventDate()
                                                                     != null
                                                                       ? externalScannerFeedback.getEventDate()
                                                                       : new Date());
                    }
                    else if (EventType.ACCESS == externalScannerFeedback.getEventType()) {
                        // ACCESS sends its time in the out-time slot, the same as CHECKOUT, and
                        // leaves inTime null.
                        eventType = EventType.ACCESS.getIndex();
                        outTime = DateUtil.getYMDHMSSFormat().format(externalScannerFeedback.getEventDate()
                                                                     != null
                                                                       ? externalScannerFeedback.getEventDate()
                                                                       : new Date());
                    } else {
                        LoggerUtil.log(LOG_TAG, "Unidentified event triggering");
                    }

                    LoggerUtil.log(LOG_TAG, "Name: " + externalScannerFeedback.getName() + " in or out" + eventType);

                    mExternalScanner.triggerEvent(externalScannerFeedback.getName(), eventType, inTime, outTime);

                } catch (Exception e) {
                    LoggerUtil.log(LOG_TAG, "Failed to trigger event: ", e);
                }
            }
        });
    }

    /**
     * Sets the captured data for external scanners.
     *
     * @param capturedData {@link CapturedData} object to be sent to observers.
     */
    protected void setCapturedDataLiveData(CapturedData capturedData) {
        // LiveData.setValue may only be called on the main thread, so other threads use postValue,
        // which delivers later on the main thread. This lets the listener callbacks publish from
        // any thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            mCapturedDataLiveData.setValue(capturedData);
        } else {
            mCapturedDataLiveData.postValue(capturedData);
        }
    }

    /**
     * Raises the event when external devices like fingerprint scanner/sensors are connected.
     */
    protected void setConnectivityChangeLiveData() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The payload is null because only the notification matters.
            mConnectivityChangeLiveData.setValue(null);
        } else {
            mConnectivityChangeLiveData.postValue(null);
        }
    }

    @Override
    public void setReadyToCapture(IdDataSubType idDataType, boolean isReady) {
        // Adds a type only when it is marked ready, is not already listed and is of ID kind, so a
        // ready flag for any other kind is ignored. Keeping the list free of duplicates means a
        // single remove call fully clears a type.
        if (isReady && (!mCaptureReadyDataTypes.contains(idDataType))
                      && (idDataType.getIdType() == IdDataType.ID)) {
            mCaptureReadyDataTypes.add(idDataType);

        } else if (!isReady) {
            // Removing a type that is not listed changes nothing.
            mCaptureReadyDataTypes.remove(idDataType);
        }
    }

    /**
     * Left empty: this peripheral does not handle power saving or the manual capture button.
     */
    @Override
    public void setPowerSavingMode(boolean show){

    }

    @Override
    public void showManualCaptureButton(boolean showCapture, boolean showCaptureFlag){

    }

    @Override
    public void startCapture() {
        // Not used
    }

    /**
     * Creates the external scanner instance and connects to it, unless it is already created.
     *
     * @param context {@link Activity} context used to check external scanner availability.
     */
    public void startScannerCapturing(final Activity context) {
        // Repeated calls do nothing while a scanner exists, so stopScannerCapturing must run
        // before a new connection can be made.
        if (mExternalScanner == null) {
            // Cleared only for a new connection, whose device reports its types again.
            mAvailableDataTypes.clear();
            LoggerUtil.log(LOG_TAG, "External scanner available");
            // Entries 0 and 1 are passed to the constructor, so the array must hold at least two
            // elements.
            String[] params = ExternalScannerUtil.getExternalScannerParameters(context);
            // A connection is made only when parameters exist and either the scanner setting or
            // the sensor setting is on.
            if (params != null && (ExternalScannerUtil.isExternalScannerAvailable(context) || ExternalScannerUtil.isExternalSensorAvailable(context))) {
                LoggerUtil.log(LOG_TAG, params[0] + " " + params[1]);
                mExternalScanner = new ExternalScanner(context, params[0], params[1]);
                // The listener is registered before connect() is called.
                mExternalScanner.setListener(new ScannerListener() {

                    @Override
                    public void onCaptureDataReceived(
                            CaptureDataType captureDataType, byte[] data, String name, byte[] rawImgData)
                    {
                        // Data is published only if the device type maps to a subtype, that
                        // subtype is not blocked, and the device reported it as available.
                        // Biometric data carries both byte arrays, while every other kind carries
                        // only the name.
                        IdDataSubType idDataType = fromCaptureDataType(captureDataType);
                        if (idDataType != null) {
                            if (!isBlocked(idDataType) && isAvaialble(idDataType)) {
                                if (idDataType.getIdType() == IdDataType.BIOMETRIC) {
                                    setCapturedDataLiveData(new CapturedData(idDataType, data,rawImgData));
                                } else {
                                    setCapturedDataLiveData(new CapturedData(idDataType, name));
                                }
                            }
                        }
                    }

                    @Override
                    public void onDeviceInfoReceived(
                            String deviceName, List<CaptureDataType> captureDataTypes, List<Point> captureImageSizes)
                    {
                        // Overwritten on every report, so getServiceName returns the latest one.
                        mExternalDeviceName = deviceName;

                        // New types are merged into the list without duplicates, and unmappable
                        // types are skipped. The connectivity event fires only after the list is
                        // updated, so observers that call isAvaialble see the new types.
                        for (CaptureDataType captureDataType : captureDataTypes) {
                            IdDataSubType idDataType = fromCaptureDataType(captureDataType);
                            if (idDataType != null) {
                                if (!mAvailableDataTypes.contains(idDataType)) {
                                    mAvailableDataTypes.add(idDataType);
                                }
                            }
                        }
                        setConnectivityChangeLiveData();
                    }

                    @Override
                    public void onDeviceServiceConencted() {
                        LoggerUtil.log(LOG_TAG, "External scanner connected!");
                        // Fingerprint capture is enabled only when the scanner setting is on,
                        // separately from sensing.
                        if (ExternalScannerUtil.isExternalScannerAvailable(context)) {
                            mExternalScanner.enableDataType(CaptureDataType.FINGERPRINT, null);
                        }

                        if (ExternalScannerUtil.isExternalSensorAvailable(context)) {
                            // The threshold direction is read on connect, also for sensing that
                            // startSensing starts after capture.
                            mIsAboveThreshold = ExternalScannerUtil.isSenseAboveThreshold(context);
                            // When sensing is set to follow capture, it is not started here; the
                            // startSensing method starts it later.
                            if (!ExternalScannerUtil.isSenseAfterCapture(context))
                            {
                                mExternalScanner.startSensing(0);
                            }
                        }
                    }

                    @Override
                    public void onDeviceServiceDisconencted() {
                        // no action required
                    }

                    @Override
                    public void onDeviceStatusReceived(DeviceStatus deviceStatus) {
                        // no action required
                    }

                    @Override
                    public void onSensorDataReceived(int i, Range<Double> range, double v, double v1, String s, double v2) {
                        LoggerUtil.log(LOG_TAG, "Sensor data received:" + s + " Range " + range + "  Value: " + v2);
                        // The value is rounded to two decimals (HALF_UP), then trailing zeros are
                        // dropped using the default locale's format: 3.14159 becomes "3.14", 2.5
                        // becomes "2.5", and 4.0 becomes "4".
                        String formattedValue = BigDecimal.valueOf(v2).setScale(2, RoundingMode.HALF_UP).toString();
                        DecimalFormat formatter = new DecimalFormat("0.##");
                        formattedValue = formatter.format(new BigDecimal(formattedValue));
                        // The first flag tells whether v2 lies in range. The second also requires
                        // v2 to be on the set side of v1. For example, with range [0,10], v1 = 5
                        // and mIsAboveThreshold true, v2 = 7 gives true, true, while v2 = 3 gives
                        // true, false. postValue lets this run on any thread.
                        mSensorDataLiveData.postValue(
                                new SensorData(
                                        range.contains(v2),
                                        (range.contains(v2) && ((mIsAboveThreshold && v2 >= v1) ||
                                                (!mIsAboveThreshold && v2 <= v1))),
                                        s,
                                        formattedValue));
                    }
                });
                LoggerUtil.log(LOG_TAG, "Calling External scanner connect");
                mExternalScanner.connect();
                LoggerUtil.log(LOG_TAG, "External scanner connect called");
            } else {
                LoggerUtil.log(LOG_TAG, "Empty external scanner parameters!");
            }

        }
    }

    public void startSensing() {
        // Needs a scanner created by startScannerCapturing and not yet stopped.
        mExternalScanner.startSensing(0);
    }

    @Override
    public void stopCapture() {
        // Stopping capture closes the whole device connection, not just one data type.
        stopScannerCapturing();
    }

    /**
     * Stops external scanners 'only' if they are initiated otherwise no action required.
     */
    public void stopScannerCapturing() {
        try {
            LoggerUtil.log(LOG_TAG, "Stop biometric capturing");
            if (mExternalScanner != null) {
                // Both listeners are cleared before close so no later callback reaches this model.
                // Nulling the field lets startScannerCapturing create a new scanner. Any exception
                // is logged and not rethrown.
                mExternalScanner.setListener(null);
                mExternalScanner.setDeviceStatusListener(null);
                mExternalScanner.close();
                mExternalScanner = null;
                LoggerUtil.log(LOG_TAG, "External scanner stopped");
            }
        }catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Error on stopping scanner: ", e);
        }
    }

    @Override
    public void updatePeripheral() {
        // Not required in this class.
    }
}
