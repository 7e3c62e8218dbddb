/*
 * States a license can be in after an attempt to obtain or check it, including trial states.
 */
package com.pelnenor.commonutils.bo.view;

public enum LicenseObtainStatus {
    NOT_ACTIVATED,
    LICENSE_OBTAINED,
    LICENSE_OBTAINED_FAILED,
    EXPIRED,
    TRIAL_EXPIRED,
    TRIAL_REMAINING,
}
