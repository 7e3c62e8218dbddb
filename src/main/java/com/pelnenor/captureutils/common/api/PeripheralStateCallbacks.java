/*
 * Declares one callback that reports a boolean ready status for the peripheral named by an
 * IdDataSubType.
 */
package com.pelnenor.captureutils.common.api;

import com.pelnenor.commonutils.bo.IdDataSubType;

public interface PeripheralStateCallbacks {

	void peripheralReady(IdDataSubType peripheralType, boolean status);
}
