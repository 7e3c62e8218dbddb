/*
 * Reads and writes external scanner and sensor settings in the app's default SharedPreferences,
 * with every key taken from a string resource. setExternalParameters stores the connection details
 * and availability flags in one commit, and the getters read them back with null or false defaults
 * when unset. Each boolean setter writes and commits a single flag.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.ExternalScannerType;

public class ExternalScannerUtil {
    /**
     * Returns a two-element array of scanner type and action. The type falls back to CUSTOM's name
     * when unset, and the action is null when unset.
     */
    public static String[] getExternalScannerActionName(Context context) {
        String[] serviceArr = new String[2];
        serviceArr[0] = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.external_scanner_type), ExternalScannerType.CUSTOM.name());
        serviceArr[1] = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.external_scanner_action), null);
        return serviceArr;
    }

    /**
     * Returns the class and package names as a two-element array only when both are stored,
     * otherwise null.
     */
    public static String[] getExternalScannerParameters(Context context) {
        String[] serviceArr = new String[2];
        serviceArr[0] = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.external_scanner_cls), null);
        serviceArr[1] = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.external_scanner_pkg), null);
        if (serviceArr[0] != null && serviceArr[1] != null) {
            return serviceArr;
        }
        return null;
    }

    public static ExternalScannerType getExternalScannerType(Context context) {
        // Returns null when no type is stored. A stored string that names no ExternalScannerType
        // constant makes valueOf throw IllegalArgumentException.
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.external_scanner_type), null);
        if (value != null) {
            return ExternalScannerType.valueOf(value);
        }
        return null;
    }

    /**
     * This and the other boolean getters return false for keys that were never written.
     */
    public static boolean isExternalScannerAvailable(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.external_scanner_availability), false);
    }

    public static boolean isExternalSensorAvailable(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.external_sensor_availability), false);
    }

    public static boolean isFeedbackAllEvents(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.external_scanner_feedback), false);
    }

    public static boolean isSenseAboveThreshold(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.external_sensor_threshold_direction), false);
    }

    public static boolean isSenseAfterCapture(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.external_scanner_capture_order), false);
    }

    public static boolean isSensorEnable(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.external_sensor_enable), false);
    }

    /**
     * Passing null for the class or package makes putString remove that key, so
     * getExternalScannerParameters then returns null. A null scanner type throws
     * NullPointerException at name() before anything is committed.
     */
    public static void setExternalParameters(Context context, String serviceCls, String servicePkg, String serviceAction,  ExternalScannerType externalScannerType, boolean isExtScannerAvailable, boolean isExtSensorAvailable) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.external_scanner_action), serviceAction);
        editor.putString(context.getString(R.string.external_scanner_cls), serviceCls);
        editor.putString(context.getString(R.string.external_scanner_pkg), servicePkg);
        editor.putBoolean(context.getString(R.string.external_scanner_availability), isExtScannerAvailable);
        editor.putBoolean(context.getString(R.string.external_sensor_availability), isExtSensorAvailable);

        // Stores the enum constant's name, the form that getExternalScannerType parses back with
        // valueOf.
        editor.putString(context.getString(R.string.external_scanner_type), externalScannerType.name());

        // commit() writes the batch synchronously on the calling thread before returning.
        editor.commit();
    }

    public static void setExternalScannerFeedback(Context context, boolean isFeedbackAllEvents) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.external_scanner_feedback), isFeedbackAllEvents);
        editor.commit();
    }

    public static void setExternalSensorAboveThreshold(Context context, boolean isSenseAboveThreshold) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.external_sensor_threshold_direction), isSenseAboveThreshold);
        editor.commit();
    }

    /**
     * Writes the key that isSenseAfterCapture reads.
     */
    public static void setExternalSensorCaptureOrder(Context context, boolean isSenseAfterCapture) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.external_scanner_capture_order), isSenseAfterCapture);
        editor.commit();
    }

    /**
     * Writes the key that isSensorEnable reads.
     */
    public static void setSensorEnable(Context context, boolean isSensorEnable) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.external_sensor_enable), isSensorEnable);
        editor.commit();
    }
}
