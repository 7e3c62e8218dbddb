/*
 * Combines a minimum server version check with the application type, personal registration and
 * standalone mode into one yes/no test.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;

import com.pelnenor.commonutils.bo.Application;

public class WorkHoursTimerUtil {

    private static final String ADMIN_CLIENT_SUPPORT_MIN_VERSION = "6.0.1.622";

    public static boolean isCompatible(Context context, String serverVersion) {
        boolean isVersionCompatible = VersionUtil.isCompatible(serverVersion, ADMIN_CLIENT_SUPPORT_MIN_VERSION);
        // Because && binds tighter than ||, standalone mode alone returns true. Otherwise personal
        // registration is required, together with either BIO_ATTENDANCE or a PREMIUM app on a
        // compatible server.
        return ((isVersionCompatible &&  DeviceSettings.getApplicationType() == Application.PREMIUM) ||
                DeviceSettings.getApplicationType() == Application.BIO_ATTENDANCE ) && DeviceSettings.isPersonalRegistration()
                || AppSettings.isStandaloneMode(context);
    }
}
