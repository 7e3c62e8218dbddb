/*
 * Carries one event-log entry for sync in flat form. It holds the event itself, system-id links to
 * the person, task and appointment, a paired event, compliance sets, and the shift and overtime
 * settings. Every field goes through plain accessors with no checks, except two. isDelete treats a
 * missing value as false, and getNonComplianceInteger packs the non-compliance set into bit flags.
 * Jackson handles the five Date fields through a custom serializer and deserializer pair, and
 * JsonIgnore keeps the packed integer out of JSON.
 */
package com.pelnenor.commonutils.bo.view.sync;

import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;
import java.util.Set;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class SyncEventlogView {

    private Long eventId;

    /**
     * The same custom pair is set on each of the five Date fields, so all of them share one wire
     * format, defined by those two classes.
     */
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date eventTime;

    /**
     * eventTimezone is a Long kept apart from the Date in eventTime; no conversion between them
     * happens in this class.
     */
    private Long eventTimezone;

    private EventType eventType;

    private String employeeCode;

    /**
     * compliance and nonCompliance are separate sets, and only nonCompliance has the packed
     * integer form.
     */
    private Set<Eventlog.ComplianceValueType> compliance;

    private String appointmentSystemId;

    private String jobCode;

    private String taskName;

    private String taskSystemId;

    private String personSystemId;

    /**
     * Coordinates travel as strings here, unlike the Double fields of the report view, so any
     * parsing or validation happens outside this class.
     */
    private String eventLatitude;

    private String eventLongitude;

    private String eventAddress;

    private String eventDescription;

    /**
     * The paired fields describe a second event with its own id, time, timezone and type, each
     * independent of the main event's fields.
     */
    private Long pairedEventId;

    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date pairedEventTime;

    private Long pairedEventTimezone;

    private EventType pairedEventType;

    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date modifiedAt;

    private Set<Eventlog.ComplianceValueType> nonCompliance;

    /**
     * From here on the fields repeat those of ShiftEventView, but in mutable form with setters.
     */
    private Long shiftSpanSeconds;

    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date shiftStart;

    private Long workHours;

    /**
     * The accessors drop the is prefix (isOtEnabled with setOtEnabled, isLimitOT with setLimitOT),
     * so a bean-based mapper names these two properties from the accessors rather than from the
     * field names.
     */
    private boolean isOtEnabled;

    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date otStart;

    private Long otSpanSeconds;

    private boolean isLimitOT;

    private Long maxOT;

    /**
     * Boxed, so an absent value stays null until setDelete is called.
     */
    private Boolean delete;

    public SyncEventlogView() {
    }

    public String getAppointmentSystemId() {
        return appointmentSystemId;
    }

    public Set<Eventlog.ComplianceValueType> getCompliance() {
        return compliance;
    }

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

    public String getJobCode() {
        return jobCode;
    }

    public Long getMaxOT() {
        return maxOT;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public Set<Eventlog.ComplianceValueType> getNonCompliance() {
        return nonCompliance;
    }

    // Bitwise OR of all non-compliance flags; null when there are none
    @JsonIgnore
    public Integer getNonComplianceInteger() {
        // Starts as null rather than 0, so an empty set yields null; a null set returns before the
        // loop. With flags whose binaries are 1 and 4, the first pass gives 0 | 1 = 1 and the
        // second gives 1 | 4 = 5. Because OR ignores order, the set's iteration order does not
        // change the result.
        Integer nonCompliance = null;
        if (this.nonCompliance == null) return null;
        for (Eventlog.ComplianceValueType complianceValueType : this.nonCompliance) {
            nonCompliance = (nonCompliance == null ? 0 : nonCompliance) | complianceValueType.getBinary();
        }
        return nonCompliance;
    }

    public Long getOtSpanSeconds() {
        return otSpanSeconds;
    }

    public Date getOtStart() {
        return otStart;
    }

    public Long getPairedEventId() {
        return pairedEventId;
    }

    public Date getPairedEventTime() {
        return pairedEventTime;
    }

    public Long getPairedEventTimezone() {
        return pairedEventTimezone;
    }

    public EventType getPairedEventType() {
        return pairedEventType;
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

    public boolean isDelete() {
        // A null field counts as false, so callers never unbox a null here.
        return delete != null && delete;
    }

    public boolean isLimitOT() {
        return isLimitOT;
    }

    public boolean isOtEnabled() {
        return isOtEnabled;
    }

    public void setAppointmentSystemId(String appointmentSystemId) {
        this.appointmentSystemId = appointmentSystemId;
    }

    public void setCompliance(Set<Eventlog.ComplianceValueType> compliance) {
        this.compliance = compliance;
    }

    /**
     * Takes a primitive, so this setter can store true or false but can never put the field back
     * to null.
     */
    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setEventAddress(String eventAddress) {
        this.eventAddress = eventAddress;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public void setEventLatitude(String eventLatitude) {
        this.eventLatitude = eventLatitude;
    }

    public void setEventLongitude(String eventLongitude) {
        this.eventLongitude = eventLongitude;
    }

    public void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventTimezone(Long eventTimezone) {
        this.eventTimezone = eventTimezone;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public void setLimitOT(boolean limitOT) {
        isLimitOT = limitOT;
    }

    public void setMaxOT(Long maxOT) {
        this.maxOT = maxOT;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setNonCompliance(Set<Eventlog.ComplianceValueType> nonCompliance) {
        this.nonCompliance = nonCompliance;
    }

    public void setOtEnabled(boolean otEnabled) {
        isOtEnabled = otEnabled;
    }

    public void setOtSpanSeconds(Long otSpanSeconds) {
        this.otSpanSeconds = otSpanSeconds;
    }

    public void setOtStart(Date otStart) {
        this.otStart = otStart;
    }

    public void setPairedEventId(Long pairedEventId) {
        this.pairedEventId = pairedEventId;
    }

    public void setPairedEventTime(Date pairedEventTime) {
        this.pairedEventTime = pairedEventTime;
    }

    public void setPairedEventTimezone(Long pairedEventTimezone) {
        this.pairedEventTimezone = pairedEventTimezone;
    }

    public void setPairedEventType(EventType pairedEventType) {
        this.pairedEventType = pairedEventType;
    }

    public void setPersonSystemId(String personSystemId) {
        this.personSystemId = personSystemId;
    }

    public void setShiftSpanSeconds(Long shiftSpanSeconds) {
        this.shiftSpanSeconds = shiftSpanSeconds;
    }

    public void setShiftStart(Date shiftStart) {
        this.shiftStart = shiftStart;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskSystemId(String taskSystemId) {
        this.taskSystemId = taskSystemId;
    }

    public void setWorkHours(Long workHours) {
        this.workHours = workHours;
    }
}
