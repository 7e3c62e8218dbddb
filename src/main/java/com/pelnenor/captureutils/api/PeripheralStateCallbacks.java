/*
 * Callback that reports a peripheral of a given data subtype is ready, with its plug-in state.
 */
package com.pelnenor.captureutils.api;

import com.pelnenor.commonutils.bo.IdDataSubType;

public interface PeripheralStateCallbacks {

    void peripheralReady(IdDataSubType peripheral, boolean pluggedIn);
}
