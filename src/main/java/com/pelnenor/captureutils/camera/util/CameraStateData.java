/*
 * Holds a snapshot of camera state and geometry for passing between components. Three constructors
 * fill different subsets: state only; legacy Camera data with fps range, orientations and scaling
 * factor; or texture size and sensor orientation. Fields a constructor does not set keep their
 * defaults of 0 or null, and the getters return them as stored.
 */
package com.pelnenor.captureutils.camera.util;

import android.util.Size;

public class CameraStateData {

    private int mFacing;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mCameraAngle;
    private int mSensorOrientation;
    private CameraState mCameraState;
    private Size mTextureSize;

    @SuppressWarnings("deprecation")
    private int[] mFpsRng;
    @SuppressWarnings("deprecation")
    private int mCameraOrientation;
    @SuppressWarnings("deprecation")
    private float mScalingFactor;
    private int mCameraDisplayOrientation;

    /**
     * Only the state is set; every other getter returns 0 or null.
     */
    public CameraStateData(CameraState cameraState) {
        this.mCameraState = cameraState;
    }

    /**
     * Leaves mTextureSize null and mSensorOrientation 0.
     */
    @SuppressWarnings("deprecation")
    public CameraStateData(CameraState cameraState, int facing, int previewWidth,
                           int previewHeight, int cameraAngle, int[] fpsRng, int cameraOrientation,
                           float scalingFactor, int cameraDisplayOrientation) {
        this.mCameraState = cameraState;
        this.mFacing = facing;
        this.mPreviewWidth = previewWidth;
        this.mPreviewHeight = previewHeight;
        this.mFpsRng = fpsRng;
        this.mCameraOrientation = cameraOrientation;
        this.mCameraAngle = cameraAngle;
        this.mScalingFactor = scalingFactor;
        this.mCameraDisplayOrientation = cameraDisplayOrientation;
    }

    /**
     * Leaves mFpsRng null and the camera orientation, scaling factor and display orientation at 0.
     */
    @SuppressWarnings("deprecation")
    public CameraStateData(CameraState cameraState, int facing, int previewWidth,
                           int previewHeight, Size mTextureSize, int mCameraAngle, int mSensorOrientation) {
        this.mCameraState = cameraState;
        this.mFacing = facing;
        this.mPreviewWidth = previewWidth;
        this.mPreviewHeight = previewHeight;
        this.mTextureSize = mTextureSize;
        this.mCameraAngle = mCameraAngle;
        this.mSensorOrientation = mSensorOrientation;
    }

    public int getCameraAngle() {
        return mCameraAngle;
    }

    public int getCameraDisplayOrientation() {
        return mCameraDisplayOrientation;
    }

    public int getCameraOrientation() {
        return mCameraOrientation;
    }

    public CameraState getCameraState() {
        return this.mCameraState;
    }

    public int getFacing() {
        return mFacing;
    }

    /**
     * Returns the array passed to the constructor without copying, so changes made through it show
     * in this object.
     */
    public int[] getFpsRng() {
        return mFpsRng;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public float getScalingFactor() {
        return mScalingFactor;
    }

    public int getSensorOrientation() {
        return mSensorOrientation;
    }

    public Size getTextureSize() {
        return mTextureSize;
    }
}
