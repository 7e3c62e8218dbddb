package com.pelnenor.captureutils.api;

import com.pelnenor.captureutils.camera.util.NCheckFrame;

/**
 * Implement this interface to intercept image processing.
 */

public interface CameraCaptureCallbacks {

    /**
     * It will be called when image found in frame.
     *
     * @param checkFrame that follow <code>NCheckFrame</code> structure.
     */
    void onImageCaptured(NCheckFrame checkFrame);

    /**
     * It will be called when image found in frame.
     *
     * @param bytes   array of bytes
     * @param width   frame width
     * @param height  frame height
     * @param channel number of channels
     */
    void onImageCapture(byte[] bytes, int width, int height, int channel);

    /**
     * It will be called when frame captured.
     *
     * @param checkFrame that follow <code>NCheckFrame</code> structure.
     */
    void onFrameCaptured(NCheckFrame checkFrame);

    /**
     * It will be called when frame captured.
     *
     * @param bytes   bytes array of frame.
     * @param width   frame width.
     * @param height  frame height.
     * @param channel number of channels.
     */
    void onFrameCapture(byte[] bytes, int width, int height, int channel);
}
