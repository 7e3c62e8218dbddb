/*
 * Mutable carrier for one event that went unidentified: the attendance event data, an error type,
 * a person system id and the id data captured with the event. Fields start null and are read and
 * written only through plain getters and setters.
 */
package com.pelnenor.commonutils.bo;

import java.util.Collection;

public class SyncUnIdentifiedEventlogView {

	private AttendanceEventData attendanceEventData;

	private ErrorEventType errorEventType;

	private String personSytemId;

	/**
	 * The collection is stored and returned as the same reference, so changes made through the
	 * getter show up in this object.
	 */
	private Collection<SyncUnIdentifiedIdDataView> unIdentifiedIdData;

	public AttendanceEventData getAttendanceEventData() {
		return attendanceEventData;
	}

	public ErrorEventType getErrorEventType() {
		return errorEventType;
	}

	public String getPersonSytemId() {
		return personSytemId;
	}

	public Collection<SyncUnIdentifiedIdDataView> getUnIdentifiedIdData() {
		return unIdentifiedIdData;
	}

	public void setAttendanceEventData(AttendanceEventData attendanceEventData) {
		this.attendanceEventData = attendanceEventData;
	}

	public void setErrorEventType(ErrorEventType errorEventType) {
		this.errorEventType = errorEventType;
	}

	public void setPersonSytemId(String personSytemId) {
		this.personSytemId = personSytemId;
	}

	public void setUnIdentifiedIdData(Collection<SyncUnIdentifiedIdDataView> unIdentifiedIdData) {
		this.unIdentifiedIdData = unIdentifiedIdData;
	}

}
