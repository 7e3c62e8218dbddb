/*
 * Holds one synced event-log entry as a mutable bean that Jackson builds from JSON and writes back
 * to JSON through its getters and setters. The entry carries who the event is for, where and when
 * it happened, the task involved, and the shift and overtime figures. Three Date fields go through
 * the custom date serializer and deserializer, and every other field uses Jackson's default
 * mapping. The class holds no logic, so any check between fields, such as overtime against its
 * limit, has to happen in the code that reads it.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

public class SyncEventlogView {

    private String employeeCode;

    private String eventAddress;

    private String eventDescription;

    /**
     * Wrapper type, so an entry whose JSON lacks an id keeps null here and not zero, and callers
     * that unbox it must handle that.
     */
    private Long eventId;

    /**
     * Latitude and longitude are kept as the raw strings received, and nothing here parses or
     * checks their range.
     */
    private String eventLatitude;

    private String eventLongitude;

    /**
     * Only eventTime, otStart and shiftStart use the custom date converters, so a change to the
     * date format there affects all three fields and no others.
     */
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date eventTime;

    private Long eventTimezone;

    private EventType eventType;

    private Long maxOT;

    /**
     * A count of seconds, so a 90-minute overtime span is 5400; nothing here checks it against
     * maxOT.
     */
    private Long otSpanSeconds;

    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date otStart;

    private String personSystemId;

    // in seconds
    private Long shiftSpanSeconds;

    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date shiftStart;

    private String taskName;

    private String taskSystemId;

    private Long workHours;

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getEventAddress() {
        return eventAddress;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public Long getEventId() {
        return eventId;
    }

    public String getEventLatitude() {
        return eventLatitude;
    }

    public String getEventLongitude() {
        return eventLongitude;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public Long getEventTimezone() {
        return eventTimezone;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Long getMaxOT() {
        return maxOT;
    }

    public Long getOtSpanSeconds() {
        return otSpanSeconds;
    }

    public Date getOtStart() {
        return otStart;
    }

    public String getPersonSystemId() {
        return personSystemId;
    }

    public Long getShiftSpanSeconds() {
        return shiftSpanSeconds;
    }

    public Date getShiftStart() {
        return shiftStart;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskSystemId() {
        return taskSystemId;
    }

    public Long getWorkHours() {
        return workHours;
    }

    /**
     * Under Jackson's bean naming, this getter and setOtEnabled map to a JSON property called
     * otEnabled, not isOtEnabled.
     */
    public boolean isOtEnabled() {
        return isOtEnabled;
    }

    public void setOtEnabled(final boolean isOtEnabled) {
        this.isOtEnabled = isOtEnabled;
    }

    public void setEmployeeCode(final String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setEventAddress(final String eventAddress) {
        this.eventAddress = eventAddress;
    }

    public void setEventDescription(final String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public void setEventId(final Long eventId) {
        this.eventId = eventId;
    }

    public void setEventLatitude(final String eventLatitude) {
        this.eventLatitude = eventLatitude;
    }

    public void setEventLongitude(final String eventLongitude) {
        this.eventLongitude = eventLongitude;
    }

    public void setEventTime(final Date eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventTimezone(final Long eventTimezone) {
        this.eventTimezone = eventTimezone;
    }

    public void setEventType(final EventType eventType) {
        this.eventType = eventType;
    }

    public void setMaxOT(final Long maxOT) {
        this.maxOT = maxOT;
    }

    public void setOtSpanSeconds(final Long otSpanSeconds) {
        this.otSpanSeconds = otSpanSeconds;
    }

    public void setOtStart(final Date otStart) {
        this.otStart = otStart;
    }

    public void setPersonSystemId(final String personSystemId) {
        this.personSystemId = personSystemId;
    }

    public void setShiftSpanSeconds(final Long shiftSpanSeconds) {
        this.shiftSpanSeconds = shiftSpanSeconds;
    }

    public void setShiftStart(final Date shiftStart) {
        this.shiftStart = shiftStart;
    }

    /**
     * Under the same naming, this getter and setLimitOT map to the JSON property limitOT.
     */
    public boolean isLimitOT() {
        return isLimitOT;
    }

    public void setTaskName(final String taskName) {
        this.taskName = taskName;
    }

    public void setTaskSystemId(final String taskSystemId) {
        this.taskSystemId = taskSystemId;
    }

    public void setWorkHours(final Long workHours) {
        this.workHours = workHours;
    }

    public void setLimitOT(final boolean isLimitOT) {
        this.isLimitOT = isLimitOT;
    }

    /**
     * A primitive field declared after the accessors, so an entry whose JSON omits the flag still
     * reads false and never null.
     */
    private boolean isOtEnabled = false;

    /**
     * Starts false, like isOtEnabled, and is stored independently of it, so the two flags can be
     * set in any combination.
     */
    private boolean isLimitOT = false;

}
