package com.pelnenor.registrationutils.util;

/**
 * The registration screens; RegistrationActivity shows the one posted to
 * RegisterDeviceViewModel.registrationStateListenerLiveData.
 */
public enum RegistrationViewEnum {
    /**
     * Declaration order fixes ordinal(); renaming a constant changes name() and valueOf.
     */
    TOKEN_VIEW,
    URL_VIEW,
    CLOUD_SIGNUP_VIEW,
    REGISTRATION_TYPE_VIEW,
    V4_USER_CREDENTIALS,
    REGISTRATION_LOGIN_VIEW
}
