/*
 * Reads and writes camera settings in SharedPreferences: facing per purpose, resolution per
 * purpose and facing, stream capture resolution per camera id, and shutter sound and multi-face
 * flags. Most methods use the static sharedPreferences field, so initialize must run before them.
 * The multi-face methods fetch default preferences themselves. Each setter commits synchronously.
 * Resolution keys are built from a string resource formatted with the current facing, so each
 * facing keeps its own stored width and height.
 */
package com.pelnenor.captureutils.camera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.preference.PreferenceManager;

import com.pelnenor.captureutils.R;

public class CameraSettingUtil {

    /**
     * Set only by initialize; shared by every static method except the multi-face pair.
     */
    private static SharedPreferences sharedPreferences;

    public static int[] getBarcodeCamResolution(Context context) {
        int currentFace = getCurrentBarcodeCameraFacing(context);
        // The facing is passed as a format argument, so a back and a front barcode camera keep
        // separate keys. An unset value reads as 0.
        int resolutionWidth =
                sharedPreferences.getInt(context.getString(R.string.barcode_resolution_w,
                        currentFace), 0);
        int resolutionHeight =
                sharedPreferences.getInt(context.getString(R.string.barcode_resolution_h,
                        currentFace), 0);
        int[] res = {resolutionWidth, resolutionHeight};
        return res;
    }

    public static int getCurrentBarcodeCameraFacing(Context context) {
        // Defaults to the back lens when no barcode facing has been stored.
        return sharedPreferences.getInt(context.getString(R.string.barcode_camera_facing),
                CameraCharacteristics.LENS_FACING_BACK);
    }

    public static int getCurrentFaceCameraFacing(Context context) {
        return sharedPreferences.getInt(context.getString(R.string.face_camera_facing),
                CameraCharacteristics.LENS_FACING_FRONT);
    }

    /**
     * Always the back lens; finger resolution keys therefore never vary by facing.
     */
    public static int getCurrentFingerCameraFacing() {
        return CameraCharacteristics.LENS_FACING_BACK;
    }

    public static String getCurrentStreamFaceCamera(Context context) {
        // Returns null when no stream camera id has been stored.
        return sharedPreferences.getString(context.getString(R.string.face_stream_camera_facing), null);
    }

    public static int[] getFaceCamResolution(Context context) {
        int currentFace = getCurrentFaceCameraFacing(context);
        // Uses the same two keys as setFaceCameraResolution, so a pair stored there reads back
        // here for the same facing.
        int resolutionWidth = sharedPreferences.getInt(context.getString(R.string.face_resolution_w,
                currentFace), 0);
        int resolutionHeight = sharedPreferences.getInt(context.getString(R.string.facet_resolution_h,
                currentFace), 0);
        int[] res = {resolutionWidth, resolutionHeight};
        return res;
    }

    public static String getStreamCaptureResolution(Context context, String cameraID) {
        // The camera id formats the key; an unset value reads as an empty string.
        return sharedPreferences.getString(context.getString(R.string.stream_capture_resolution,
                cameraID), "");
    }

    public static int[] getFingerCamResolution(Context context) {
        int currentFinger = getCurrentFingerCameraFacing();
        int resolutionWidth =
                sharedPreferences.getInt(context.getString(R.string.finger_resolution_w, currentFinger), 0);
        int resolutionHeight =
                sharedPreferences.getInt(context.getString(R.string.finger_resolution_h, currentFinger), 0);
        int[] res = {resolutionWidth, resolutionHeight};
        return res;
    }

    /**
     * Must be called before any method that uses sharedPreferences.
     */
    public static void initialize(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isMultifaceEnabled(Context context) {
        // Reads default preferences directly, so it works even before initialize.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.multiaface_enable), false);

    }

    public static boolean isShutterSoundEnabled(Context context) {
        // Shutter sound counts as enabled until a value is stored.
        return sharedPreferences.getBoolean(context.getString(R.string.capture_sound_key),
                true);
    }

    public static void setBarcodeCameraResolution(Context context, int resolutionW, int resolutionH) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The facing is read when the method is called, so change the facing first if the
        // resolution belongs to another camera.
        int currentFace = getCurrentBarcodeCameraFacing(context);
        editor.putInt(context.getString(R.string.barcode_resolution_w, currentFace), resolutionW);
        editor.putInt(context.getString(R.string.barcode_resolution_h, currentFace), resolutionH);
        editor.commit();
    }

    public static void setCheckoutNotificationFalse(Context context) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(R.string.checkout_notification), false);
        editor.commit();
    }

    public static void setCurrentBarcodeCameraFacing(Context context, int facing) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(context.getString(R.string.barcode_camera_facing), facing);
        editor.commit();
    }

    public static void setCurrentFaceCameraFacing(Context context, int facing) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(context.getString(R.string.face_camera_facing), facing);
        editor.commit();
    }

    public static void setCurrentStreamFaceCamera(Context context, String id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(context.getString(R.string.face_stream_camera_facing), id);
        editor.commit();
    }

    public static void setFaceCameraResolution(Context context, int resolutionW, int resolutionH) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int currentFace = getCurrentFaceCameraFacing(context);
        editor.putInt(context.getString(R.string.face_resolution_w, currentFace), resolutionW);
        editor.putInt(context.getString(R.string.facet_resolution_h, currentFace), resolutionH);
        editor.commit();
    }

    public static void setFingerCameraResolution(Context context, int resolutionW, int resolutionH) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int currentFinger = getCurrentFingerCameraFacing();
        editor.putInt(context.getString(R.string.finger_resolution_w, currentFinger), resolutionW);
        editor.putInt(context.getString(R.string.finger_resolution_h, currentFinger), resolutionH);
        editor.commit();
    }

    public static void setMultiFaceMode(Context context, boolean multiFaceEnable) {
        // Writes through default preferences directly, matching isMultifaceEnabled.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.multiaface_enable), multiFaceEnable);
        editor.commit();
    }

    public static void setStreamCaptureResolution(Context context, String cameraID, String resolution) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(context.getString(R.string.stream_capture_resolution, cameraID), resolution);
        editor.commit();
    }

}
