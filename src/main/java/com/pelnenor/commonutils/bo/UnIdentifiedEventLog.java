/*
 * Holds one event log record whose person is identified only by a nullable id, with location,
 * compliance results and two timestamps, on top of the shared BaseTimestampEntity fields. Callers
 * fill it through setters and read it back through getters. No method transforms or checks a
 * value. The two dates go through the project's custom Jackson date serializer and deserializer
 * instead of Jackson's default date handling.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.bo.Eventlog.ComplianceValueType;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;
import java.util.Set;

public class UnIdentifiedEventLog extends BaseTimestampEntity {

	private String address;
	/**
	 * The setter stores the caller's set itself, so later changes to that set show up here; the
	 * same holds for nonCompliance.
	 */
	private Set<ComplianceValueType> compliance;
	private ErrorEventType errorEventType;
	private Long eventId;
	private boolean isDeleted;
	/**
	 * Latitude and longitude are kept as strings, so nothing here parses them or checks their
	 * range.
	 */
	private String latitude;
	private String longitude;
	private Set<ComplianceValueType> nonCompliance;
	/**
	 * A wrapper Long, so it can be null; unboxing a null here to a long throws
	 * NullPointerException.
	 */
	private Long personId;
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date serverTime;
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date timeLocal;
	/**
	 * A primitive int, so it reads 0 until a setter call changes it, and it can never be null.
	 */
	private int timeZone;
	
	public String getAddress() {
		return address;
	}

	public Set<ComplianceValueType> getCompliance() {
		return compliance;
	}
	public ErrorEventType getErrorEventType() {
		return errorEventType;
	}

	public Long getEventId() {
		return eventId;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public Set<ComplianceValueType> getNonCompliance() {
		return nonCompliance;
	}

	public Long getPersonId() {
		return personId;
	}
	
	public Date getServerTime() {
		return serverTime;
	}

	public Date getTimeLocal() {
		return timeLocal;
	}
	
	public int getTimeZone() {
		return timeZone;
	}

	/**
	 * Because the getter is isDeleted() and the setter is setDeleted(), bean-based tools such as
	 * Jackson see the property as "deleted", not "isDeleted".
	 */
	public boolean isDeleted() {
		return isDeleted;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCompliance(Set<ComplianceValueType> compliance) {
		this.compliance = compliance;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public void setErrorEventType(ErrorEventType errorEventType) {
		this.errorEventType = errorEventType;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setNonCompliance(Set<ComplianceValueType> nonCompliance) {
		this.nonCompliance = nonCompliance;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	public void setServerTime(Date serverTime) {
		this.serverTime = serverTime;
	}

	public void setTimeLocal(Date timeLocal) {
		this.timeLocal = timeLocal;
	}

	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}
	
}
