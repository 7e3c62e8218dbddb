/*
 * Lists three capture states, DETECTING, EXTRACTING and NONE, with no behavior.
 */
package com.pelnenor.captureutils.util;

public enum CapturingState {
    DETECTING, EXTRACTING, NONE
}
