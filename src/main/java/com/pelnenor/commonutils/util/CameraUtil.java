/*
 * Picks preview sizes and orientation for the legacy android.hardware.Camera API. Size choice
 * works on sizes that appear in both the supported preview and picture lists. getResolutions lists
 * each shared size once, getPreviewSize prefers an exact requested preview size, and otherwise the
 * largest shared size is chosen. The orientation methods turn a display rotation into a clockwise
 * preview angle, and getLayoutParameters fits the rotated preview into a view box.
 */
package com.pelnenor.commonutils.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraUtil {
    private static final String LOG_TAG = CameraUtil.class.getSimpleName();

    public static boolean checkPermissions(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static Camera.Size getBestPreviewSize(Camera.Parameters parameters, Display display) {
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        return getBestPreviewSize(previewSizes, pictureSizes, display);
    }

    /**
     * rotation is the display rotation index 0–3, turned into 0–270 degrees. For front cameras the
     * degrees are added and the sum negated, to undo mirroring, while back cameras subtract.
     * Example: back at 90 with rotation 1 gives 0, and front at 270 with rotation 0 gives
     * (360-270)%360 = 90.
     */
    public static int getCameraDisplayOrientation(Camera.CameraInfo info, int rotation) {
        int degrees = rotation * 90;
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        LoggerUtil.log(LOG_TAG, "getCameraDisplayOrientation angle: " + result);
        return result;
    }

    /**
     * Returns the largest size with the preview's aspect ratio that fits the width x height box.
     * The preview sides are swapped when rotationAngle is within 45–135 or 225–315. Example:
     * 640x480 at 90 becomes 480x640, and in a 1080x1920 box the height is 1080*640/480 = 1440,
     * which fits, so the result is 1080x1440. If fitting to the width overflows the height, it
     * fits to the height instead. Integer division truncates, and the preview sides must be
     * nonzero.
     */
    public static Point getLayoutParameters(int originalWidth, int originalHeight, int width, int height, int rotationAngle) {
        int previewWidth = originalWidth;
        int previewHeight = originalHeight;
        if (rotationAngle >= 45 && rotationAngle <= 135 ||
                (rotationAngle >= 225 && rotationAngle <= 315)) {
            previewWidth = originalHeight;
            previewHeight = originalWidth;
        }
        int newWidth = width;
        int newHeight = (newWidth * previewHeight) / previewWidth;

        if (newHeight > height) {
            newHeight = height;
            newWidth = (newHeight * previewWidth) / previewHeight;
        }

        Point result = new Point();
        result.x = newWidth;
        result.y = newHeight;

        LoggerUtil.log(LOG_TAG, "Selected Layout Params: Width: " + result.x + " Height: " + result.y);

        return result;
    }

    /**
     * previewDimensions is {width, height}. A matching preview size is returned even if no picture
     * size shares it. Otherwise the best shared size is returned, or null.
     */
    public static Camera.Size getPreviewSize(Camera.Parameters parameters, Display display, int[] previewDimensions) {
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        for (Camera.Size size : previewSizes) {
            if (size.height == previewDimensions[1] && size.width == previewDimensions[0]) {
                return size;
            }
        }
        return getBestPreviewSize(previewSizes, pictureSizes, display);
    }

    /**
     * Keeps each preview size that also appears as a picture size, in preview list order and once
     * per width-height pair. The break fires only after an add, so a duplicate keeps scanning.
     */
    public static List<CameraResolution> getResolutions(Camera.Parameters parameters) {
        List<CameraResolution> returnValue = new ArrayList<>();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        for (Camera.Size previewSize : previewSizes) {
            for (Camera.Size pictureSize : pictureSizes) {
                if (pictureSize.height == previewSize.height && pictureSize.width == previewSize.width) {
                    CameraResolution resolution = new CameraResolution(previewSize.width, previewSize.height);
                    if (!returnValue.contains(resolution)) {
                        returnValue.add(resolution);
                        break;
                    }
                }
            }
        }
        return returnValue;
    }

    /**
     * Sorts both lists in place by area, largest first, and returns the first preview size that is
     * also a picture size, or null if none is shared. The display size is only logged and does not
     * affect the choice.
     */
    private static Camera.Size getBestPreviewSize(List<Camera.Size> previewSizes, List<Camera.Size> pictureSizes, Display display) {
        Point displaySize = new Point();
        display.getSize(displaySize);
        int actualWidth = displaySize.x;
        int actualHeight = displaySize.y;
        int maxDimension = Math.max(actualWidth, actualHeight);
        int minDimension = Math.min(actualWidth, actualHeight);
        LoggerUtil.log(LOG_TAG, "Display Width: " + maxDimension + " Height: " + minDimension);
        Collections.sort(previewSizes, (lhs, rhs) -> (rhs.height * rhs.width) - (lhs.height * lhs.width));
        Collections.sort(pictureSizes, (lhs, rhs) -> (rhs.height * rhs.width) - (lhs.height * lhs.width));
        for (Camera.Size previewSize : previewSizes) {
            LoggerUtil.log(LOG_TAG, "Checking preview Size:  Width: " +
                    previewSize.width + " Height: " + previewSize.height);
            for (Camera.Size pictureSize : pictureSizes) {
                LoggerUtil.log(LOG_TAG, "   Checking picture Size:  Width: " +
                        pictureSize.width + " Height: " + pictureSize.height);
                if (previewSize.height == pictureSize.height && previewSize.width == pictureSize.width) {
                    return previewSize;
                }
            }
        }
        return null;
    }

    /**
     * Same computation as the two-argument overload, but the sensor orientation is passed in; info
     * supplies only the facing.
     */
    public static int getCameraDisplayOrientation(Camera.CameraInfo info, int orientation, int rotation) {
        int degrees = rotation * 90;
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (orientation - degrees + 360) % 360;
        }
        LoggerUtil.log(LOG_TAG, "getCameraDisplayOrientation result: " + result);
        return result;
    }
}
