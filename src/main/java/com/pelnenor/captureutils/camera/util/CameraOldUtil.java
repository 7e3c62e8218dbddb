/*
 * Static helpers for the legacy android.hardware.Camera API: picking a preview size that is also a
 * picture size, listing such common sizes, computing display orientation and frame layout,
 * checking the camera permission and cycling stored camera ids. getPreviewSize first tries the
 * resolution passed in and otherwise falls back to getBestPreviewSize, storing the result through
 * CameraSettingUtil.setFaceCameraResolution. The switch methods read an id from default
 * SharedPreferences, advance it modulo the camera count reported by CameraManager and write it
 * back.
 */
package com.pelnenor.captureutils.camera.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contains all methods which are used across various camera components of the app
 */

@SuppressWarnings("deprecation")
public class CameraOldUtil {

    private static final String LOG_TAG = CameraUtil.class.getSimpleName();

    /**
     * Sorts both lists in place by area, largest first, then returns the first preview size with
     * an exact picture-size twin, which is the largest common size.
     */
    private static Camera.Size getBestPreviewSize(List<Camera.Size> supportedPreviewSizes, List<Camera.Size> supportedPictureSizes,
                                           int srcWidth, int srcHeight) {
        int width = Math.min(srcWidth, srcHeight);
        int height = Math.max(srcWidth, srcHeight);
        LoggerUtil.log(LOG_TAG, "Display Width: " + width + " Height: " + height);
        // The comparator subtracts areas, giving a descending order; 1920x1080 comes before
        // 1280x720.
        Collections.sort(supportedPreviewSizes, (o1, o2) ->
                (o2.height * o2.width) - (o1.height * o1.width));
        Collections.sort(supportedPictureSizes, (o1, o2) ->
                (o2.height * o2.width) - (o1.height * o1.width));
        for (Camera.Size preSize : supportedPreviewSizes) {
            LoggerUtil.log(LOG_TAG, "Checking preview Size:  Width: " + preSize.width + " Height: " + preSize.height);
            for (Camera.Size picSize : supportedPictureSizes) {
                LoggerUtil.log(LOG_TAG, "   Checking picture Size:  Width: " + picSize.width + " Height: "
                        + picSize.height);
                if (preSize.height == picSize.height && preSize.width == picSize.width) {
                    return preSize;
                }
            }
        }
        // Returned when no preview size equals any picture size, including when either list is
        // empty.
        return null;
    }

