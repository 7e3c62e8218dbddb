/*
 * Carries the event id, timestamp, task status and neighbouring log ids of one event log entry
 * back to callers. It is filled from either a stored EventLogView or a shared Eventlog. Status
 * enums are translated by constant name into TaskStatusCommonCode.
 */
package com.pelnenor.ncheck_personal.dataService.bo;

import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.ncheck_personal.dataService.bo.view.EventLogView;

import java.util.Date;

public class EventLogReturnValue {
	private long eventId;
	private long nextEventLogId;
	private long previousEventLogId;
	private TaskStatusCommonCode taskInstanceStatus;
	private Date timeStamp;
	
	public long getEventId() {
		return eventId;
	}
	public long getNextEventLogId() {
		return nextEventLogId;
	}
	public long getPreviousEventLogId() {
		return previousEventLogId;
	}
	public TaskStatusCommonCode getTaskInstanceStatus() {
		return taskInstanceStatus;
	}
	public Date getTimeStamp() {
		return timeStamp;
	}
	public void setEventId(long eventId) {
		this.eventId = eventId;
	}
	public void setNextEventLogId(long nextEventLogId) {
		this.nextEventLogId = nextEventLogId;
	}
	public void setPreviousEventLogId(long previousEventLogId) {
		this.previousEventLogId = previousEventLogId;
	}
	public void setTaskInstanceStatus(TaskStatusCommonCode taskInstanceStatus) {
		this.taskInstanceStatus = taskInstanceStatus;
	}
	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	/**
	 * Copies all five values from the view; valueOf throws IllegalArgumentException if the view's
	 * status name has no TaskStatusCommonCode constant.
	 */
	public EventLogReturnValue(EventLogView eventLogView) {
		setEventId(eventLogView.getEventId());
		setTimeStamp(eventLogView.getTimeStamp());
		setTaskInstanceStatus(TaskStatusCommonCode.valueOf(eventLogView.getTaskInstanceStatus().name()));
		setPreviousEventLogId(eventLogView.getPreviousEventLogId());
		setNextEventLogId(eventLogView.getNextEventLogId());
	}
	/**
	 * Maps CHECKIN to event id 1 and every other type to 2, and converts the status by name. The
	 * previous and next log ids are not set here and stay 0.
	 */
	public EventLogReturnValue(Eventlog eventlog) {
		if(eventlog.getEventType() == EventType.CHECKIN)
			setEventId(1);
		else
			setEventId(2);
		setTimeStamp(eventlog.getEventTimeLocal());
		setTaskInstanceStatus(TaskStatusCommonCode.valueOf(eventlog.getEventlogStatus().name()));
	}
}
