/*
 * Lists three peripheral states, START, STOP and RESTART, with no behavior.
 */
package com.pelnenor.captureutils.util;

public enum PeripheralState {
    START,
    STOP,
    RESTART
}
