/*
 * Converts a task between its Task form and a flat view, in both directions. The Task constructor
 * copies each field in, and getTask builds a fresh Task from the view. Both directions apply the
 * same rule: a window's bounds are kept only when its flag is on, and null is written otherwise. A
 * round trip therefore drops bounds whose flag is off; for example, restrictCheckin false with
 * checkinStart 3600 comes back with a null checkinStart.
 */
package com.pelnenor.commonutils.bo.view.report;

import com.pelnenor.commonutils.bo.Task;

import java.util.List;

public class TaskView {
    private String name;

    private Long startTimeSeconds;
    private boolean restrictCheckin;
    private Long checkinStart;
    private Long checkinEnd;
    private Long endTimeSeconds;
    private boolean restrictCheckout;
    private Long checkoutStart;
    private Long checkoutEnd;
    private Long workHours;
    private boolean restrictOT;
    private Long otStart;
    private Long otEnd;
    private boolean limitOT;
    private Long maxOT;
    private String description;
    /**
     * redlineEnabled and redLine start at false and 0L, and neither the Task constructor nor
     * getTask reads or writes them, so those defaults are what the getters report.
     */
    private boolean redlineEnabled = false;
    private Long redLine = 0L;
    private boolean isDeleted;

    /**
     * Passed through unchanged in both conversions, with no flag controlling whether it is kept.
     */
    private List<Task.TimePeriod> breakTimeList;

    /**
     * Leaves every boxed field null except redLine, and every flag false, because the class
     * declares no setters to fill them afterwards.
     */
    public TaskView() {
    }

    public List<Task.TimePeriod> getBreakTimeList() {
        return breakTimeList;
    }

    public Long getCheckinEnd() {
        return checkinEnd;
    }

    public Long getCheckinStart() {
        return checkinStart;
    }

    public Long getCheckoutEnd() {
        return checkoutEnd;
    }

    public Long getCheckoutStart() {
        return checkoutStart;
    }

    public String getDescription() {
        return description;
    }

    public Long getEndTimeSeconds() {
        return endTimeSeconds;
    }

    public Long getMaxOT() {
        return maxOT;
    }

    public String getName() {
        return name;
    }

    public Long getOtEnd() {
        return otEnd;
    }

    public Long getOtStart() {
        return otStart;
    }

    public Long getRedLine() {
        return redLine;
    }

    public Long getStartTimeSeconds() {
        return startTimeSeconds;
    }

    /**
     * Builds a new Task on each call. restrictOT gates otStart and otEnd, while maxOT depends only
     * on limitOT, so a task can carry an overtime cap with no overtime window, or a window with no
     * cap.
     */
    public Task getTask() {
        Task task = new Task();
        task.setName(name);
        task.setDescription(description);
        task.setStartTimeSeconds(startTimeSeconds);
        task.setRestrictCheckin(restrictCheckin);
        task.setCheckinStart(restrictCheckin ? checkinStart : null);
        task.setCheckinEnd(restrictCheckin ? checkinEnd : null);
        task.setEndTimeSeconds(endTimeSeconds);
        task.setRestrictCheckout(restrictCheckout);
        task.setCheckoutStart(restrictCheckout ? checkoutStart : null);
        task.setCheckoutEnd(restrictCheckout ? checkoutEnd : null);
        task.setWorkHours(workHours);
        task.setRestrictOT(restrictOT);
        task.setOtStart(restrictOT ? otStart : null);
        task.setOtEnd(restrictOT ? otEnd : null);
        task.setLimitOT(limitOT);
        task.setMaxOT(limitOT ? maxOT : null);
        task.setDeleted(isDeleted);
        task.setBreakTimeList(breakTimeList);
        return task;
    }

    public Long getWorkHours() {
        return workHours;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public boolean isLimitOT() {
        return limitOT;
    }

    public boolean isRedlineEnabled() {
        return redlineEnabled;
    }

    public boolean isRestrictCheckin() {
        return restrictCheckin;
    }

    public boolean isRestrictCheckout() {
        return restrictCheckout;
    }

    public boolean isRestrictOT() {
        return restrictOT;
    }

    /**
     * Each flag is copied before its bounds because the bound assignments test the just-copied
     * field; with the order reversed they would see the default false and null every bound.
     */
    public TaskView(Task task) {
        name = task.getName();
        description = task.getDescription();
        startTimeSeconds = task.getStartTimeSeconds();
        restrictCheckin = task.isRestrictCheckin();
        checkinStart = restrictCheckin ? task.getCheckinStart() : null;
        checkinEnd = restrictCheckin ? task.getCheckinEnd() : null;
        endTimeSeconds = task.getEndTimeSeconds();
        restrictCheckout = task.isRestrictCheckout();
        checkoutStart = restrictCheckout ? task.getCheckoutStart() : null;
        checkoutEnd = restrictCheckout ? task.getCheckoutEnd() : null;
        workHours = task.getWorkHours();
        restrictOT = task.isRestrictOT();
        otStart = restrictOT ? task.getOtStart() : null;
        otEnd = restrictOT ? task.getOtEnd() : null;
        limitOT = task.isLimitOT();
        maxOT = limitOT ? task.getMaxOT() : null;
        isDeleted = task.isDeleted();
        breakTimeList = task.getBreakTimeList();
    }
}
