/*
 * A Device that is mapped to XML with Simple Framework and carries one extra optional TaskState
 * element, set and read through a plain getter and setter.
 */
package com.pelnenor.registrationutils.version4.bo;

import com.pelnenor.registrationutils.version4.bo.util.TaskEnrollmentStatusCode;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * The Order list repeats Device's element order and appends TaskState, so the extra element is
 * written after every inherited one.
 */
@Root(name = "DeviceWithUserStatus", strict = false)
@Namespace(reference = "NCheck.Core.Model")
@Order(elements = {"SystemId", "Alt", "CreatedDate", "CustomerId", "Description", "DeviceCode", "DeviceId", "DeviceType",
		"IsConnected", "Lat", "Lon", "LongField1", "LongField2", "LongField3", "LongField4", "LongField5", "ModifiedDate", "Status",
		"StringField1", "StringField2", "StringField3", "StringField4", "StringField5", "TaskState"})
public class DeviceWithUserStatus extends Device {

	// Optional, so when TaskState is absent on read the field stays null.
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private TaskEnrollmentStatusCode TaskState;

	/**
	 * @return the taskState
	 */
	public TaskEnrollmentStatusCode getTaskState() {
		return TaskState;
	}

	/**
	 * @param taskState the taskState to set
	 */
	public void setTaskState(TaskEnrollmentStatusCode taskState) {
		TaskState = taskState;
	}
}
