/*
 * Holds one task-enrollment result in the NCheck.Core.Model namespace. Simple XML fills it through
 * the no-argument constructor, or the map constructor builds it from a Gson LinkedTreeMap. The map
 * path copies the person's first name and three work-time strings, adds exactly one check-in or
 * check-out Event and sets Status to Success. Work times stay as strings. getWorkHoursSec and
 * getWorkedHours parse them through DateConverter.parseMillis on each call, and both return null
 * unless all three are set.
 */
package com.pelnenor.ncheck_personal.dataService.bo.util;

import E1.DateConverter;

import com.google.gson.internal.LinkedTreeMap;
import com.pelnenor.registrationutils.version4.bo.Event;
import com.pelnenor.registrationutils.version4.bo.Task;
import com.pelnenor.registrationutils.version4.bo.util.TaskEnrollmentStatusCode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * DataContract class for receiving TaskEnrollment information
 */
@Order(elements = {"DailyWork", "Events", "InsertedId", "LoginName", "MonthlyWork",
        "Photo", "Status", "Tasks", "TimeStamp", "WeeklyWork", "UserId", "UserName"})
@Root(name = "TaskEnrollEventData", strict = false)
@Namespace(reference = "NCheck.Core.Model")
public class TaskEnrollEventData
{
    private static final String LOG_TAG = "TaskEnrollEventData";
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    private long InsertedId;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    private String Photo;
    @ElementList(inline = false, required = false, type = Task.class)
    @Namespace(reference = "NCheck.Core.Model")
    private List<Task> Tasks;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    private String TimeStamp;
    // Starts at -1 and keeps that value when the element is absent on read or when the map
    // constructor is used, since it never sets UserId. The other long field, InsertedId, defaults
    // to 0 instead.
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    private long UserId = -1;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    private String UserName;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    private String LoginName;
    // DailyWork, WeeklyWork and MonthlyWork are kept as raw strings. The work-hour methods below
    // parse them as milliseconds only when asked.
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    private String DailyWork;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    private String WeeklyWork;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    private String MonthlyWork;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    private TaskEnrollmentStatusCode Status;
    // Events is written as a wrapped list of Event elements and stays null on read when absent.
    @ElementList(inline = false, required = false, type = Event.class)
    @Namespace(reference = "NCheck.Core.Model")
    private List<Event> Events;

    // Simple XML needs this constructor. It leaves every field unset except UserId, which is -1.
    public TaskEnrollEventData()
    {
    }

    private String[] getWorkedHours(long daily, long weekly, long montly)
    {
        if (daily <= 0 || weekly <= 0 || montly <= 0)
        {
            return null;
        }

        String[] workedHours = new String[3];
        StringBuilder sb = new StringBuilder();
        sb.append("Daily:").append(daily).append(" Weekly: ").append(weekly).append(" Monthly: ").append(montly);
        Long hrs = TimeUnit.SECONDS.toHours(daily);
        Long mins = TimeUnit.SECONDS.toMinutes(daily - TimeUnit.HOURS.toSeconds(hrs));
        workedHours[0] = String.format("%02dHrs %02dMins", hrs, mins);
        hrs = TimeUnit.SECONDS.toHours(weekly);
        mins = TimeUnit.SECONDS.toMinutes(weekly - TimeUnit.HOURS.toSeconds(hrs));
        workedHours[1] = String.format("%02dHrs %02dMins", hrs, mins);
        hrs = TimeUnit.SECONDS.toHours(montly);
        mins = TimeUnit.SECONDS.toMinutes(montly - TimeUnit.HOURS.toSeconds(hrs));
        workedHours[2] = String.format("%02dHrs %02dMins", hrs, mins);

        return workedHours;
    }


    public String getDailyWork()
    {
        return DailyWork;
    }

    public final List<Event> getEvents()
    {
        return Events;
    }

    public long getInsertedId()
    {
        return InsertedId;
    }

    public String getLoginName()
    {
        return LoginName;
    }

    public String getMonthlyWork()
    {
        return MonthlyWork;
    }

    public String getPhoto()
    {
        return Photo;
    }

    public final TaskEnrollmentStatusCode getStatus()
    {
        return Status;
    }

    public final List<Task> getTasks()
    {
        return Tasks;
    }

    // Parses TimeStamp on every call, and setTimeStamp stores only the formatted string.
    public Date getTimeStamp()
    {
        return DateConverter.parseDate(TimeStamp);
    }

    public long getUserId()
    {
        return UserId;
    }

    public String getUserName()
    {
        return UserName;
    }

    public String getWeeklyWork()
    {
        return WeeklyWork;
    }

    public void setDailyWork(String value)
    {
        DailyWork = value;
    }

    public final void setEvents(List<Event> value)
    {
        Events = value;
    }

    public void setInsertedId(long value)
    {
        InsertedId = value;
    }

    public void setLoginName(String value)
    {
        LoginName = value;
    }

    public void setMonthlyWork(String value)
    {
        MonthlyWork = value;
    }

    public void setPhoto(String value)
    {
        Photo = value;
    }

    public final void setStatus(TaskEnrollmentStatusCode value)
    {
        Status = value;
    }

    public final void setTasks(List<Task> value)
    {
        Tasks = value;
    }

