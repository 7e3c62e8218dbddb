/*
 * Names the startup actions or states that the splash flow can be in.
 */
package com.pelnenor.splashutils.util;

public enum StartUpState{STARTUP_CHECK, UNREGISTER, COMPACT_DB, NONE, START_KIOSK, EXIT_KIOSK }
