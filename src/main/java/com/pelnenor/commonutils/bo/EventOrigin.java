/*
 * Lists where an event came from: online, offline, admin or guard.
 */
package com.pelnenor.commonutils.bo;

public enum EventOrigin {
    ONLINE, OFFLINE, ADMIN, GUARD
}
