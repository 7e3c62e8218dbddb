/*
 * Two-state status, kept separate from Device's blocked flag.
 */
package com.pelnenor.commonutils.bo;

public enum DeviceStatus {
        ENABLED,
        DISABLED;
}
