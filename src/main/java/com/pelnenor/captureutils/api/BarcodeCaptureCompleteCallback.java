/*
 * Callback that delivers a captured barcode value as a string.
 */
package com.pelnenor.captureutils.api;

public interface BarcodeCaptureCompleteCallback {
    void onBarcodeCapture(String mBarcodeValue);

}
