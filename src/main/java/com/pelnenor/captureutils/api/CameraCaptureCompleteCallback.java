/*
 * Callback that reports a finished camera capture as raw bytes, or its dismissal.
 */
package com.pelnenor.captureutils.api;

public interface CameraCaptureCompleteCallback {
    void onCameraCaptureComplete(byte[] file);
    void onCameraCaptureDismiss();
}
