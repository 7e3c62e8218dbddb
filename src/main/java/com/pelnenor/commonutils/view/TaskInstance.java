/*
 * Describes one dated occurrence of a roster task: its shift start and end, plus the windows in
 * which check-in and check-out are accepted. One factory copies these times from a prepared view.
 * The other derives them from the task's second-of-day times on a given date, moving the shift end
 * to the next day when it does not come after the start. Each check window is either the task's
 * restricted times, shifted by whole days to sit around the shift, or a wide window centred on the
 * shift's midpoint.
 */
package com.pelnenor.commonutils.view;

import com.pelnenor.commonutils.bo.Roster;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.view.TaskInstanceView;
import com.pelnenor.commonutils.util.DateUtil;

import java.util.Date;

public class TaskInstance {

    private Date checkInEnd;
    private Date checkInStart;
    private Date checkOutEnd;
    private Date checkOutStart;
    /**
     * Neither factory sets this field; only setJobLocationId assigns it.
     */
    private Long jobLocationId;
    private Roster roster;
    private Date shiftEnd;
    private Date shiftStart;
    private Task task;

    /**
     * Copies the six times from the view as they are, with no day adjustment.
     */
    public static TaskInstance getInstance(Roster roster, Task task, TaskInstanceView taskInstance) {
        TaskInstance newTaskInstance = new TaskInstance();
        newTaskInstance.task = task;
        newTaskInstance.roster = roster;
        newTaskInstance.shiftStart = taskInstance.getShiftStart();
        newTaskInstance.shiftEnd = taskInstance.getShiftEnd();
        newTaskInstance.checkInStart = taskInstance.getCheckinStart();
        newTaskInstance.checkInEnd = taskInstance.getCheckinEnd();
        newTaskInstance.checkOutStart = taskInstance.getCheckoutStart();
        newTaskInstance.checkOutEnd = taskInstance.getCheckoutEnd();


        return newTaskInstance;
    }

    public static TaskInstance getInstance(Roster roster, Task task, Date date) {
        TaskInstance taskInstance = new TaskInstance();
        taskInstance.roster = roster;
        taskInstance.task = task;
        long shiftStartSeconds = task.getStartTimeSeconds(); 
        // A shift ending at or before its start time runs into the next day (86400 seconds per day)
        long shiftEndSeconds = task.getEndTimeSeconds() > task.getStartTimeSeconds() ? task.getEndTimeSeconds() : task.getEndTimeSeconds() + 86400L;

        taskInstance.shiftStart = DateUtil.combineDateAndTime(date, (int) task.getStartTimeSeconds().longValue());
        taskInstance.shiftEnd = DateUtil.combineDateAndTime(date, (int) task.getEndTimeSeconds().longValue());
        int shiftDays;
        // An end that equals or precedes the start means an overnight or 24-hour shift, so the end
        // moves to the next day.
        if (!taskInstance.shiftEnd.after(taskInstance.shiftStart)) {
            taskInstance.shiftEnd = DateUtil.addDays(taskInstance.shiftEnd, 1);
        }
        // Shift length in whole days, rounded up. An 8-hour shift gives ceil(0.33) = 1, and a
        // 24-hour shift gives exactly 1.
        shiftDays = (int) Math.ceil((taskInstance.shiftEnd.getTime() - taskInstance.shiftStart.getTime()) / 86400000.0f);
        if (!task.isRestrictCheckin()) {
            // The unrestricted window spans shiftDays days centred on the shift midpoint, given as
            // second offsets from date. For 22:00 to 06:00 it runs from (79200+108000-86400)/2 =
            // 50400 to (79200+108000+86400)/2 = 136800.
            taskInstance.checkInStart = DateUtil.combineDateAndTime(date, (int) (shiftStartSeconds + shiftEndSeconds - shiftDays * 86400L) / 2);
            taskInstance.checkInEnd = DateUtil.combineDateAndTime(date, (int) (shiftStartSeconds + shiftEndSeconds + shiftDays * 86400L) / 2);
        } else {
            taskInstance.checkInStart = DateUtil.combineDateAndTime(date, (int) task.getCheckinStart().longValue());
            // A restricted check-in must open no later than the shift start, so a later opening
            // time moves back one day.
            if (taskInstance.checkInStart.after(taskInstance.shiftStart)) {
                taskInstance.checkInStart = DateUtil.addDays(taskInstance.checkInStart, -1);
            }
            taskInstance.checkInEnd = DateUtil.combineDateAndTime(date, (int) task.getCheckinEnd().longValue());
            // Likewise the check-in close may not fall before the shift start, so an earlier close
            // moves forward one day.
            if (taskInstance.shiftStart.after(taskInstance.checkInEnd)) {
                taskInstance.checkInEnd = DateUtil.addDays(taskInstance.checkInEnd, 1);
            }
        }
        if (!task.isRestrictCheckout()) {
            // Unrestricted check-out reuses the same centred window as check-in.
            taskInstance.checkOutStart = DateUtil.combineDateAndTime(date, (int) (shiftStartSeconds + shiftEndSeconds - shiftDays * 86400L) / 2);
            taskInstance.checkOutEnd = DateUtil.combineDateAndTime(date, (int) (shiftStartSeconds + shiftEndSeconds + shiftDays * 86400L) / 2);
        } else {
            // Integer division counts the whole days by which the shift end lies past date. For an
            // overnight end, 108000/86400 = 1, so check-out start is placed on the next day before
            // the check below.
            taskInstance.checkOutStart = DateUtil.combineDateAndTime(date, (int) (task.getCheckoutStart().longValue() + shiftEndSeconds / 86400L * 86400L));
            if (taskInstance.checkOutStart.after(taskInstance.shiftEnd)) {
                taskInstance.checkOutStart = DateUtil.addDays(taskInstance.checkOutStart, -1);
            }
            taskInstance.checkOutEnd = DateUtil.combineDateAndTime(date, (int) task.getCheckoutEnd().longValue());
            // The check-out close must not fall before the shift end; otherwise it moves forward
            // one day.
            if (taskInstance.shiftEnd.after(taskInstance.checkOutEnd)) {
                taskInstance.checkOutEnd = DateUtil.addDays(taskInstance.checkOutEnd, 1);
            }
        }
        return taskInstance;
    }

    public Date getCheckInEnd() {
        return checkInEnd;
    }

    public Date getCheckInStart() {
        return checkInStart;
    }

    public Date getCheckOutEnd() {
        return checkOutEnd;
    }

    public Date getCheckOutStart() {
        return checkOutStart;
    }

    public Long getJobLocationId() {
        return jobLocationId;
    }

    public Roster getRoster() {
        return roster;
    }

    public Date getShiftEnd() {
        return shiftEnd;
    }

    public Date getShiftStart() {
        return shiftStart;
    }

    public Task getTask() {
        return task;
    }

    public void setCheckoutStart(Date checkOutStart) {
        this.checkOutStart = checkOutStart;
    }

    public void setJobLocationId(Long jobLocationId) {
        this.jobLocationId = jobLocationId;
    }

    public void setRoster(Roster roster) {
        this.roster = roster;
    }
}
