/*
 * Callback that delivers the result of an RFID read as a JSON string.
 */
package com.pelnenor.captureutils.api;

public interface RFIDCaptureCompleteCallback {
    void onRFIDCapture(String jsonResponse);
}
