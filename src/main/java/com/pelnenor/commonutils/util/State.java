/*
 * Six fixed states; ordinals follow declaration order, CAPTURING 0 to READY 5.
 */
package com.pelnenor.commonutils.util;

public enum State {
	CAPTURING, EXTRACTION, IDENTIFYING, RECORDING, NOT_READY, READY;
}
