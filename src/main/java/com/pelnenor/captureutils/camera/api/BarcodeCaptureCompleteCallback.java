/*
 * Receives the decoded barcode text when a barcode capture finishes.
 */
package com.pelnenor.captureutils.camera.api;

public interface BarcodeCaptureCompleteCallback {

    public void onBarcodeCapture(String barcodeData);
}
