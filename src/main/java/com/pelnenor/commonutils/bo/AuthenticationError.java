/*
 * Fixed set of outcome codes for authentication steps, with OK first at ordinal 0 and the failure
 * or pending cases after it; reordering the constants changes every ordinal.
 */
package com.pelnenor.commonutils.bo;

public enum AuthenticationError {
        OK,
        NO_MATCHING,
        DUPLICATE_FOUND,
        ACTIVATION_ERROR,
        INITIALIZING_ERROR,
        EXTRACTION_ERROR,
        SPOOF_DETECTED,
        VERIFICATION_ERROR,
        IDENTIFICATION_ERROR,
        ENROLLMENT_ERROR,
        DELETE_ERROR,
        NOT_ALLOWED,
        USER_NOT_FOUND,
        PENDING_ENROLLMENT,
        FAILED_TO_EXTRACT,

}
