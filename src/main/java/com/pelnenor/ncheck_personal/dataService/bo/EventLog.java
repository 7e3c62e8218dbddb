/*
 * Maps one event log record to and from XML in the NCheck.Core.Model namespace through Simple XML
 * annotations, with elements written in the listed order. Every element is optional, so a document
 * may omit any of them, and unknown elements are ignored because strict is false. The four date
 * values are stored as strings and converted through DateConverter in their accessors, while the
 * other fields pass through unchanged. The record links to neighbouring entries through the
 * previous and next log ids, and toString gives a one-line summary of the identifying fields.
 */
package com.pelnenor.ncheck_personal.dataService.bo;

import E1.DateConverter;

import com.pelnenor.ncheck_personal.dataService.bo.util.EventLogType;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * A POJO Object for eventLog in the NCheck.Core.Model XML namespace.
 */
@Root(name = "EventLog", strict = false)
@Namespace(reference = "NCheck.Core.Model")
@Order(elements = {"Address", "Alt", "AttendantId", "ChangedFrom", 
				   "CreatedDate", "CustomerId", "Description", "DeviceId", "EmployeeId", 
				   "EventId", "EventLogId", "Image", "IsDeleted", "Lat", "LogType", "Lon", 
				   "ModifiedDate", "NextEventLogId", "OTEndInSeconds", "OTStartInSeconds", 
				   "PreviousEventLogId", "Status", "SystemId", "TaskEndInSeconds", "TaskId", 
				   "TaskStart", "TimeStamp", "UserId", "WorkTimeInSeconds" })
public class EventLog {

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String Address;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String Alt;
	
	// Starts at 1 rather than 0, so an object built here, or read from XML that lacks this
	// element, reports 1 until a value is set.
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long AttendantId = 1;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long ChangedFrom;
	
	// Creation date kept as DateConverter text: getCreatedDate parses it on every call and
	// setCreatedDate formats it. ModifiedDate, TaskStart and TimeStamp follow the same pattern.
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String CreatedDate;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long CustomerId;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String Description;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long DeviceId;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long EventId;
	
	// Starts at -1 rather than 0 and keeps that value until it is set or read from XML that
	// carries this element.
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long EventLogId = -1;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private byte[] Image;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String Lat;

	// Serialized as the enum element; toString reads its value through getValue and passes null
	// when it is unset.
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private EventLogType LogType;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String Lon;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String ModifiedDate;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long NextEventLogId;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long OTEndInSeconds;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long OTStartInSeconds;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long PreviousEventLogId;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private int Status;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String SystemId;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long TaskEndInSeconds;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long TaskId;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String TaskStart;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String TimeStamp;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long UserId;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long WorkTimeInSeconds;

	// Declared after WorkTimeInSeconds but written between Image and Lat, because the class-level
	// Order list, not field order, decides element order.
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private boolean IsDeleted;
	
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long EmployeeId;


	
	public String getAddress() {
		return Address;
	}
	
	public long getAttendantId() {
		return AttendantId;
	}
	
	public long getChangedFrom() {
		return ChangedFrom;
	}
	
	// Parses the stored text on each call, so a Date set through setCreatedDate comes back only as
	// precisely as DateConverter's text format keeps it.
	public Date getCreatedDate() {
		return DateConverter.parseDate(CreatedDate);
	}	
	
	public long getCustomerId() {
		return CustomerId;
	}
	
	public String getDescription() {
		return Description;
	}
	
	public long getDeviceId() {
		return DeviceId;
	}
	
	public long getEventId() {
		return EventId;
	}
	
	public long getEventLogId() {
		return EventLogId;
	}
	
	public byte[] getImage() {
		return Image;
	}
	
	public String getLat() {
		return Lat;
	}

	public EventLogType getLogType() {
		return LogType;
	}
	
	public String getLon() {
		return Lon;
	}
	
	public Date getModifiedDate() {
		return DateConverter.parseDate(ModifiedDate);
	}	
	
	public long getNextEventLogId() {
		return NextEventLogId;
	}
	
	public long getOTEndInSeconds() {
		return OTEndInSeconds;
	}
	
	public long getOTStartInSeconds() {
		return OTStartInSeconds;
	}
	
	public long getPreviousEventLogId() {
		return PreviousEventLogId;
	}
	
	public int getStatus() {
		return Status;
	}
	
	public String getSystemId() {
		return SystemId;
	}
	
