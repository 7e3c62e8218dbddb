/*
 * Camera capture outcome: either the captured bytes or a dismissal without data.
 */
package com.pelnenor.captureutils.camera.api;

public interface CameraCaptureCompleteCallback {
    public void onCameraCaptureComplete(byte[] capturedData);

    public void onCameraCaptureDismiss();

}
