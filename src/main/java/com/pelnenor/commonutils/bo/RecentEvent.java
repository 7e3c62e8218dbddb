/*
 * Describes one recently seen event: the person's names, code and thumbnail, the event id, type,
 * time zone and time, a blocked flag, a schedule name and whether it is a guard event. The
 * constructor fills every field except the operator data, which must be set through
 * setOperatorData before the report-based update can write into it. That update copies fields from
 * an EventReport's event log, or passes unidentified-event details into the operator data. The
 * other update overwrites the person and time fields directly.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.util.OperatorData;

import java.util.Date;

public class RecentEvent {

    /**
     * Boxed, so it holds null if the constructor was given null.
     */
    private Boolean mBlocked;
    private Date mDateTime;
    private String mEmployeeCode;
    /**
     * A primitive, so a report without an event id leaves the earlier value, starting with the
     * constructor's.
     */
    private long mEventId;
    private EventType mEventType;
    /**
     * Stored as a primitive long but returned boxed by getEventTimezone.
     */
    private long mEventTimezone;
    private String mStrFirstName;
    private boolean mIsGuardEvent;
    private String mStrLastName;
    private OperatorData mOperatorData;
    private String mStrScheduleName;
    private byte[] mThumbnail;

    public RecentEvent(long eventId, String mStrFirstName, String mStrLastName, String employeeCode, long eventTimezone, byte[] thumbnail, Date datetime, EventType mEventType, Boolean isBlocked, String scheduleName, boolean isGuardEvent) {
        this.mStrFirstName = mStrFirstName;
        this.mStrLastName = mStrLastName;
        this.mDateTime = datetime;
        this.mEventType = mEventType;
        this.mThumbnail = thumbnail;
        this.mEmployeeCode = employeeCode;
        this.mEventId = eventId;
        this.mEventTimezone = eventTimezone;
        this.mBlocked = isBlocked;
        this.mStrScheduleName = scheduleName;
        this.mIsGuardEvent = isGuardEvent;
    }

    public Boolean getBlocked() {
        return mBlocked;
    }

    public Date getDateTime() {
        return mDateTime;
    }

    public String getEmployeeCode() {
        return mEmployeeCode;
    }

    public long getEventId() {
        return mEventId;
    }

    public Long getEventTimezone() {
        return mEventTimezone;
    }

    public EventType getEventType() {
        return mEventType;
    }

    public String getFirstName() {
        return mStrFirstName;
    }

    public String getLastName() {
        return mStrLastName;
    }

    public OperatorData getOperatorData() {
        return mOperatorData;
    }

    public String getStrScheduleName() {
        return mStrScheduleName;
    }

    public byte[] getThumbnail() {
        return mThumbnail;
    }

    public boolean isGuardEvent() {
        return mIsGuardEvent;
    }

    public void setOperatorData(OperatorData operatorData) {
        this.mOperatorData = operatorData;
    }

    /**
     * The event log branch wins whenever a log is present, even if unidentified details also
     * exist. The blocked flag, date and time, and schedule name are never changed by this
     * overload.
     */
    public void update(EventReport eventReport, boolean isGuardEvent) {
        if (eventReport.getEventLog() != null) {
            // Unboxes the event id only when the log has one; otherwise the previous id is kept.
            if (eventReport.getEventLog().getEventId() != null) {
                this.mEventId = eventReport.getEventLog().getEventId();
            }
            this.mEventType = eventReport.getEventLog().getEventType();
            this.mEventTimezone = eventReport.getEventLog().getEventTimeZone();

            // Person fields are replaced only when the log carries a person; otherwise the earlier
            // names, code and thumbnail stay.
            if (eventReport.getEventLog().getPerson() != null) {
                this.mStrFirstName = eventReport.getEventLog().getPerson().getFirstName();
                this.mStrLastName = eventReport.getEventLog().getPerson().getLastName();
                this.mEmployeeCode = eventReport.getEventLog().getPerson().getEmployeeCode();
                this.mThumbnail = eventReport.getEventLog().getPerson().getThumbnail();
            }

            // Operator data is written only when the log has an event id, and mOperatorData must
            // already be set through setOperatorData.
            if (eventReport.getEventLog().getEventId() != null) {
                mOperatorData.setEventId(eventReport.getEventLog().getEventId());
                mOperatorData.setIdentifiedCloseMatchViews(eventReport.getEventLog().getCloseMatches());
                mOperatorData.setEventType(eventReport.getEventLog().getEventType());
            }
        } else if (eventReport.getUnidentifiedEventlogView() != null) {
            mOperatorData.setErrorEventId(eventReport.getErrorEventId());
            mOperatorData.setUnidentifiedEventlogView(eventReport.getUnidentifiedEventlogView());
        }

        // Applied in every branch, including when the report has neither a log nor unidentified
        // details.
        this.mIsGuardEvent = isGuardEvent;
    }

    /**
     * Overwrites the person and time fields without checks, nulls included. The event id, time
     * zone, blocked flag, schedule name and operator data stay as they were.
     */
    public void update(String strFirstName, String strLastName, String employeeCode, byte[] thumbnail, Date datetime, EventType eventType, boolean isGuardEvent) {
        this.mStrFirstName = strFirstName;
        this.mStrLastName = strLastName;
        this.mDateTime = datetime;
        this.mEventType = eventType;
        this.mThumbnail = thumbnail;
        this.mEmployeeCode = employeeCode;
        this.mIsGuardEvent = isGuardEvent;
    }

}
