/*
 * Delivers each captured RFID tag identifier to a listener as text.
 */
package com.pelnenor.captureutils.rfid.api;

public interface RFIDCaptureCompleteCallback {
    public void onRFIDCapture(String rfidString);
}
