/*
 * Single-method contract that lets callers ask whether recording may start now.
 */
package com.pelnenor.captureutils.api;

public interface CapturingCallBacks {
    boolean isReadyToRecord();
}
