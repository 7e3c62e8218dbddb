/*
 * Extends Person with one event's type, time, zone offset and shift start, and derives a local
 * time and a printable offset from them.
 */
package com.pelnenor.commonutils.view;

import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.util.DateUtil;

import java.util.Date;
import java.util.Locale;

public class EventlogReportView extends Person {

	private EventType eventType;
	private Date eventTime;
	private Long eventTimeZone;
	private Date shiftStart;

	/**
	 * Returns null unless both the time and the offset are set; the offset is narrowed to int
	 * before DateUtil.addTime.
	 */
	public Date getEventLocalTime() {
		if (eventTime != null && eventTimeZone != null) {
			return DateUtil.addTime(eventTime, eventTimeZone.intValue());
		}
		return null;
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

	public Date getShiftStart() {
		return shiftStart;
	}

	/**
	 * Reads the offset as seconds: 19800 gives "+ 05:30", -12600 gives "- 03:30", and 0 gives "-
	 * 00:00" because only positive values get a plus.
	 */
	public String getTimeZoneString() {
		if (eventTimeZone != null) {
			// the sign is printed separately, so hours and minutes are shown as magnitudes
			long offset = Math.abs(eventTimeZone);
			return String.format(Locale.US, "%s %02d:%02d", eventTimeZone > 0 ? "+" : "-",
					offset / (60 * 60), (offset % (60 * 60)) / 60);
		}
		return null;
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

	public void setShiftStart(Date shiftStart) {
		this.shiftStart = shiftStart;
	}

}
