/*
 * Gathers the result of enrolling for a task event into one value for callers: user and login
 * names, the event, formatted worked hours, timestamp, photo, inserted id and a
 * TaskStatusCommonCode. It can be filled from a TaskEnrollEventData, from a shared EventReport
 * plus the ReturnCode of the enrollment, or from a status alone. Other enum statuses are
 * translated into TaskStatusCommonCode by constant name, so a name without a matching constant
 * makes valueOf throw IllegalArgumentException.
 */
package com.pelnenor.ncheck_personal.dataService.bo;

import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.ncheck_personal.dataService.bo.util.TaskEnrollEventData;
import com.pelnenor.registrationutils.version4.bo.Event;
import com.pelnenor.registrationutils.version4.bo.util.ReturnCode;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TaskEnrollEventDataReturnValue 
{
	private static final String LOG_TAG = TaskEnrollEventDataReturnValue.class
			.getSimpleName();

	private long insertedId;
	private String userName;
	private String loginName;
	private Event event;
	private Date resultTimeStamp;
	private long eventId;
	private String[] workedHours;
	private TaskStatusCommonCode taskEnrollEventStatus;
	private String photoString;

	/**
	 * Formats daily, weekly and monthly worked seconds as hours and minutes;
	 * returns null unless all three are positive.
	 */
	private String[] getWorkedHours(long dailyWorked, long weeklyWorked,
			long monthlyWorked)
	{
		if (dailyWorked <= 0 || weeklyWorked <= 0 || monthlyWorked <= 0)
		{
			return null;
		}
		else
		{
			String[] workedHours = new String[3];
			StringBuilder sb = new StringBuilder();
			sb.append("Daily:").append(dailyWorked).append(" Weekly: ").append(weeklyWorked).append(" Monthly: ").append(monthlyWorked);
			
			// Takes whole hours first, then minutes of the remainder, and drops leftover seconds.
			// For example, 9000 seconds gives 2 hours and toMinutes(9000 - 7200) = 30, so "02Hrs
			// 30Mins". %02d pads to two digits but does not cap, so 360000 seconds prints "100Hrs
			// 00Mins".
			long hours = TimeUnit.SECONDS.toHours(dailyWorked);
			long minutes = TimeUnit.SECONDS.toMinutes(dailyWorked - TimeUnit.HOURS.toSeconds(hours));
			workedHours[0] = String.format("%02dHrs %02dMins", hours, minutes);

			// Weekly and monthly totals use the same split and fill slots 1 and 2, so the array
			// order is daily, weekly, monthly.
			hours = TimeUnit.SECONDS.toHours(weeklyWorked);
			minutes = TimeUnit.SECONDS.toMinutes(weeklyWorked - TimeUnit.HOURS.toSeconds(hours));
			workedHours[1] = String.format("%02dHrs %02dMins", hours, minutes);
			
			hours = TimeUnit.SECONDS.toHours(monthlyWorked);
			minutes = TimeUnit.SECONDS.toMinutes(monthlyWorked - TimeUnit.HOURS.toSeconds(hours));
			workedHours[2] = String.format("%02dHrs %02dMins", hours, minutes);
			
			return workedHours;
		}

	}

	/**
	 * The event is taken only when the list is present and non-empty, otherwise it stays null; only the first
	 * of several events is kept.
	 */
	public TaskEnrollEventDataReturnValue(TaskEnrollEventData taskEnrollEvent)
	{
		setUserName(taskEnrollEvent.getUserName());
		setLoginName(taskEnrollEvent.getLoginName());
		if (taskEnrollEvent.getEvents() != null
				&& taskEnrollEvent.getEvents().size() > 0)
		{
			setEvent(taskEnrollEvent.getEvents().get(0));
		}
		setWorkedHours(taskEnrollEvent.getWorkedHours());
		setResultTimeStamp(taskEnrollEvent.getTimeStamp());
		setPhotoString(taskEnrollEvent.getPhoto());
		setInsertedId(taskEnrollEvent.getInsertedId());
		setStatus(TaskStatusCommonCode.valueOf(taskEnrollEvent.getStatus()
				.name()));

	}

	public TaskEnrollEventDataReturnValue(EventReport eventReport,
			ReturnCode enrollmentStatus)
	{
		// Both names come from the person's first name, so loginName equals userName on this path.
		setUserName(eventReport.getEventLog().getPerson().getFirstName());
		setLoginName(eventReport.getEventLog().getPerson().getFirstName());
		// Builds a fresh Event from the event type alone: CHECKIN becomes id 1 "Check-In", and any
		// other type becomes id 2 "Check-Out".
		Event event = new Event();
		if (eventReport.getEventLog().getEventType() == EventType.CHECKIN)
		{
			event.setEventId(1);
			event.setDescription("Check-In");
		}
		else
		{
			event.setEventId(2);
			event.setDescription("Check-Out");
		}
		setEvent(event);
		setWorkedHours(getWorkedHours(eventReport.getWorkHourSummary()
				.getWorkedSecondsOfTheDay(), eventReport.getWorkHourSummary()
				.getWorkedSecondsOfTheWeek(), eventReport.getWorkHourSummary()
				.getWorkedSecondsOfTheMonth()));
		// No photo, inserted id -1, and no result timestamp, which stays null on this path.
		setPhotoString(null);
		setInsertedId(-1);
		// SUCCESS maps to EnrolledForEvent. Any other code is matched by its constant name, and
		// valueOf throws if TaskStatusCommonCode has no constant with that name.
		if(enrollmentStatus == ReturnCode.SUCCESS)
		{
			setStatus(TaskStatusCommonCode.EnrolledForEvent);
		}
		else
		{
			setStatus(TaskStatusCommonCode.valueOf(enrollmentStatus.name()));
		}
	}

	/**
	 * Only the status is set; names, event, worked hours and timestamp stay null and insertedId
	 * stays 0. The valueOf round trip yields the same constant it is given, and a null status
	 * throws NullPointerException.
	 */
	public TaskEnrollEventDataReturnValue(TaskStatusCommonCode status)
	{
		setStatus(TaskStatusCommonCode.valueOf(status.name()));
	}

	public Event getEvent()
	{
		return event;
	}

	public long getInsertedId()
	{
		return insertedId;
	}

	public String getLoginName()
	{
		return loginName;
	}

	public String getPhotoString()
	{
		return photoString;
	}

	public Date getResultTimeStamp()
	{
		return resultTimeStamp;
	}

	public TaskStatusCommonCode getStatus()
	{
		return taskEnrollEventStatus;
	}

	public String[] getWorkedHours()
	{
		return workedHours;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setEvent(Event event)
	{
		this.event = event;
	}

	public void setInsertedId(long insertedId)
	{
		this.insertedId = insertedId;
	}

	public void setLoginName(String loginName)
	{
		this.loginName = loginName;
	}

	public void setPhotoString(String photoString)
	{
		this.photoString = photoString;
	}

	public void setResultTimeStamp(Date resultTimeStamp)
	{
		this.resultTimeStamp = resultTimeStamp;
	}

	public void setStatus(TaskStatusCommonCode taskEnrollEventStatus)
	{
		this.taskEnrollEventStatus = taskEnrollEventStatus;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setWorkedHours(String[] workedHours)
	{
		this.workedHours = workedHours;
	}

}
