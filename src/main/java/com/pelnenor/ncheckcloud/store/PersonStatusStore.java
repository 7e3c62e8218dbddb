/*
 * Keeps one process-wide event type behind static accessors; it is null until first set, and each
 * set replaces the previous value.
 */
package com.pelnenor.ncheckcloud.store;

import com.pelnenor.commonutils.bo.EventType;

public class PersonStatusStore {

    private static EventType eventType;

    public static EventType getEventType() {
        return eventType;
    }

    public static void setEventType(final EventType eventType) {
        PersonStatusStore.eventType = eventType;
    }
}
