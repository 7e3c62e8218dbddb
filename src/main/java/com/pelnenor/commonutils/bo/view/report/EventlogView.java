/*
 * Holds one event-log entry for reporting. It adds event details to the person data inherited from
 * PersonView. Each field is set and read only through its plain accessor pair, with no checks, so
 * any field may be null, including the boxed numbers. Jackson writes eventDate and eventTime as
 * text in the annotated pattern, while the other dates use the mapper's default date handling.
 */
package com.pelnenor.commonutils.bo.view.report;

import com.pelnenor.commonutils.bo.EventOrigin;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.view.PersonView;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;
import java.util.Set;

public class EventlogView extends PersonView {

    /**
     * The pattern has no timezone attribute, so the zone used to render it comes from the mapper's
     * settings; an instant at 14:05:09 renders as its day's date followed by 14:05:09.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date eventDate;

    /**
     * Uses eventDate's full date-and-time pattern rather than a time-only one, so the output
     * string carries the date as well.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date eventTime;

    private EventType eventType;

    private Eventlog.EventlogStatus eventlogStatus;

    /**
     * nextEvent and previousEvent are held as Long values rather than nested views, so serializing
     * an entry never walks into neighbouring entries.
     */
    private Long nextEvent;

    private Long previousEvent;

    private Long eventId;

    /**
     * Stored as a Long with no unit or range check applied in this class.
     */
    private Long timeZone;

    private EventOrigin eventOrigin;

    private String description;

    /**
     * Boxed so a missing coordinate stays null instead of becoming 0.0; the sync view keeps its
     * coordinates as strings.
     */
    private Double latitude;
    private Double longitude;

    private String address;

    /**
     * eventCreatedAt and eventModifiedAt have no JsonFormat, so unlike eventDate they are written
     * in the mapper's default date form.
     */
    private Date eventCreatedAt;

    private Date eventModifiedAt;

    /**
     * A set, so each compliance value appears at most once; the setter stores the given reference
     * and the getter returns that same reference.
     */
    private Set<Eventlog.ComplianceValueType> nonCompliance;

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public Date getEventCreatedAt() {
        return eventCreatedAt;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public Long getEventId() {
        return eventId;
    }

    public Date getEventModifiedAt() {
        return eventModifiedAt;
    }

    public EventOrigin getEventOrigin() {
        return eventOrigin;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Eventlog.EventlogStatus getEventlogStatus() {
        return eventlogStatus;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Long getNextEvent() {
        return nextEvent;
    }

    public Set<Eventlog.ComplianceValueType> getNonCompliance() {
        return nonCompliance;
    }

    public Long getPreviousEvent() {
        return previousEvent;
    }

    public Long getTimeZone() {
        return timeZone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventCreatedAt(Date eventCreatedAt) {
        this.eventCreatedAt = eventCreatedAt;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public void setEventModifiedAt(Date eventModifiedAt) {
        this.eventModifiedAt = eventModifiedAt;
    }

    public void setEventOrigin(EventOrigin eventOrigin) {
        this.eventOrigin = eventOrigin;
    }

    public void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void setEventlogStatus(Eventlog.EventlogStatus eventlogStatus) {
        this.eventlogStatus = eventlogStatus;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setNextEvent(Long nextEvent) {
        this.nextEvent = nextEvent;
    }

    public void setNonCompliance(Set<Eventlog.ComplianceValueType> nonCompliance) {
        this.nonCompliance = nonCompliance;
    }

    public void setPreviousEvent(Long previousEvent) {
        this.previousEvent = previousEvent;
    }

    public void setTimeZone(Long timeZone) {
        this.timeZone = timeZone;
    }

}