    public void setTimeStamp(Date value)
    {
        TimeStamp = DateConverter.formatDate(value);
    }

    public void setUserId(long value)
    {
        UserId = value;
    }

    public void setUserName(String value)
    {
        UserName = value;
    }

    public void setWeeklyWork(String value)
    {
        WeeklyWork = value;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // Status must be non-null here because toString is called on it. Objects from the map
        // constructor always satisfy this, since it sets Success.
        sb.append("Status: " + Status.toString())
                .append(" UserName: " + UserName);
        return sb.toString();
    }

    public TaskEnrollEventData(LinkedTreeMap jsonMap)
    {
        // The map must hold the keys eventLog, person and workHourSummary, each a nested map. A
        // missing key yields null and then a NullPointerException at its first use, and a value of
        // another type fails the cast.
        LinkedTreeMap eventLogs = (LinkedTreeMap) jsonMap.get("eventLog");
        LinkedTreeMap person = (LinkedTreeMap) jsonMap.get("person");
        // UserName and LoginName both take the person's firstName. No other person fields are
        // read.
        this.UserName = (String) person.get("firstName");
        this.LoginName = (String) person.get("firstName");
        LinkedTreeMap workHour = (LinkedTreeMap) jsonMap.get("workHourSummary");
        // Each worked value is cast to String, so the map must hold these as strings. A numeric
        // value fails with ClassCastException.
        this.DailyWork = (String) workHour.get("workedSecondsOfTheDay");
        this.WeeklyWork = (String) workHour.get("workedSecondsOfTheWeek");
        this.MonthlyWork = (String) workHour.get("workedSecondsOfTheMonth");
        // Status is set to Success whatever the map contains, and a new Events list replaces any
        // earlier one.
        Status = TaskEnrollmentStatusCode.Success;
        Events = new ArrayList<>();
        Event event = new Event();
        // Exactly one event is added. An eventType of "CHECKIN" gives id 1, "Check-In"; any other
        // value gives id 2, "Check-Out". eventType must be non-null.
        if (((String) eventLogs.get("eventType")).equals("CHECKIN"))
        {
            event.setEventId(1);
            event.setDescription("Check-In");
        }
        else
        {
            event.setEventId(2);
            event.setDescription("Check-Out");
        }
        Events.add(event);
    }

    /*****
     * Get WorkHours In Seconds
     *
     * @return - [daily, weekly, monthly]*
     */
    public long[] getWorkHoursSec()
    {
        long[] workHoursSec;

        // Returns null unless all three strings are set. Otherwise the result always has three
        // entries in the order daily, weekly, monthly.
        if (getDailyWork() == null || getWeeklyWork() == null || getMonthlyWork() == null)
        {
            return null;
        }

        //Convert to MilliSeconds
        long daily = DateConverter.parseMillis(getDailyWork());
        long weekly = DateConverter.parseMillis(getWeeklyWork());
        long montly = DateConverter.parseMillis(getMonthlyWork());
        // Integer division truncates the parsed milliseconds to whole seconds, so 90,500 ms gives
        // 90.
        workHoursSec = new long[]{(daily / 1000), (weekly / 1000), (montly / 1000)};
        return workHoursSec;
    }
    // Formats each parsed millisecond value as whole hours plus the whole minutes left over,
    // dropping seconds. For 5,430,000 ms, toHours gives 1 and the remaining 1,830,000 ms give 30
    // minutes, so the result is "01Hrs 30Mins". The %02d pads to at least two digits, so 125 hours
    // prints as "125Hrs".
    public String[] getWorkedHours()
    {
        if (getDailyWork() == null || getWeeklyWork() == null || getMonthlyWork() == null)
        {
            return null;
        }
        DecimalFormat df = new DecimalFormat("#.00");
        String[] workedHours = new String[3];
        StringBuilder sb = new StringBuilder();
        sb.append("Daily:").append(getDailyWork()).append(" Weekly: ").append(getWeeklyWork()).append(" Monthly: ").append(getMonthlyWork());
        //Convert to MilliSeconds
        long Daily = DateConverter.parseMillis(getDailyWork());
        long Weekly = DateConverter.parseMillis(getWeeklyWork());
        long Monthly = DateConverter.parseMillis(getMonthlyWork());
        // Subtracting the whole hours back out in milliseconds leaves only the remainder, so the
        // minutes stay below 60.
        Long hrs = TimeUnit.MILLISECONDS.toHours(Daily);
        Long mins = TimeUnit.MILLISECONDS.toMinutes(Daily - TimeUnit.HOURS.toMillis(hrs));
        workedHours[0] = String.format("%02dHrs %02dMins", hrs, mins);
        hrs = TimeUnit.MILLISECONDS.toHours(Weekly);
        mins = TimeUnit.MILLISECONDS.toMinutes(Weekly - TimeUnit.HOURS.toMillis(hrs));
        workedHours[1] = String.format("%02dHrs %02dMins", hrs, mins);
        hrs = TimeUnit.MILLISECONDS.toHours(Monthly);
        mins = TimeUnit.MILLISECONDS.toMinutes(Monthly - TimeUnit.HOURS.toMillis(hrs));
        workedHours[2] = String.format("%02dHrs %02dMins", hrs, mins);

        // The entries come in the same daily, weekly, monthly order as getWorkHoursSec.
        return workedHours;
    }
}
