/*
 * Callback that delivers a manually captured face image as an Android Bitmap.
 */
package com.pelnenor.captureutils.api;

import android.graphics.Bitmap;

public interface ManualCaptureCompleteCallBack {
    void FaceCaptureComplete(Bitmap image);
}
