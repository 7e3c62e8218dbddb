package com.pelnenor.commonutils.bo.view;

/**
 * A complete state in an Observable collection.
 */
public class ObserverComplete<T> extends ObserverResource<T> {
}
