/*
 * Callback that delivers a face image, its template and a boxed mask score.
 */
package com.pelnenor.captureutils.api;

public interface FaceCaptureCompleteCallBack {
    void FaceCaptureComplete(byte[] image, byte[] template, Integer maskDetectionScore);
}
