/*
 * Declares three preview callbacks: an authorization check returning a boolean, plus success and
 * failure notices.
 */
package com.pelnenor.captureutils.api;

public interface CameraPreviewCallBack {
    public boolean previewAuthorize();

    public void onPreviewSuccess();

    public void onPreviewFailed();
}
