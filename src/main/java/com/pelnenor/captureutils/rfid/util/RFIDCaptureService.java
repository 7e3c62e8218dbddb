/*
 * Reads NFC tag identifiers through the adapter's reader mode and hands each one, as a hex string,
 * to an RFIDCaptureCompleteCallback on the activity's UI thread. startCapture turns reader mode on
 * with this object as the NfcAdapter.ReaderCallback and reports whether an adapter exists to the
 * optional peripheral-state callbacks. stopCapture turns reader mode off, so callers pair the two
 * calls. Being available means only that the device has a default NFC adapter, and whether RFID is
 * blocked is read from the device settings. The ready flag set by setReadyToCapture is checked
 * before each tag is delivered.
 */
package com.pelnenor.captureutils.rfid.util;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.pelnenor.captureutils.common.api.CapturingCallBacks;
import com.pelnenor.captureutils.common.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.common.api.PeripheralStateCallbacks;
import com.pelnenor.captureutils.rfid.api.RFIDCaptureCompleteCallback;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.NFCUtil;

public class RFIDCaptureService implements PeripheralCaptureInterface, NfcAdapter.ReaderCallback {

    public static final String FRAGMENT_TAG = "RFIDCapturFragmentID";

    private static final String LOG_TAG = RFIDCaptureService.class.getSimpleName();

    /**
     * Null on devices without NFC; isAvaialble and the report sent by startCapture both reflect
     * this.
     */
    private NfcAdapter mNfcAdapter;

    /**
     * Used to turn reader mode on and off and to reach the UI thread in onTagDiscovered.
     */
    private Activity context;

    private RFIDCaptureCompleteCallback callback;
    private CapturingCallBacks capturingCallbacks;

    private boolean isRFIDBlocked = false;
    /**
     * Starts true, so tags are delivered until setReadyToCapture is called with false.
     */
    private boolean isRFIDReadyToCapture = true;

    private PeripheralStateCallbacks mPeripheralStateCallbacks;

    public RFIDCaptureService(Activity context, RFIDCaptureCompleteCallback rfidCallback, CapturingCallBacks capturingCallbacks, PeripheralStateCallbacks peripheralStateCallbacks) {
        this.callback = rfidCallback;
        this.context = context;
        // getDefaultAdapter returns null when the device has no NFC hardware.
        this.mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
        this.capturingCallbacks = capturingCallbacks;
        this.mPeripheralStateCallbacks = peripheralStateCallbacks;
    }

    @Override
    public void capture() {

    }

    @Override
    public boolean isAvaialble(IdDataSubType idDataSubType) {
        // The subtype argument is ignored; only the presence of an adapter counts.
        return mNfcAdapter != null;
    }

    @Override
    public boolean isBlocked(IdDataSubType idDataSubType) {
        // With no adapter, RFID counts as blocked, so isReadyToCapture returns false; with an
        // adapter, the RFID device setting decides for any subtype passed in.
        if (isAvaialble(idDataSubType))
            return DeviceSettings.isBlocked(IdDataSubType.RFID);
        return true;
    }

    @Override
    public boolean isReadyToCapture(IdDataSubType idDataSubType) {
        return !isBlocked(idDataSubType) ? isRFIDReadyToCapture : false;
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        // Reader callbacks do not arrive on the UI thread, so the id is converted here and
        // delivery is posted to the UI thread; the flags are checked when the tag is delivered,
        // not when it is discovered.
        final String rfid = NFCUtil.bytesToHex(tag.getId());
        context.runOnUiThread(() -> {
            if (callback != null && !isRFIDBlocked && isRFIDReadyToCapture)
                callback.onRFIDCapture(rfid);
        });
    }

    @Override
    public void setPowerSavingMode(boolean enabled) {

    }

    @Override
    public void setReadyToCapture(IdDataSubType idDataSubType, boolean isSet) {
        // The subtype is ignored; one flag covers RFID.
        this.isRFIDReadyToCapture = isSet;
    }

    @Override
    public void showManualCaptureButton(boolean showButton, boolean showHint) {

    }

    @Override
    public void startCapture() {
        // Called even when mNfcAdapter is null, in which case peripheralReady reports false.
        NFCUtil.enableReader(context, this, mNfcAdapter);
        if (mPeripheralStateCallbacks != null) {
            mPeripheralStateCallbacks.peripheralReady(IdDataSubType.RFID, mNfcAdapter != null);
        }
    }

    @Override
    public void stopCapture() {
        // Uses the same adapter and activity that startCapture used to turn reader mode on.
        NFCUtil.disableReader(context, mNfcAdapter);
    }

    @Override
    public void updatePeripheral() {

    }


}
