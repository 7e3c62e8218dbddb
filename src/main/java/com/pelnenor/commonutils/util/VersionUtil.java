/*
 * Resolves face liveness, mask and hat detection settings into PropertyDetectionModes values, and
 * compares dotted version strings. Each detection getter uses the explicit mode setting when it
 * exists and otherwise derives a mode from a separate enable or threshold setting. Client liveness
 * falls back to the server liveness settings when it resolves to DO_NOT_DETECT. isCompatible is a
 * general minimum-version test, used here for the contactless finger template check.
 */
package com.pelnenor.commonutils.util;

import android.util.Pair;

import com.pelnenor.commonutils.bo.PropertyDetectionModes;
import com.pelnenor.commonutils.bo.SettingsKey;

public class VersionUtil {

    private static final String LOG_TAG = VersionUtil.class.getSimpleName() + "_TAG";
    public static final String VERSION_BREAK_LICENSE_PLATE = "5.2.12.507";
    private static final String CONTACTLESS_FINGER_TEMPLATE_COMPATIBLE_SERVER_VERSION = "6.3.0.0";

    /**
     * Returns (mode, threshold). An explicit CLIENT_FACE_LIVENESS_MODE with its confidence
     * threshold wins. Otherwise any FACE_LIVENESS_MODE other than "NONE" means DETECT with
     * FACE_LIVENESS_THRESHOLD. valueOf and parseInt throw on values that don't match, and nothing
     * here catches them.
     */
    public static Pair<PropertyDetectionModes, Integer> getClientLivenessProperties() {
        int livenessConfidenceThreshold = 0;
        PropertyDetectionModes livenessCheckMode = PropertyDetectionModes.DO_NOT_DETECT;
        if (DeviceSettings.settingExist(SettingsKey.CLIENT_FACE_LIVENESS_MODE)) {
            livenessCheckMode = PropertyDetectionModes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.CLIENT_FACE_LIVENESS_MODE));
            livenessConfidenceThreshold = Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.CLIENT_FACE_LIVENESS_CONFIDENCE_THRESHOLD) );
        } else if (!DeviceSettings.getDeviceSetting(SettingsKey.FACE_LIVENESS_MODE).equals("NONE")) {
            livenessCheckMode = PropertyDetectionModes.DETECT;
            livenessConfidenceThreshold = Integer.parseInt( DeviceSettings.getDeviceSetting( SettingsKey.FACE_LIVENESS_THRESHOLD ) );
        }

        // A client mode of DO_NOT_DETECT, whether set explicitly or left at the default, hands the
        // decision to the server settings. Their result may also be DO_NOT_DETECT with threshold
        // 0.
        if(livenessCheckMode == PropertyDetectionModes.DO_NOT_DETECT) {
            return getServerLivenessProperties();
        }
        return new Pair<>( livenessCheckMode, livenessConfidenceThreshold );
    }

    /**
     * MASK_DETECTION_MODE is parsed directly when present. Otherwise ENABLE_MASK_DETECTION is
     * parsed as a mode name unless it is "DO_NOT_DETECT".
     */
    public static PropertyDetectionModes getFaceMaskMode() {
        if (DeviceSettings.settingExist( SettingsKey.MASK_DETECTION_MODE )) {
            return PropertyDetectionModes.valueOf( DeviceSettings.getDeviceSetting( SettingsKey.MASK_DETECTION_MODE ) );
        }
        else if (!DeviceSettings.getDeviceSetting( SettingsKey.ENABLE_MASK_DETECTION ).equals( "DO_NOT_DETECT" )) {
            try {
                return PropertyDetectionModes.valueOf( DeviceSettings.getDeviceSetting( SettingsKey.ENABLE_MASK_DETECTION ) );
            }
            catch (Exception ex) {
                // A value that is not a mode name is logged and falls through to DO_NOT_DETECT.
                LoggerUtil.log( LOG_TAG, "Exception on getFaceMaskMode: ", ex );
            }
        }

        return PropertyDetectionModes.DO_NOT_DETECT;
    }

    /**
     * HAT_DETECTION_MODE wins when present. Otherwise an ENABLE_HAT_DETECTION value of exactly
     * "true" means REQUIRED, and any other value means DO_NOT_DETECT.
     */
    public static PropertyDetectionModes getHatDetectionMode()
    {
        if ( DeviceSettings.settingExist( SettingsKey.HAT_DETECTION_MODE ) )
        {
            return PropertyDetectionModes.valueOf( DeviceSettings.getDeviceSetting( SettingsKey.HAT_DETECTION_MODE ) );
        }
        else if ( DeviceSettings.getDeviceSetting( SettingsKey.ENABLE_HAT_DETECTION ).equals("true") )
        {
            try
            {
                return PropertyDetectionModes.REQUIRED;
            }
            catch ( Exception ex )
            {
                LoggerUtil.log( LOG_TAG, "Exception on getHatDetectionMode: ", ex );
            }
        }

        return PropertyDetectionModes.DO_NOT_DETECT;
    }

    /**
     * Uses the SERVER_FACE_LIVENESS_MODE pair when present. Otherwise it returns DETECT with
     * LIVENESS_CONFIDENCE_THRESHOLD when SERVER_LIVENESS_CHECK parses as true;
     * Boolean.parseBoolean gives false for null and for anything but "true" in any case.
     */
    public static Pair<PropertyDetectionModes, Integer> getServerLivenessProperties() {
        PropertyDetectionModes serverFaceLivenessMode = PropertyDetectionModes.DO_NOT_DETECT;
        int serverFaceLivenessConfidenceThreshold = 0;
        if (DeviceSettings.settingExist(SettingsKey.SERVER_FACE_LIVENESS_MODE)) {
            serverFaceLivenessMode = PropertyDetectionModes.valueOf( DeviceSettings.getDeviceSetting( SettingsKey.SERVER_FACE_LIVENESS_MODE ) );
            serverFaceLivenessConfidenceThreshold = Integer.parseInt( DeviceSettings.getDeviceSetting( SettingsKey.SERVER_FACE_LIVENESS_CONFIDENCE_THRESHOLD ) );
        } else if (Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.SERVER_LIVENESS_CHECK))) {
            serverFaceLivenessMode = PropertyDetectionModes.DETECT;
            serverFaceLivenessConfidenceThreshold = Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.LIVENESS_CONFIDENCE_THRESHOLD));
        }
        return new Pair <>( serverFaceLivenessMode , serverFaceLivenessConfidenceThreshold );
    }


    /**
     * Returns whether currentVersion is at least compatibleVersion. A null minimum gives false and
     * an empty minimum gives true, while a null or empty current version gives false.
     */
    public static boolean isCompatible(final String currentVersion, final String compatibleVersion) {
        LoggerUtil.log(LOG_TAG, "isCompatible server version: " + currentVersion);
        if (compatibleVersion == null) {
            return false;
        }

        int serverVersionValue = 0;
        int compatibleVersionValue = 0;

        try {
            if (compatibleVersion.isEmpty()) {
                return true;
            }

            if (currentVersion == null || currentVersion.isEmpty()) {
                return false;
            }

            String[] currentVersionParts = currentVersion.split("\\.");
            String[] compatibleVersionParts = compatibleVersion.split("\\.");

            int leftIndex = 0;
            // Skips leading parts that match as text, so only the first differing part is compared
            // as a number.
            while (leftIndex < currentVersionParts.length && leftIndex < compatibleVersionParts.length) {
                if (!currentVersionParts[leftIndex].equals(compatibleVersionParts[leftIndex]))
                    break;

                ++leftIndex;
            }

            serverVersionValue = currentVersionParts.length <= leftIndex || currentVersionParts[leftIndex].isEmpty() ? 0 : Integer.valueOf(currentVersionParts[leftIndex]);
            compatibleVersionValue = compatibleVersionParts.length <= leftIndex || compatibleVersionParts[leftIndex].isEmpty() ? 0 : Integer.valueOf(compatibleVersionParts[leftIndex]);

        } catch (Exception e) {
            // After an exception, values already assigned stand; if the current part fails to
            // parse, both stay 0 and the method returns true.
            LoggerUtil.log(LOG_TAG, "Exception on isCompatible: ", e);
        }
        return serverVersionValue >= compatibleVersionValue;
    }

    public static boolean isContactlessFingerTemplateCompatibleServer() {
        // True when the server version is at least the contactless finger constant, under
        // isCompatible's rules.
        return isCompatible(DeviceSettings.getServerVersion(), CONTACTLESS_FINGER_TEMPLATE_COMPATIBLE_SERVER_VERSION);
    }

}
