/*
 * Declares one query, isReadyToRecord, which implementers answer with a boolean.
 */
package com.pelnenor.captureutils.common.api;

public interface CapturingCallBacks {
	boolean isReadyToRecord();
}
