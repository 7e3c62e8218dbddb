/*
 * Error state of an ObserverResource. Each constructor passes a message, a payload, or an
 * ErrorCode with a message straight to the matching superclass constructor.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.ErrorCode;

public class ObserverError<T> extends ObserverResource<T> {
    public ObserverError(String message) {
        super(message);
    }

    public ObserverError(T t) {
        super(t);
    }

    public ObserverError(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
