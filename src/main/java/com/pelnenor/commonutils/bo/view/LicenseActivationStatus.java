/*
 * Activation states a license can be in, including two trial states.
 */
package com.pelnenor.commonutils.bo.view;

public enum LicenseActivationStatus {
    NOT_ACTIVATED,
    LICENSE_OBTAINED,
    LICENSE_OBTAINED_FAILED,
    EXPIRED,
    TRIAL_EXPIRED,
    TRIAL_REMAINING
}
