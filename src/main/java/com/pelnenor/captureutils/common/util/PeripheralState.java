/*
 * Names the three peripheral states: START, STOP and RESTART.
 */
package com.pelnenor.captureutils.common.util;

public enum PeripheralState {

    START,
    STOP,
    RESTART
}
