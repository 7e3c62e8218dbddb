/*
 * Delivers NFC tag ids as RFID captures through the device's NFC reader mode. startCapture enables
 * the reader with this object as the reader callback and tells the state callbacks whether an
 * adapter exists. Each discovered tag's id is hex-encoded and passed to the completion callback on
 * the UI thread. Available means an adapter exists; blocked means no adapter or a device setting
 * blocking RFID; ready means not blocked with the ready flag set. The manual capture, update and
 * power-saving methods do nothing.
 */
package com.pelnenor.captureutils.util;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.pelnenor.captureutils.api.CapturingCallBacks;
import com.pelnenor.captureutils.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.api.PeripheralStateCallbacks;
import com.pelnenor.captureutils.api.RFIDCaptureCompleteCallback;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.NFCUtil;

public class RFIDCaptureService implements PeripheralCaptureInterface, NfcAdapter.ReaderCallback {

    public static final String FRAGMENT_TAG = "RFIDCapturFragmentID";
    private static final String LOG_TAG = "RFIDCaptureService";


    private RFIDCaptureCompleteCallback callback;
    private PeripheralStateCallbacks mPeripheralStateCallbacks;
    private Activity context;
    private NfcAdapter mNfcAdapter;
    private boolean isRFIDReadyToCapture = true;
    private boolean isRFIDBlocked = false;
    private CapturingCallBacks capturingCallbacks;

    public RFIDCaptureService(Activity context, RFIDCaptureCompleteCallback callback, CapturingCallBacks capturingCallbacks, PeripheralStateCallbacks peripheralStateCallbacks) {
        this.callback = callback;
        this.context = context;
        // Null on devices without NFC, which makes isAvaialble false and isBlocked true.
        this.mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
        this.capturingCallbacks = capturingCallbacks;
        this.mPeripheralStateCallbacks = peripheralStateCallbacks;
    }


    @Override
    public boolean isAvaialble(IdDataSubType idDataSubType) {
        if (mNfcAdapter == null)
            return false;
        else
            return true;
    }

    @Override
    public boolean isBlocked(IdDataSubType idDataSubType) {
        // The block setting is read for RFID whatever subtype is passed.
        if (isAvaialble(idDataSubType))
            return DeviceSettings.isBlocked(IdDataSubType.RFID);
        else
            return true;
    }


    @Override
    public boolean isReadyToCapture(IdDataSubType idDataSubType) {
        if (!isBlocked(idDataSubType))
            return isRFIDReadyToCapture;
        else
            return false;
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        // Reader-mode callbacks arrive off the UI thread, so the id is encoded here and delivery
        // is posted to the UI thread.
        String tagId = NFCUtil.bytesToHex(tag.getId());
        StringBuilder builder = new StringBuilder();
        builder.append("Tag discovered: ").append(tagId);
        context.runOnUiThread(() -> {
            // The flags are checked when the posted task runs, so a tag found just before
            // readiness was cleared is dropped.
            if (callback != null && !isRFIDBlocked && isRFIDReadyToCapture)
                callback.onRFIDCapture(tagId);

        });
    }


    @Override
    public void setReadyToCapture(IdDataSubType idDataSubType, boolean readyToCapture) {
        // Clearing the flag drops later tags while the reader stays enabled.
        isRFIDReadyToCapture = readyToCapture;
    }

    @Override
    public void capture() {
    }

    @Override
    public void updatePeripheral() {
    }

    @Override
    public void showManualCaptureButton(boolean showCaptureButton, boolean showDialogOncapture) {
    }

    @Override
    public void startCapture() {
        NFCUtil.enableReader(context, this, mNfcAdapter);
        // Readiness is reported as adapter presence, and the report is sent even when the adapter
        // is null.
        if (mPeripheralStateCallbacks != null)
            mPeripheralStateCallbacks.peripheralReady(IdDataSubType.RFID, mNfcAdapter != null);
    }

    @Override
    public void stopCapture() {
        // No state callback is sent on stop.
        NFCUtil.disableReader(context, mNfcAdapter);
    }

    @Override
    public void setPowerSavingMode(boolean powerSavingMode) {
    }
}
