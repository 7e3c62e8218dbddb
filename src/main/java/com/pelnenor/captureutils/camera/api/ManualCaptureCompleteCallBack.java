/*
 * Receives a captured image, the template extracted from it, and its ID subtype.
 */
package com.pelnenor.captureutils.camera.api;

import com.pelnenor.commonutils.bo.IdDataSubType;

public interface ManualCaptureCompleteCallBack {
    void cameraCaptureComplete(byte [] capturedImage,byte[] extractedTemplate, IdDataSubType subType);
}