    /**
     * Front cameras get 360 minus the angle, so 90 becomes 270 and 0 becomes 360; other facings
     * return the angle unchanged.
     */
    public static int getBiometricClientAngle(int cameraDisplayOrientation, int cameraFacing) {
        int biometricClientAngle = cameraDisplayOrientation;
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            biometricClientAngle = 360 - cameraDisplayOrientation;
        }
        return biometricClientAngle;
    }

    /**
     * Method which is used to get camera orientation from camera info
     *
     * @param info camera info
     * @param rotation display rotation in quarter turns
     * @return int orientation
     */

    public static int getCameraDisplayOrientation(Camera.CameraInfo info,
                                                  int rotation) {
        // rotation counts quarter turns, so 1 gives 90 degrees.
        int degrees = rotation * 90;
        int result;

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            // Front example: sensor 270 with rotation 1 gives (270+90)%360 = 0, then (360-0)%360 =
            // 0.
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            // Adding 360 keeps the value non-negative before the modulo; sensor 90 with rotation 3
            // gives (90-270+360)%360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        LoggerUtil.log(LOG_TAG, "getCameraDisplayOrientation angle: " + result);
        return result;
    }

    /**
     * Fits a frame inside maxAlgorithmFrameWidth x maxAlgorithmFrameHeight whose height-to-width
     * ratio equals previewWidth/previewHeight after an optional swap. The preview sides must be
     * non-zero because each is used as a divisor. Results are truncated by integer division.
     */
    public static Point getLayoutParameters(int previewWidth, int previewHeight, int maxAlgorithmFrameWidth, int maxAlgorithmFrameHeight,
                                            int temp) {
        // Swaps for angles near 0 or 180: below 45, above 315, or strictly between 135 and 225.
        // The values 45, 135, 225 and 315 themselves do not swap.
        if (temp < 45 || temp > 315 || temp > 135 && temp < 225) {
            // Three-step swap by sum and difference, without a temporary variable.
            previewWidth = previewWidth + previewHeight;
            previewHeight = previewWidth - previewHeight;
            previewWidth = previewWidth - previewHeight;
        }
        int frameWidth = maxAlgorithmFrameWidth;
        // Example: preview 640x480 at angle 0 swaps to 480x640, and with max width 720 the height
        // is 480*720/640 = 540.
        int frameHeight = (previewWidth * frameWidth) / previewHeight;
        // Clamp example: preview 640x480 at 90 gives 960; with max height 900 the height becomes
        // 900 and the width 480*900/640 = 675.
        if (frameHeight > maxAlgorithmFrameHeight) {
            frameHeight = maxAlgorithmFrameHeight;
            frameWidth = (previewHeight * frameHeight) / previewWidth;
        }

        Point params = new Point();
        params.x = frameWidth;
        params.y = frameHeight;
        LoggerUtil.log(LOG_TAG, "Selected Layout Params: Width: " + params.x + " Height: " + params.y);
        return params;
    }

    /**
     * resolution holds width then height; an exact supported match is returned without writing
     * anything.
     */
    public static Camera.Size getPreviewSize(Context context, Camera.Parameters params,
                                             int width, int height, int[] resolution) {
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        for (Camera.Size size : previewSizes) {
            if (size.height == resolution[1] && size.width == resolution[0]) {
                return size;
            }
        }
        // The fallback size is saved as the face resolution, so this path needs
        // CameraSettingUtil.initialize to have run first.
        Camera.Size bestSize = getBestPreviewSize(params.getSupportedPreviewSizes(),
                params.getSupportedPictureSizes(), width, height);
        CameraSettingUtil.setFaceCameraResolution(context, bestSize.width, bestSize.height);
        return bestSize;
    }

    /**
     * Lists each size that is both a supported preview size and a supported picture size, in
     * preview-list order.
     */
    public static List<CameraResolution> getResolutions(Camera.Parameters param) {
        List<CameraResolution> resolutions = new ArrayList<>();
        List<Camera.Size> previewSizes = param.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizes = param.getSupportedPictureSizes();
        for (Camera.Size preSize : previewSizes) {
            for (Camera.Size picSize : pictureSizes) {
                if (picSize.height == preSize.height && picSize.width == preSize.width) {
                    CameraResolution cResolution = new CameraResolution(preSize.width, preSize.height);
                    // The break happens only after an add, so a duplicate keeps scanning the
                    // remaining picture sizes without adding anything.
                    if (!resolutions.contains(cResolution)) {
                        resolutions.add(cResolution);
                        break;
                    }
                }
            }
        }
        return resolutions;
    }

    /**
     * Checks only the CAMERA permission; it does not request it.
     */
    public static boolean checkPermissions(Activity activity) {
        return ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The same sum as the other overload, for a sensor orientation given as an argument; front 270
     * with rotation 1 gives 0.
     */
    public static int getCameraDisplayOrientation(int cameraFacing,
                                                  int sensorOrientation,
                                                  int rotation) {
        int degrees = rotation * 90;
        int result;

        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (sensorOrientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (sensorOrientation - degrees + 360) % 360;
        }
        LoggerUtil.log(LOG_TAG, "getCameraDisplayOrientation result: " + result);
        return result;
    }

    /**
     * Advances the stored barcode camera index to the next one and wraps around. If the camera
     * list is empty, the old value is written back unchanged.
     */
    public static void switchBarcodeCamera(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int cameraId = sp.getInt(context.getString(R.string.camera_id_barcode_key), 0);
        CameraManager cameraManager = (CameraManager) context.getApplicationContext()
                .getSystemService(Context.CAMERA_SERVICE);
        try {
            int numberOfCameras = cameraManager.getCameraIdList().length;
            if (numberOfCameras > 0) {
                // With 2 cameras, index 1 becomes 0 and index 0 becomes 1.
                cameraId = (cameraId + 1) % numberOfCameras;
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(context.getString(R.string.camera_id_barcode_key), cameraId);
            // commit writes synchronously, so the new index is stored when the method returns.
            editor.commit();
        } catch (CameraAccessException e) {
            // If the id list cannot be read, nothing is written and the stored index stays as it
            // was.
            e.printStackTrace();
        }
    }

    /**
     * Same cycling as switchBarcodeCamera, but under the general camera id key.
     */
    public static void switchCamera(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int cameraId = sp.getInt(context.getString(R.string.camera_id_key), 0);
        CameraManager cameraManager = (CameraManager) context.getApplicationContext()
                .getSystemService(Context.CAMERA_SERVICE);
        try {
            int numberOfCameras = cameraManager.getCameraIdList().length;
            if (numberOfCameras > 0) {
                cameraId = (cameraId + 1) % numberOfCameras;
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(context.getString(R.string.camera_id_key), cameraId);
            editor.commit();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
