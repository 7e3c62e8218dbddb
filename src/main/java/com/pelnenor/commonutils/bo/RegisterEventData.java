/*
 * Carries the inputs for registering one event: the employee code, event type, error type and
 * origin, the address and coordinates, a time string and time zone, plus matching details, sensor
 * data, event id data and a bypass value. It is a plain holder with getters and setters and no
 * checks. Bypass starts as an empty string rather than null. Latitude, longitude and time zone
 * start at 0 because they are primitives.
 */
package com.pelnenor.commonutils.bo;

import java.util.List;

public class RegisterEventData {

    private String address;
    /**
     * Non-null by default, so reading it without a setter call never yields null unless
     * setBypass(null) was called.
     */
    private String bypass = "";
    private String employeeCode;
    private ErrorEventType errorEventType;
    private EventOrigin eventOrigin;
    private EventType eventType;
    /**
     * Primitives, so unset coordinates read as 0.0 and cannot be told apart from a real zero.
     */
    private double lat;
    private double lon;
    /**
     * The array is stored and returned as the same reference, so changes through either side show
     * in the other.
     */
    private MatchingDetail[] matchingDetails;
    private List<EventIdData> registerEventIdData;
    private String sensorData;
    /**
     * Kept as text, with the time zone held separately as an int; nothing here parses or combines
     * the two.
     */
    private String time;
    private int timezone;

    public String getAddress() {
        return address;
    }

    public String getBypass() {
        return bypass;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public ErrorEventType getErrorEventType() {
        return errorEventType;
    }

    public EventOrigin getEventOrigin() {
        return eventOrigin;
    }

    public EventType getEventType() {
        return eventType;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public MatchingDetail[] getMatchingDetails() {
        return matchingDetails;
    }

    public List<EventIdData> getRegisterEventIdData() {
        return registerEventIdData;
    }

    public String getSensorData() {
        return sensorData;
    }

    public String getTime() {
        return time;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBypass(String bypass) {
        this.bypass = bypass;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setErrorEventType(ErrorEventType errorEventType) {
        this.errorEventType = errorEventType;
    }

    public void setEventOrigin(EventOrigin eventOrigin) {
        this.eventOrigin = eventOrigin;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setMatchingDetails(MatchingDetail[] matchingDetails) {
        this.matchingDetails = matchingDetails;
    }

    public void setRegisterEventIdData(List<EventIdData> registerEventIdData) {
        this.registerEventIdData = registerEventIdData;
    }

    public void setSensorData(String sensorData) {
        this.sensorData = sensorData;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

}
