/*
 * Flattened, JSON-ready copy of an Eventlog. It has shift, overtime, location, description and
 * sensor fields, plus an optional TaskView. Both full constructors copy every field by reference.
 * The Date fields go through CustomDateSerializer and CustomDateDeserializer, so their wire format
 * is set by those classes. The class exposes getters only; after construction its contents can
 * change only through the objects it references.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.EventOrigin;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.view.report.TaskView;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class EventlogView {

    private Long eventId;

    private EventOrigin eventOrigin;

    /**
     * Each of the four Date fields carries the same serializer/deserializer pair. A new Date field
     * must repeat both annotations to get the same format.
     */
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date eventTimeLocal;

    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date eventTime;

    /**
     * Copied from Eventlog unchanged; this class does no conversion between eventTime and
     * eventTimeLocal.
     */
    private Long eventTimeZone;

    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date serverTime;

    private EventType eventType;

    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date shiftStart;

    private Long shiftSpanSeconds;

    private Long workHours;

    /**
     * The getter isOtEnabled(), not the field name, is what Jackson uses to name this property.
     * The same applies to isLimitOT.
     */
    private boolean isOtEnabled;

    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date otStart;

    private Long otSpanSeconds;

    private boolean isLimitOT;

    private Long maxOT;


    private String latitude;

    private String longitude;

    private String address;

    private String description;

    private String sensorData;

    private TaskView taskView;
    /**
     * Leaves every object field null and both booleans false.
     */
    public EventlogView(){}

    /**
     * eventlog must be non-null, or the first getter call throws NullPointerException. A null task
     * is allowed and yields a null taskView.
     */
    public EventlogView(Eventlog eventlog,Task task){
        this.eventId=eventlog.getEventId() ;
        this.eventOrigin=eventlog.getEventOrigin() ;
        this.eventTimeLocal=eventlog.getEventTimeLocal() ;
        this.eventTime=eventlog.getEventTime() ;
        this.eventTimeZone=eventlog.getEventTimeZone() ;
        this.serverTime=eventlog.getServerTime() ;
        this.eventType=eventlog.getEventType() ;
        this.shiftStart=eventlog.getShiftStart() ;
        this.shiftSpanSeconds=eventlog.getShiftSpanSeconds() ;
        this.workHours=eventlog.getWorkHours() ;
        this.isOtEnabled=eventlog.isOtEnabled() ;
        this.otStart=eventlog.getOtStart() ;
        this.otSpanSeconds=eventlog.getOtSpanSeconds() ;
        this.isLimitOT=eventlog.isLimitOT() ;
        this.maxOT=eventlog.getMaxOT() ;
        this.latitude=eventlog.getLatitude() ;
        this.longitude=eventlog.getLongitude() ;
        this.address=eventlog.getAddress() ;
        this.description=eventlog.getDescription() ;
        this.sensorData=eventlog.getSensorData() ;
        // A new TaskView is built on every call, so two views from the same Task do not share a
        // TaskView.
        this.taskView=task!=null ? new TaskView(task) : null ;
    }

    /**
     * Shallow copy: the getters return fields directly, so the Date instances and the TaskView are
     * shared with the source. Mutating a Date through one view changes the other.
     */
    public EventlogView(EventlogView eventlogView){
        this.eventId=eventlogView.getEventId() ;
        this.eventOrigin=eventlogView.getEventOrigin() ;
        this.eventTimeLocal=eventlogView.getEventTimeLocal() ;
        this.eventTime=eventlogView.getEventTime() ;
        this.eventTimeZone=eventlogView.getEventTimeZone() ;
        this.serverTime=eventlogView.getServerTime() ;
        this.eventType=eventlogView.getEventType() ;
        this.shiftStart=eventlogView.getShiftStart() ;
        this.shiftSpanSeconds=eventlogView.getShiftSpanSeconds() ;
        this.workHours=eventlogView.getWorkHours() ;
        this.isOtEnabled=eventlogView.isOtEnabled() ;
        this.otStart=eventlogView.getOtStart() ;
        this.otSpanSeconds=eventlogView.getOtSpanSeconds() ;
        this.isLimitOT=eventlogView.isLimitOT() ;
        this.maxOT=eventlogView.getMaxOT() ;
        this.latitude=eventlogView.getLatitude() ;
        this.longitude=eventlogView.getLongitude() ;
        this.address=eventlogView.getAddress() ;
        this.description=eventlogView.getDescription() ;
        this.sensorData=eventlogView.getSensorData() ;
        // Reads the field directly; the result is the same as calling getTaskView().
        this.taskView=eventlogView.taskView;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public Long getEventId() {
        return eventId;
    }

    public EventOrigin getEventOrigin() {
        return eventOrigin;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public Date getEventTimeLocal() {
        return eventTimeLocal;
    }

    public Long getEventTimeZone() {
        return eventTimeZone;
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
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

    public String getSensorData() {
        return sensorData;
    }

    public Date getServerTime() {
        return serverTime;
    }

    public Long getShiftSpanSeconds() {
        return shiftSpanSeconds;
    }

    public Date getShiftStart() {
        return shiftStart;
    }

    public TaskView getTaskView() {
        return taskView;
    }

    public Long getWorkHours() {
        return workHours;
    }

    public boolean isLimitOT() {
        return isLimitOT;
    }

    public boolean isOtEnabled() {
        return isOtEnabled;
    }
}
