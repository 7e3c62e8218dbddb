/*
 * Immutable holder built in one constructor call: every field is final and has only a getter.
 */
package com.pelnenor.commonutils.view;

import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.Task;

import java.util.Date;

public class NextTaskAndEvent {

	private final Task nextTask;
	private final EventType nextEvent;
	private final String jobCode;
	private final Eventlog previousEventLog;
	private final Date taskInstanceStart;
	
	
	/**
	 * Arguments go in the order jobCode, nextTask, nextEvent, previousEventLog, taskInstanceStart;
	 * objects are stored as passed, so the getter returns the same mutable Date instance.
	 */
	public NextTaskAndEvent(String jobCode,Task nextTask, EventType nextEvent, Eventlog previousEventLog,Date taskInstanceStart) {
		super();
		this.jobCode = jobCode;
		this.nextEvent = nextEvent;
		this.nextTask = nextTask;
		this.previousEventLog = previousEventLog;
		this.taskInstanceStart = taskInstanceStart;
	}
	public String getJobCode() {
		return jobCode;
	}
	public EventType getNextEvent() {
		return nextEvent;
	}
	public Task getNextTask() {
		return nextTask;
	}
	public Eventlog getPreviousEventLog() {
		return previousEventLog;
	}
	public Date getTaskInstanceStart() {
		return taskInstanceStart;
	}
	
}
