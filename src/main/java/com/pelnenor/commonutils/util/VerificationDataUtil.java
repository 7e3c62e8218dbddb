/*
 * Keeps static capture state shared across the app and decides, from the device's peripheral
 * configuration, which input types are accepted next. waitConfigirationId is the step marker: -1
 * means nothing is pending, and any other value makes isPeripheralReady switch to the second group
 * of input types. isSelfEnrol overrides those checks, and resetData puts the state back to idle.
 */
package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;

public class VerificationDataUtil {

    public static EventIdData masterIdData = null;
    public static IdDataSubType slaveType = null;
    public static byte[] slaveImage = null;
    public static byte[] slaveTemplate = null;
    /**
     * resetData leaves this flag unchanged.
     */
    public static boolean isVerificationEnabled = false;
    /**
     * -1 marks the idle state; isPeripheralReady and isWaiting both test against it.
     */
    public static long waitConfigirationId = -1;
    public static Integer maskDetectionScore = null;
    public static boolean isSelfEnrol = false;

    /**
     * VERIFICATION mode counts here only without personal registration; with personal
     * registration, isIdentification claims that mode instead. A null configuration gives false.
     */
    public static boolean isVerification() {
        PeripheralConfiguration conf = DeviceSettings.getPeripheralConfiguration();
        if (conf != null) {
            return conf.getAuthenticationMode() == PeripheralConfiguration.AuthenticationMode.VERIFICATION
                    && !DeviceSettings.isPersonalRegistration();
        }
        return false;
    }

    public static void resetData() {
        masterIdData = null;
        slaveType = null;
        slaveImage = null;
        slaveTemplate = null;
        waitConfigirationId = -1;
        maskDetectionScore = null;
        isSelfEnrol = false;
    }

    /**
     * True for IDENTIFICATION mode, or for VERIFICATION combined with personal registration, so
     * for one configuration this and isVerification cannot both be true.
     */
    public static boolean isIdentification() {
        PeripheralConfiguration conf = DeviceSettings.getPeripheralConfiguration();
        if (conf != null) {
            return (conf.getAuthenticationMode() == PeripheralConfiguration.AuthenticationMode.IDENTIFICATION
                    || (conf.getAuthenticationMode() == PeripheralConfiguration.AuthenticationMode.VERIFICATION && DeviceSettings.isPersonalRegistration()));
        }
        return false;
    }

    /**
     * isSelfEnrol bypasses every check, and a null configuration refuses every type.
     */
    public static boolean isPeripheralReady(IdDataSubType type) {
        if (isSelfEnrol) {
            return true;
        }
        PeripheralConfiguration conf = DeviceSettings.getPeripheralConfiguration();
        if (conf != null) {
            // NONE accepts any type except FACE, FINGER and IRIS.
            if (conf.getAuthenticationMode() == PeripheralConfiguration.AuthenticationMode.NONE) {
                return !(type == IdDataSubType.FACE || type == IdDataSubType.FINGER || type == IdDataSubType.IRIS);
            } else if (VerificationDataUtil.isIdentification()) {
                // With verify-on-duplicate, biometrics are accepted while idle and other types
                // only once waitConfigirationId is set. Without it, only biometrics are accepted,
                // whatever the waiting state.
                if (conf.isVerifyOnDuplicate()) {
                    if (type == IdDataSubType.FACE || type == IdDataSubType.FINGER || type == IdDataSubType.IRIS) {
                        return VerificationDataUtil.waitConfigirationId == -1;
                    } else {
                        return VerificationDataUtil.waitConfigirationId != -1;
                    }
                } else {
                    return (type == IdDataSubType.FACE || type == IdDataSubType.FINGER || type == IdDataSubType.IRIS);
                }
            } else if (VerificationDataUtil.isVerification()) {
                // Biometrics come first unless the configuration asks for the ID first. In that
                // case USER_ID, BARCODE and RFID are taken while idle, and every other type waits
                // for waitConfigirationId.
                if (!conf.isCaptureIdFirst()) {
                    if (type == IdDataSubType.FACE || type == IdDataSubType.FINGER || type == IdDataSubType.IRIS) {
                        return VerificationDataUtil.waitConfigirationId == -1;
                    } else {
                        return VerificationDataUtil.waitConfigirationId != -1;
                    }
                } else {
                    if (type == IdDataSubType.USER_ID || type == IdDataSubType.BARCODE || type == IdDataSubType.RFID) {
                        return VerificationDataUtil.waitConfigirationId == -1;
                    } else {
                        return VerificationDataUtil.waitConfigirationId != -1;
                    }
                }
            } else if (conf.getAuthenticationMode() == PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID) {
                // Either group is accepted in one step, regardless of the waiting state.
                return (type == IdDataSubType.FACE || type == IdDataSubType.FINGER || type == IdDataSubType.IRIS
                        || type == IdDataSubType.USER_ID || type == IdDataSubType.BARCODE || type == IdDataSubType.RFID);
            }
        }
        return false;
    }

    /**
     * Also true during self-enrolment, whatever the configuration id.
     */
    public static boolean isWaiting() {
        return waitConfigirationId != -1 || isSelfEnrol;
    }
}
