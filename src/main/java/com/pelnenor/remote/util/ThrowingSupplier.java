package com.pelnenor.remote.util;

import com.pelnenor.commonutils.util.DeviceNotRegisteredException;

import java.io.IOException;

/**
 * Supplier whose get may throw the checked DeviceNotRegisteredException or the call's IOException.
 */
public interface ThrowingSupplier<T> {
    T get() throws DeviceNotRegisteredException, IOException;
}
