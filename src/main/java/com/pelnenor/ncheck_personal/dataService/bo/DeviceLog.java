/*
 * Maps one device log record to and from XML in the NCheck.Core.Model namespace through Simple XML
 * annotations. Elements are written in the listed order, and because strict is false, unknown
 * elements are skipped on read. Every element here is required, so a document missing any of them
 * cannot be read into this class. The timestamp is held as text and converted through
 * DateConverter on each get and set, so callers work with Date while the serializer sees a string.
 */
package com.pelnenor.ncheck_personal.dataService.bo;

import E1.DateConverter;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * A POJO Object for deviceLog in the NCheck.Core.Model XML namespace.
 */
@Root(name = "DeviceLog", strict = false)
@Namespace(reference = "NCheck.Core.Model")
@Order(elements = { "CustomerId", "Description", "DeviceId", "DeviceLogId", "SystemId", "TimeStamp" })
public class DeviceLog {

	@Element
	@Namespace(reference = "NCheck.Core.Model")
	private long CustomerId;
	
	@Element
	@Namespace(reference = "NCheck.Core.Model")
	private String Description;
	
	@Element
	@Namespace(reference = "NCheck.Core.Model")
	private long DeviceId;
	
	@Element
	@Namespace(reference = "NCheck.Core.Model")
	private long DeviceLogId;
	
	@Element
	@Namespace(reference = "NCheck.Core.Model")
	private String SystemId;

	// Held as the formatted string rather than a Date so the serializer writes exactly the text
	// DateConverter produced; only the Date accessors below touch it.
	@Element
	@Namespace(reference = "NCheck.Core.Model")
	private String TimeStamp;


	
	public long getCustomerId() {
		return CustomerId;
	}

	public String getDescription() {
		return Description;
	}

	public long getDeviceId() {
		return DeviceId;
	}

	public long getDeviceLogId() {
		return DeviceLogId;
	}

	public String getSystemId() {
		return SystemId;
	}

	public Date getTimeStamp() {
		return DateConverter.parseDate(TimeStamp);
	}

	
	public void setCustomerId(long customerId) {
		this.CustomerId = customerId;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public void setDeviceId(long deviceId) {
		this.DeviceId = deviceId;
	}

	public void setDeviceLogId(long deviceLogId) {
		this.DeviceLogId = deviceLogId;
	}

	public void setSystemId(String systemId) {
		this.SystemId = systemId;
	}

	public void setTimeStamp(Date timeStamp) {
		this.TimeStamp = DateConverter.formatDate(timeStamp);
	}

}
