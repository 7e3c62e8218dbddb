package com.pelnenor.commonutils.callback;

/**
 * Receives initialization progress; the status value is expected to be one of the SplashStates
 * constants.
 */
public interface DataServiceCallBacks {
    /**
     * Updates the splash status while  initializing necessary modules
     *
     * @param status current splash/initialization status
     */
    void initialization(int status);
}
