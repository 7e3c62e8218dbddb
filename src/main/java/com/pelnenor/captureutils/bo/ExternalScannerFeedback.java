/*
 * Value object pairing an EventType with a name and the Date of the event. All three are set once
 * in the constructor and exposed only through getters.
 */
package com.pelnenor.captureutils.bo;

import com.pelnenor.commonutils.bo.EventType;

import java.util.Date;

public class ExternalScannerFeedback {
    private String mName;
    private EventType mEventType;
    private Date mEventDate;

    public ExternalScannerFeedback(EventType eventType, String name, Date eventDate) {
        mName = name;
        mEventType = eventType;
        mEventDate = eventDate;
    }

    public Date getEventDate() {
        return mEventDate;
    }

    public EventType getEventType() {
        return mEventType;
    }

    public String getName() {
        return mName;
    }
}
