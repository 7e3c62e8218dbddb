/*
 * Holds one event to report to an external scanner: its EventType, a name and a date that may be
 * null, which sendExternalScannerFeedback replaces with the current time.
 */
package com.pelnenor.captureutils.scanner.bo;

import com.pelnenor.commonutils.bo.EventType;

import java.util.Date;

public class ExternalScannerFeedback {

  private EventType mEventType;
  private String mName;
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
