/*
 * Receives the captured data once a face capture completes.
 */
package com.pelnenor.captureutils.camera.api;

import com.pelnenor.commonutils.bo.view.CapturedData;

public interface FaceCaptureCompleteCallBack {
    void FaceCaptureComplete(CapturedData capturedData);
}
