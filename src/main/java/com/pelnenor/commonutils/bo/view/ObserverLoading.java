package com.pelnenor.commonutils.bo.view;

/**
 * A loading state in an Observable collection.
 */
public class ObserverLoading<T> extends ObserverResource<T> {
}
