/*
 * Lifecycle and error states of a camera session.
 */
package com.pelnenor.captureutils.camera.util;

public enum CameraState {
    BEFORE_PREVIEWING, PREVIEW_CHANGE, PREVIEWING,
    PERMISSION_NOT_GRANTED, UNAUTHORIZED, UNAVAILABLE, BEFORE_STOP, STOP, NOT_STARTED
}
