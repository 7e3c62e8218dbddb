/*
 * Mutable bean describing one attendance event: event and client times with a time zone value,
 * coordinates and address with their source, event type and origin, a bypass comment, a face mask
 * confidence, raw sensor data, and sets of compliance values met and not met. Dates go through the
 * custom Jackson serializers, and the full constructor fills every field except the two compliance
 * sets.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.bo.Eventlog.ComplianceValueType;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;
import java.util.Set;

public class AttendanceEventData {

	private String address;
	private String bypassComment;
	/**
	 * Both dates use CustomDateSerializer and CustomDateDeserializer instead of Jackson's default
	 * Date handling.
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date clientEventTime;
	/**
	 * Stays null unless setCompliance is called; the full constructor does not set it.
	 */
	private Set<ComplianceValueType> compliance;
	private EventOrigin eventOrigin;
	@JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
	private Date eventTime;
	/**
	 * Primitive int, so an unset value is 0.
	 */
	private int eventTimeZone;
	private EventType eventType;
	/**
	 * Boxed, so null means no confidence value was given.
	 */
	private Integer faceMaskConfidence;
	/**
	 * lat and lon are primitive doubles, so an unset position reads as 0.0, 0.0.
	 */
	private double lat;
	private LocationSource locationSource;
	private double lon;
	/**
	 * Like compliance, left null by the full constructor.
	 */
	private Set<ComplianceValueType> nonCompliance;
	private String sensorData;

	public AttendanceEventData() {
	}

	public String getAddress() {
		return address;
	}

	public String getBypassComment() {
		return bypassComment;
	}

	public Date getClientEventTime() {
		return clientEventTime;
	}

	public Set<ComplianceValueType> getCompliance() {
		return compliance;
	}

	public EventOrigin getEventOrigin() {
		return eventOrigin;
	}

	public Date getEventTime() {
		return eventTime;
	}

	public int getEventTimeZone() {
		return eventTimeZone;
	}

	public EventType getEventType() {
		return eventType;
	}

	public Integer getFaceMaskConfidence() {
		return faceMaskConfidence;
	}

	public double getLat() {
		return lat;
	}

	public LocationSource getLocationSource() {
		return locationSource;
	}

	public double getLon() {
		return lon;
	}

	public Set<ComplianceValueType> getNonCompliance() {
		return nonCompliance;
	}

	public String getSensorData() {
		return sensorData;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBypassComment(String bypassComment) {
		this.bypassComment = bypassComment;
	}

	public void setClientEventTime(Date clientEventTime) {
		this.clientEventTime = clientEventTime;
	}

	public void setCompliance(Set<ComplianceValueType> compliance) {
		this.compliance = compliance;
	}

	public void setEventOrigin(EventOrigin eventOrigin) {
		this.eventOrigin = eventOrigin;
	}

	public void setEventTime(Date eventTime) {
		this.eventTime = eventTime;
	}

	public void setEventTimeZone(int eventTimeZone) {
		this.eventTimeZone = eventTimeZone;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	public void setFaceMaskConfidence(Integer faceMaskConfidence) {
		this.faceMaskConfidence = faceMaskConfidence;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLocationSource(LocationSource locationSource) {
		this.locationSource = locationSource;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setNonCompliance(Set<ComplianceValueType> nonCompliance) {
		this.nonCompliance = nonCompliance;
	}

	public void setSensorData(String sensorData) {
		this.sensorData = sensorData;
	}

	/**
	 * Leaves compliance and nonCompliance null; set them afterwards with their setters.
	 */
	public AttendanceEventData(Date eventTime, Date clientEventTime,
					int eventTimeZone,
					double lat, double lon, String address,
					LocationSource locationSource,
					String bypassComment, EventType eventType, Integer faceMaskConfidence, String sensorData, EventOrigin eventOrigin) {
		this.eventTime = eventTime;
		this.clientEventTime = clientEventTime;
		this.eventTimeZone = eventTimeZone;
		this.lat = lat;
		this.lon = lon;
		this.address = address;
		this.bypassComment = bypassComment;
		this.locationSource = locationSource;
		this.eventType = eventType;
		this.faceMaskConfidence = faceMaskConfidence;
		this.sensorData = sensorData;
		this.eventOrigin = eventOrigin;
	}
}
