package com.pelnenor.commonutils.util;

/**
 * Checked exception thrown when a call needs a registered device and there is none.
 */
public class DeviceNotRegisteredException extends Exception {
}
