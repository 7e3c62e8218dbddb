package com.pelnenor.commonutils.callback;

/**
 * Lets client mode drive the control panel, registration and device update screens from the host.
 */
public interface IClientModeControl {

    /**
     * Open the control panel
     *
     * @param statusType status type from the SplashStates
     */
    void onOpenControlPanel(int statusType, boolean clientAccess, Long clientUserId);

    /**
     * Show the screen where registration information displayed
     *
     * @param registrationSucceeded status of the device registration last activities
     */
    void showRegistrationInfo(boolean registrationSucceeded);

    /**
     * Method use to configure the user interface
     * for device update
     */
    void onDeviceUpdateReceived();
}
