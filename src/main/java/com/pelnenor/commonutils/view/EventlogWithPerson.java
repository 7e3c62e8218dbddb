/*
 * Flat bean that carries one event log entry together with its person's name, employee code and
 * id, plus location, thumbnail and related event ids. Unlike EventlogReportView, it holds the
 * person fields itself instead of extending Person, and it derives nothing from them.
 */
package com.pelnenor.commonutils.view;

import com.pelnenor.commonutils.bo.EventType;

import java.util.Date;

public class EventlogWithPerson {

	/**
	 * Names are plain strings with no link to a Person object; personId is the only id field about
	 * the person.
	 */
	private String firstName;
	private String lastName;
	private EventType eventType;
	/**
	 * Time and zone offset are kept apart and returned unchanged; no local-time conversion happens
	 * here.
	 */
	private Date eventTime;
	private Long eventTimeZone;
	/**
	 * modifiedAt is a separate Date from eventTime, and neither is checked against the other.
	 */
	private Date modifiedAt;
	private String description;
	private String address;
	/**
	 * Coordinates are stored as strings and are never parsed or checked.
	 */
	private String latitude;
	private String longitude;
	private String employeeCode;
	/**
	 * getThumbnail and setThumbnail pass the array reference itself, so a change made through
	 * either side shows in the other.
	 */
	private byte[] thumbnail;
	private Date shiftStart;
	/**
	 * All ids are Long wrappers, so null marks an id that was never set.
	 */
	private Long eventId;
	private Long taskId;
	private Long nextEventId;
	private Long previousEventId;
	private Long personId;

	/**
	 * Every field starts null, and values arrive only through the setters.
	 */
	public EventlogWithPerson() {
		super();
	}

	public String getAddress() {
		return address;
	}


	public String getDescription() {
		return description;
	}

	public String getEmployeeCode() {
		return employeeCode;
	}

	public Long getEventId() {
		return eventId;
	}

	public Date getEventTime() {
		return eventTime;
	}

	public Long getEventTimeZone() {
		return eventTimeZone;
	}

	public EventType getEventType() {
		return eventType;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public Date getModifiedAt() {
		return modifiedAt;
	}

	public Long getNextEventId() {
		return nextEventId;
	}

	public Long getPersonId() {
		return personId;
	}

	public Long getPreviousEventId() {
		return previousEventId;
	}

	public Date getShiftStart() {
		return shiftStart;
	}

	public Long getTaskId() {
		return taskId;
	}

	public byte[] getThumbnail() {
		return thumbnail;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public void setEventTime(Date eventTime) {
		this.eventTime = eventTime;
	}

	public void setEventTimeZone(Long eventTimeZone) {
		this.eventTimeZone = eventTimeZone;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setModifiedAt(Date modifiedAt) {
		this.modifiedAt = modifiedAt;
	}

	public void setNextEventId(Long nextEventId) {
		this.nextEventId = nextEventId;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	public void setPreviousEventId(Long previousEventId) {
		this.previousEventId = previousEventId;
	}

	public void setShiftStart(Date shiftStart) {
		this.shiftStart = shiftStart;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}

}
