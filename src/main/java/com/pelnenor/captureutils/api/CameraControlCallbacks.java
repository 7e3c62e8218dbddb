package com.pelnenor.captureutils.api;

import android.util.Size;

import com.pelnenor.captureutils.camera.util.AttributeView;
import com.pelnenor.captureutils.camera.util.GraphicOverlayView;

/**
 * Implement this interface to intercept and modify necessary components.
 */

public interface CameraControlCallbacks {
    /**
     * It will be executed before preview will start.
     *
     * @param cameraId      value increasing cameras.
     * @param captureWidth  capture frame width.
     * @param captureHeight capture frame height.
     * @param frontColor    front color.
     * @param backColor     back color.
     * @param attributeView <code>AttributeView</code>
     * @param textSize      size of text in attribute view.
     * @param cameraAngle   which angle in degrees camera should rotate.
     */
    @Deprecated
    void beforePreviewStart(int cameraId, int captureWidth, int captureHeight, int[] frontColor, int backColor, AttributeView attributeView, float textSize, int cameraAngle);

    /**
     * It will be executed before preview will start.
     *
     * @param cameraId      value increasing cameras.
     * @param captureWidth  capture frame width.
     * @param captureHeight capture frame height.
     * @param attributeView <code>GraphicOverlayView</code>
     * @param requestSize   requested preview size.
     * @param cameraAngle   which angle in degrees camera should rotate.
     * @param textColor       color of text on top of preview
     */
    void beforePreviewStart(int cameraId, int captureWidth, int captureHeight, GraphicOverlayView attributeView, Size requestSize, int cameraAngle, int textColor);

    /**
     * It will be called before frames stop.
     */
    void beforeFramesStop();

    /**
     * It will be called when preview stopped.
     */
    void onPreviewStopped();

    /**
     * It will be called when the fragment is created.
     */
    void onFragmentCreated();
}
