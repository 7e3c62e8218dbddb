package com.pelnenor.remote.util;

import com.pelnenor.commonutils.util.DeviceNotRegisteredException;

/**
 * Supplier whose get may throw the checked DeviceNotRegisteredException.
 */
public interface ThrowingSupplier<T> {
    T get() throws DeviceNotRegisteredException;
}
