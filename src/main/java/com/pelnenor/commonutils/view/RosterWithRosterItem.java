/*
 * A mutable bean that joins a roster's own values with those of one of its items. The roster
 * values are its id, type, start date and repetition. The item values are the day number, task,
 * job location and the assigned user or group. Each value is read and written through a plain
 * getter and setter pair. Every field is a boxed or object type, so any of them may be null until
 * it is set. Nothing here applies defaults or checks values.
 */
package com.pelnenor.commonutils.view;

import com.pelnenor.commonutils.bo.RosterType;

import java.util.Date;

public class RosterWithRosterItem {

    /**
     * A group id and a user id can both be set at once; this class does not limit an item to one
     * assignee.
     */
    private Long assignedGroupId;
    private Long assignedUserId;
    /**
     * Day number and repetition are stored exactly as given, with no range check.
     */
    private Integer dayNumber;
    private Long jobLocationId;
    private Integer repetition;
    private Long rosterId;
    private RosterType rosterType;
    private Date startDate;
    private Long taskId;

    public Long getAssignedGroupId() {
        return assignedGroupId;
    }

    public Long getAssignedUserId() {
        return assignedUserId;
    }

    public Integer getDayNumber() {
        return dayNumber;
    }

    public Long getJobLocationId() {
        return jobLocationId;
    }

    public Integer getRepetition() {
        return repetition;
    }

    public Long getRosterId() {
        return rosterId;
    }

    public RosterType getRosterType() {
        return rosterType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setAssignedGroupId(Long assignedGroupId) {
        this.assignedGroupId = assignedGroupId;
    }

    public void setAssignedUserId(Long assignedUserId) {
        this.assignedUserId = assignedUserId;
    }

    public void setDayNumber(Integer dayNumber) {
        this.dayNumber = dayNumber;
    }

    public void setJobLocationId(Long jobLocationId) {
        this.jobLocationId = jobLocationId;
    }

    public void setRepetition(Integer repetition) {
        this.repetition = repetition;
    }

    public void setRosterId(Long rosterId) {
        this.rosterId = rosterId;
    }

    public void setRosterType(RosterType rosterType) {
        this.rosterType = rosterType;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }
}
