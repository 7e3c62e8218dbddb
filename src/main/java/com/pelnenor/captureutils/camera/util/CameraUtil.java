/*
 * Chooses and stores camera settings for each capture type: barcode, finger, and face for any
 * other type. getAvailableResolutions, getCurrentCamera and switchCamera read the stored lens
 * facing for the type from CameraSettingUtil and check it with CameraX through hasCamera. Output
 * sizes and sensor orientation come from camera2's CameraManager. getPreviewSize returns the
 * stored resolution while the camera still offers it; otherwise it picks the size nearest
 * 1920x1080 in area and saves that. getCurrentCamera and getSensorOrientation fall back to
 * switchCamera, which can rewrite the stored facing. Comparing camera2 LENS_FACING with
 * CameraSelector constants works because both use 0 for front and 1 for back.
 */
package com.pelnenor.captureutils.camera.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class CameraUtil {

    private static final String LOG_TAG = "CameraUtil";
    /**
     * Target for preview selection: getBestPreviewSize picks the area nearest 1920*1080 =
     * 2,073,600 pixels and falls back to exactly this size.
     */
    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static final int MAX_PREVIEW_HEIGHT = 1080;

    /**
     * Supporting image formats
     */
    private static final int[] IMAGE_FORMATS = new int[]{
            ImageFormat.JPEG,
            ImageFormat.YUV_420_888
    };


    /**
     * True only if the CAMERA runtime permission is already granted; nothing is requested here.
     */
    public static boolean checkPermissions(Activity context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the output sizes of the stored facing for the capture type, or an empty list when
     * CameraX has no such camera. Every camera2 id with that facing is scanned, so sizes from
     * several cameras with the same facing are merged into one list.
     */
    public static List<CameraResolution> getAvailableResolutions(Context context, IdDataSubType captureType, ProcessCameraProvider cameraProvider) {
        List<CameraResolution> resolutions = new ArrayList<>();
        CameraManager manager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        // The stored facing is used as is; unlike getCurrentCamera, a missing camera is not
        // replaced through switchCamera here.
        int camID = captureType == IdDataSubType.BARCODE ? CameraSettingUtil.getCurrentBarcodeCameraFacing(context) : captureType == IdDataSubType.FINGER ? CameraSettingUtil.getCurrentFingerCameraFacing() : CameraSettingUtil.getCurrentFaceCameraFacing(context);

        if (!hasCamera(cameraProvider, camID))
            return resolutions;
        try {
            String[] cameraIds = manager.getCameraIdList();
            for (String cameraId : cameraIds) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                // LENS_FACING is unboxed to int; a null result throws and lands in the catch
                // below, which returns whatever was collected so far.
                int deviceLevel = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (deviceLevel == camID) {
                    int[] formats = null;
                    StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (streamConfigurationMap != null) {
                        formats = streamConfigurationMap.getOutputFormats();
                        LoggerUtil.log(LOG_TAG + " getAvailableResolutions supportable image formats ", Arrays.toString(formats));
                    } else {
                        LoggerUtil.log(LOG_TAG + " getAvailableResolutions StreamConfigurationMap ", "null");
                    }

                    if (formats != null) {
                        // IMAGE_FORMATS is tried in order, JPEG before YUV_420_888, so YUV sizes
                        // are used only when JPEG is not an output format of that camera.
                        for (int format : IMAGE_FORMATS) {
                            boolean supports = false;
                            for (int f : formats)
                                if (f == format)
                                    supports = true;
                            if (supports) {
                                Size[] sizes = streamConfigurationMap.getOutputSizes(format);
                                LoggerUtil.log(LOG_TAG + " getAvailableResolutions resolutions ", Arrays.toString(sizes));
                                // Collect the distinct output sizes of the first supported format
                                for (Size size : sizes) {
                                    CameraResolution c = new CameraResolution(size.getWidth(), size.getHeight());
                                    // The contains check drops a size already taken from an
                                    // earlier camera id with the same facing, as judged by
                                    // CameraResolution equality.
                                    if (!resolutions.contains(c))
                                        resolutions.add(c);
                                }
                                // Leaves only the format loop; the outer loop still goes on to the
                                // next camera id.
                                break;
                            }
                        }
                    } else
                        LoggerUtil.log(LOG_TAG + " getAvailableResolutions formats ", "null");
                }
            }
        } catch (CameraAccessException e) {
            // Failures are only logged; the caller gets the sizes gathered before the failure,
            // possibly none.
            LoggerUtil.log(LOG_TAG, "exception", e);
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "exception", e);
        }

        return resolutions;
    }

    /**
     * Picks the resolution whose pixel count is nearest 2,073,600. For example, 1280x720 (921,600,
     * off by 1,152,000) beats 2560x1440 (3,686,400, off by 1,612,800). The strict comparison keeps
     * the earlier entry on ties. An empty list or any exception yields 1920x1080, so the result is
     * never null.
     */
    private static CameraResolution getBestPreviewSize(List<CameraResolution> resolutions) {
        CameraResolution xidealSize = null;
        long w = MAX_PREVIEW_WIDTH * MAX_PREVIEW_HEIGHT;

        try {
            if (resolutions.size() > 0) {
                xidealSize = resolutions.get(0);
                // Products are taken in long so large sizes cannot overflow int.
                long delta = Math.abs((long) resolutions.get(0).getWidth() * resolutions.get(0).getHeight() - w);
                for (CameraResolution size : resolutions) {
                    long newDelta = Math.abs((long) size.getHeight() * size.getWidth() - w);
                    if (delta > newDelta) {
                        xidealSize = size;
                        delta = newDelta;
                    }
                }
                LoggerUtil.log(LOG_TAG + " getBestPreviewSize", xidealSize.getWidth() + "x" + xidealSize.getHeight());
            } else {
                xidealSize = new CameraResolution(MAX_PREVIEW_WIDTH, MAX_PREVIEW_HEIGHT);
                LoggerUtil.log(LOG_TAG + " getBestPreviewSize default", "1920 x 1080");
            }
        } catch (Exception e) {
            xidealSize = new CameraResolution(MAX_PREVIEW_WIDTH, MAX_PREVIEW_HEIGHT);
            LoggerUtil.log(LOG_TAG + " getBestPreviewSize default", "1920 x 1080");
        } finally {
            // Returning from finally makes this the result on every path, including the catch.
            return xidealSize;
        }
    }

    /**
     * Returns the stored facing if CameraX has that camera. Otherwise switchCamera picks one,
     * stores it for barcode and face types, and returns -1 when neither a front nor a back camera
     * exists.
     */
    public static int getCurrentCamera(Context context, IdDataSubType captureType, ProcessCameraProvider cameraProvider) {
        int selectedID = captureType == IdDataSubType.BARCODE ? CameraSettingUtil.getCurrentBarcodeCameraFacing(context) : captureType == IdDataSubType.FINGER ? CameraSettingUtil.getCurrentFingerCameraFacing() : CameraSettingUtil.getCurrentFaceCameraFacing(context);
        LoggerUtil.log(LOG_TAG, "getCurrentCamera cameraid from sharedPref: " + selectedID);
        if (hasCamera(cameraProvider, selectedID))
            return selectedID;
        else
            return switchCamera(context, captureType, cameraProvider);
    }

    /**
     * Stores the resolution under the capture type's own setting: barcode, finger, or face for the rest.
     */
    private static void saveResolution(Context context, IdDataSubType captureType, CameraResolution size) {
        if (captureType == IdDataSubType.BARCODE)
            CameraSettingUtil.setBarcodeCameraResolution(context, size.getWidth(), size.getHeight());
        else if (captureType == IdDataSubType.FINGER)
            CameraSettingUtil.setFingerCameraResolution(context, size.getWidth(), size.getHeight());
        else
            CameraSettingUtil.setFaceCameraResolution(context, size.getWidth(), size.getHeight());
    }

    /**
     * A stored 0x0 gives a product of 0, so the best size is chosen and saved. A stored 1280x720
     * is returned only if the stored-facing camera still lists exactly that size; if it does not,
     * the best size replaces it in settings. When the camera is missing, the list is empty and
     * 1920x1080 is saved.
     */
    public static CameraResolution getPreviewSize(Context context, IdDataSubType captureType, ProcessCameraProvider cameraProvider) {
        int[] resolution = captureType == IdDataSubType.BARCODE ? CameraSettingUtil.getBarcodeCamResolution(context) : captureType == IdDataSubType.FINGER ? CameraSettingUtil.getFingerCamResolution(context) : CameraSettingUtil.getFaceCamResolution(context);
        List<CameraResolution> availableResolutions = getAvailableResolutions(context, captureType, cameraProvider);

        // A product of zero or less marks the stored resolution as unset.
        if (resolution[0] * resolution[1] <= 0) {
            CameraResolution idealSize = getBestPreviewSize(availableResolutions);
            saveResolution(context, captureType, idealSize);
            return idealSize;
        } else {
            for (CameraResolution optSize : availableResolutions) {
                if (optSize.getHeight() == resolution[1] && optSize.getWidth() == resolution[0]) {
                    return optSize;
                }
            }
            CameraResolution idealSize = getBestPreviewSize(availableResolutions);
            saveResolution(context, captureType, idealSize);
            return idealSize;
        }
    }

    /**
     * Looks up SENSOR_ORIENTATION for the camera that getCurrentCamera selects, which may first
     * switch and store a new facing. Returns -1 when no camera2 id matches or a lookup throws;
     * with several matches, the last id wins.
     */
    public static int getSensorOrientation(Context context, IdDataSubType captureType, ProcessCameraProvider cameraProvider) {
        int cameraId = getCurrentCamera(context, captureType, cameraProvider);

        int result = -1;
        try {
            CameraManager manager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
            String[] cameraIds = manager.getCameraIdList();
            for (String id : cameraIds) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                int deviceLevel = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (deviceLevel == cameraId)
                    result = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            }
        } catch (Exception ex) {
            LoggerUtil.log(LOG_TAG, "getSensorOrientation Exception ", ex);
        }
        return result;
    }

    /**
     * Only front and back facings are checked; any other value, including the -1 that switchCamera
     * can return, gives false. Anything the provider throws also yields false, and so does a null
     * provider, which throws NullPointerException.
     */
    public static boolean hasCamera(ProcessCameraProvider cameraProvider, int lensIdentifier) {
        if (lensIdentifier == CameraSelector.LENS_FACING_BACK || lensIdentifier == CameraSelector.LENS_FACING_FRONT) {
            try {
                CameraSelector cameraSelector = lensIdentifier == CameraSelector.LENS_FACING_BACK
                        ? CameraSelector.DEFAULT_BACK_CAMERA
                        : CameraSelector.DEFAULT_FRONT_CAMERA;
                return cameraProvider.hasCamera(cameraSelector);
            } catch (Throwable t) {
                return false;
            }
        }
        return false;
    }

    /**
     * Contactless finger capture offered by the server: a non-PREMIUM application whose service
     * info reports contactless biometric 2. The local setting is AppSettings.isContactlessFingerEnabled.
     */
    public static boolean isContactlessFingerEnabled(Context context) {
        return DeviceSettings.getApplicationType() != Application.PREMIUM && DeviceSettings.getServiceInfo() != null &&
                DeviceSettings.getServiceInfo().getContactlessBiometric() == 2;
    }

    /**
     * The saved flash state, which the capture fragments write with AppSettings.setFlashState for
     * every capture type; FINGER callers force the torch off themselves.
     */
    public static boolean isFlashOn(Context context, IdDataSubType captureType) {
        return AppSettings.isFlashOn(context);
    }

    /**
     * Compares only the stored facing with front, using the barcode setting or else the face
     * setting; camera presence is not checked.
     */
    public static boolean isFrontCamera(Context context, boolean isBarcode, ProcessCameraProvider cameraProvider) {
        return (isBarcode ? CameraSettingUtil.getCurrentBarcodeCameraFacing(context) : CameraSettingUtil.getCurrentFaceCameraFacing(context)) == CameraSelector.LENS_FACING_FRONT;
    }

    /**
     * With both cameras present this toggles away from the stored facing; any stored value other
     * than front switches to front. With one camera that camera is chosen. With none, -1 is
     * returned and settings are left unchanged. The FINGER facing is fixed, so it is not stored.
     */
    public static int switchCamera(Context context, IdDataSubType captureType, ProcessCameraProvider cameraProvider) {
        int selectedID = captureType == IdDataSubType.BARCODE ? CameraSettingUtil.getCurrentBarcodeCameraFacing(context) : captureType == IdDataSubType.FINGER ? CameraSettingUtil.getCurrentFingerCameraFacing() : CameraSettingUtil.getCurrentFaceCameraFacing(context);
        List<Integer> cameraList = new ArrayList<>();
        if (hasCamera(cameraProvider,CameraSelector.LENS_FACING_FRONT))
            cameraList.add(CameraSelector.LENS_FACING_FRONT);
        if (hasCamera(cameraProvider,CameraSelector.LENS_FACING_BACK))
            cameraList.add(CameraSelector.LENS_FACING_BACK);
        int idToSelect;
        LoggerUtil.log(LOG_TAG, "switchCamera num od cameras: " + cameraList.size());

        if (cameraList.size() == 0)
            return -1;
        else if (cameraList.size() == 1) {
            idToSelect = cameraList.get(0);
        } else {
            idToSelect = selectedID == CameraSelector.LENS_FACING_FRONT ? CameraSelector.LENS_FACING_BACK : CameraSelector.LENS_FACING_FRONT;
        }
        // Only the stored value changes here; getAvailableResolutions, getPreviewSize and
        // getSensorOrientation read it on their next call.
        if (captureType == IdDataSubType.BARCODE)
            CameraSettingUtil.setCurrentBarcodeCameraFacing(context, idToSelect);
        else if (captureType != IdDataSubType.FINGER)
            CameraSettingUtil.setCurrentFaceCameraFacing(context, idToSelect);
        LoggerUtil.log(LOG_TAG, "switchCamera cameraid: " + idToSelect);

        return idToSelect;
    }

    /**
     * Orders resolutions by ascending area; Long.signum reduces the long difference to -1, 0 or 1.
     * For example, 640x480 against 1280x720 gives 307,200 - 921,600, so -1.
     */
    static class CompareSizesByArea implements Comparator<CameraResolution> {
        @Override
        public int compare(CameraResolution lhs, CameraResolution rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                    (long) rhs.getWidth() * rhs.getHeight());
        }
    }

    /**
     * Maps a rotation in degrees and a facing code to a correction angle through a fixed table.
     * With 0, facings 0, 1 and 3 give 0, -90 and 90. With 90, facings 0 and 3 give -90 and 180;
     * with 270, they give 90 and 180. Every other pair, such as 180 with any facing or 90 with
     * facing 1, returns 0.
     */
    public static int getEffectiveImageRotation(int imageRotation, int facing) {
        int rotation = 0;
        if (imageRotation == 0) {
            if (facing == 0)
                rotation = 0;
            else if (facing == 1)
                rotation = -90;
            else if (facing == 3)
                rotation = 90;
        } else if (imageRotation == 90) {
            if (facing == 0)
                rotation = -90;
            else if (facing == 3)
                rotation = 180;
        } else if (imageRotation == 270) {
            if (facing == 0)
                rotation = 90;
            else if (facing == 3)
                rotation = 180;
        }

        return rotation;
    }
}