	public long getTaskEndInSeconds() {
		return TaskEndInSeconds;
	}
	
	public long getTaskId() {
		return TaskId;
	}
	
	public Date getTaskStart() {
		return DateConverter.parseDate(TaskStart);
	}	
	
	public Date getTimeStamp() {
		return DateConverter.parseDate(TimeStamp);
	}	

	public long getUserId() {
		return UserId;
	}
	
	public long getWorkTimeInSeconds() {
		return WorkTimeInSeconds;
	}

	// Reads the same flag as isIsDeleted; both names return IsDeleted.
	public boolean isDeleted() {
		return IsDeleted;
	}

	public boolean isIsDeleted() {
		return IsDeleted;
	}

	

	public void setAddress(String address) {
		Address = address;
	}

	public void setAttendantId(long attendantId) {
		AttendantId = attendantId;
	}

	public void setChangedFrom(long changedFrom) {
		ChangedFrom = changedFrom;
	}

	public void setCreatedDate(Date createdDate) {
		CreatedDate = DateConverter.formatDate(createdDate);
	}
	
	public void setCustomerId(long customerId) {
		CustomerId = customerId;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setDeviceId(long deviceId) {
		DeviceId = deviceId;
	}

	public void setEventId(long eventId) {
		EventId = eventId;
	}

	public void setEventLogId(long eventLogId) {
		EventLogId = eventLogId;
	}
	
	public void setImage(byte[] image) {
		Image = image;
	}

	public void setIsDeleted(boolean isDeleted) {
		IsDeleted = isDeleted;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public void setLogType(EventLogType type) {
		LogType = type;
	}

	public void setLon(String lon) {
		Lon = lon;
	}

	public void setModifiedDate(Date modifiedDate) {
		ModifiedDate = DateConverter.formatDate(modifiedDate);
	}

	public void setNextEventLogId(long nextEventLogId) {
		NextEventLogId = nextEventLogId;
	}

	public void setOTEndInSeconds(long otEndInSeconds) {
		OTEndInSeconds = otEndInSeconds;
	}

	public void setOTStartInSeconds(long otStartInSeconds) {
		OTStartInSeconds = otStartInSeconds;
	}
	
	public void setPreviousEventLogId(long previousEventLogId) {
		PreviousEventLogId = previousEventLogId;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public void setSystemId(String systemId) {
		SystemId = systemId;
	}

	public void setTaskEndInSeconds(long taskEndInSeconds) {
		TaskEndInSeconds = taskEndInSeconds;
	}

	public void setTaskId(long taskId) {
		TaskId = taskId;
	}

	public void setTaskStart(Date taskStart) {
		TaskStart = DateConverter.formatDate(taskStart);
	}
	
	public void setTimeStamp(Date timeStamp) {
		TimeStamp = DateConverter.formatDate(timeStamp);
	}

	public void setUserId(long userId) {
		UserId = userId;
	}

	public void setWorkTimeInSeconds(long workTimeInSeconds) {
		WorkTimeInSeconds = workTimeInSeconds;
	}

	// Summarises seventeen identifying and linking fields on one line. The address, coordinates,
	// image, next log id and the in-seconds timing values are left out. Dates appear as their
	// stored text and are not reformatted.
	@Override
	public String toString() {
		final String message = "EventLogId: %d,  SystemId: %s, AttendentId: %d, UserId: %d, EventId: %d, DeviceId: %d, Description: %s, "
				+ "CustomerId: %d, CreatedDate: %s, ModifiedDate: %s, TaskId: %d, TimeStamp: %s, LogType: %d, "
				+ "IsDeleted: %b, ChangedFrom: %d, Status: %d,  PreviousEventLogId: %d";
        // A null LogType is passed as null, which %d prints as the word null; a set one must give
        // getValue an integral result for %d to accept it. For example, a fresh object starts
        // "EventLogId: -1,  SystemId: null, AttendentId: 1".
        return String.format(message,
        					 EventLogId,
        					 SystemId,
        					 AttendantId,
        					 UserId,
        					 EventId, 
        					 DeviceId,
        					 Description,
                             CustomerId,
                             CreatedDate,
                             ModifiedDate,
                             TaskId,
                             TimeStamp,
                             LogType == null ? null : LogType.getValue(),
                             IsDeleted,
                             ChangedFrom,
                             Status,
                             PreviousEventLogId
                             );
	}
	
}
