/*
 * Task with start and end times in seconds, optional check-in, check-out and overtime windows,
 * break periods, and sync fields from SyncEntity. Identity rests on taskId alone: equals, hashCode
 * and getPrimaryKey all use it. getSpanTime and getOTSpanTime turn start/end pairs into durations
 * that wrap once past midnight. getDefaultTask builds an unrestricted task for a span, and
 * updateTask copies schedule settings from another Task, dropping each window whose restrict flag
 * is off.
 */
package com.pelnenor.commonutils.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * A null or negative taskId denotes the default task.
 */
public class Task extends SyncEntity {

	/**
	 * Examples: null and -1 give true, while 0 and 5 give false, so zero counts as a real id.
	 */
	public static boolean isDefaultTask(Long taskId) {
		return taskId == null || taskId < 0;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality depends only on taskId. Two Tasks whose taskId is null are equal.
		if (obj instanceof Task) {
			// instanceof admits subclasses, and every field except taskId is ignored, so tasks
			// that share an id but differ in name or times are equal, and a HashSet of several
			// null-id tasks keeps only one.
			Task other = (Task) obj;
			return taskId == null ? other.getTaskId() == null : taskId.equals(other.getTaskId());
		}
		return false;
	}

	private List<TimePeriod> breakTimeList;

	private Long checkinEnd;

	private Long checkinStart;

	private Long checkoutEnd;
	private Long checkoutStart;
	private String description;
	private boolean isDeleted;
	private Long endTimeSeconds;
	private boolean limitOT;
	private Long maxOT;
	private String name;

	private Long otEnd;

	private Long otStart;

	private boolean redlineEnabled;

	private boolean restrictCheckin;

	private boolean restrictCheckout;

	private boolean restrictOT;

	/**
	 * redLine and workHours start at 0L, not null, unlike the other Long fields.
	 */
	private Long redLine = 0L;

	private Long startTimeSeconds;

	private Long taskId;

	private Long workHours = 0L;

	public List<TimePeriod> getBreakTimeList() {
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
		// A missing check-out start falls back to startTimeSeconds, so after updateTask clears
		// checkoutStart the getter still returns the task start, or null if that is unset too.
		if (checkoutStart == null) {
			return startTimeSeconds;
		}
		return checkoutStart;
	}

	/**
	 * Builds an unrestricted task spanning the given start and end times.
	 */
	public Task getDefaultTask(long startTime, long endTime) {
		// The result is a new Task whose taskId stays null, so isDefaultTask(result.getTaskId())
		// is true; the receiver is neither read nor changed.
		Task defaultTask = new Task();
		defaultTask.setName("default");
		defaultTask.setDescription("default task");
		defaultTask.setStartTimeSeconds(startTime);
		defaultTask.setRestrictCheckin(false);
		defaultTask.setEndTimeSeconds(endTime);
		defaultTask.setCheckinStart(startTime);
		defaultTask.setCheckinEnd(defaultTask.getEndTimeSeconds());
		defaultTask.setCheckoutStart(defaultTask.getStartTimeSeconds());
		defaultTask.setRestrictCheckout(false);
		defaultTask.setCheckoutEnd(defaultTask.getEndTimeSeconds());
		// Plain difference with no midnight wrap: start 28800 and end 61200 give 32400.
		defaultTask.setWorkHours(endTime - startTime);
		defaultTask.setLimitOT(false);
		defaultTask.setRestrictOT(false);
		defaultTask.setMaxOT(0L);
		// The OT window collapses onto the end time, and because restrictOT is false,
		// getOTSpanTime returns -1 for this task.
		defaultTask.setOtStart(defaultTask.getEndTimeSeconds());
		defaultTask.setOtEnd(defaultTask.getEndTimeSeconds());
		defaultTask.setBreakTimeList(new ArrayList<>());
		return defaultTask;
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

	public int getOTSpanTime() {
		// Example: otStart 72000 and otEnd 7200 give 86400 + (7200 - 72000) = 21600, while equal
		// bounds fail the < test and give 86400.
		if (restrictOT && otStart != null && otEnd != null ) {
			if (otStart < otEnd) {
				return (int) (otEnd - otStart);
			} else {
				// span wraps past midnight
				return (int) (86400L + (otEnd - otStart));
			}
		} else {
			return -1;
		}
	}

	public Long getOtEnd() {
		return otEnd;
	}

	public Long getOtStart() {
		return otStart;
	}

	@Override
	public Long getPrimaryKey() {
		return taskId;
	}

	public Long getRedLine() {
		return redLine;
	}

	public int getSpanTime() {
		// Both fields are unboxed, so a null start or end throws NullPointerException. Start 28800
		// and end 61200 give 32400; start 79200 and end 21600 give 86400 - 57600 = 28800.
		if (startTimeSeconds < endTimeSeconds) {
			return (int) (endTimeSeconds - startTimeSeconds);
		} else {
			// span wraps past midnight
			return (int) (86400L + (endTimeSeconds - startTimeSeconds));
		}
	}

	public Long getStartTimeSeconds() {
		return startTimeSeconds;
	}

	public Long getTaskId() {
		return taskId;
	}

	public Long getWorkHours() {
		return workHours;
	}

	@Override
	public int hashCode() {

		// Matches equals: only taskId is hashed, and a null id hashes to 0.
		return taskId == null ? 0 : taskId.hashCode();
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

	public void setBreakTimeList(List<TimePeriod> breakTimeList) {
		this.breakTimeList = breakTimeList;
	}

	public void setCheckinEnd(Long checkinEnd) {
		this.checkinEnd = checkinEnd;
	}

	public void setCheckinStart(Long checkinStart) {
		this.checkinStart = checkinStart;
	}

	public void setCheckoutEnd(Long checkoutEnd) {
		this.checkoutEnd = checkoutEnd;
	}

	public void setCheckoutStart(Long checkoutStart) {
		this.checkoutStart = checkoutStart;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}


	public void setDescription(String description) {

		this.description = description;
	}

	public void setEndTimeSeconds(Long endTimeSeconds) {
		this.endTimeSeconds = endTimeSeconds;
	}

	public void setLimitOT(boolean limitOT) {
		this.limitOT = limitOT;
	}


	public void setMaxOT(Long maxOT) {
		this.maxOT = maxOT;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOtEnd(Long otEnd) {
		this.otEnd = otEnd;
	}

	public void setOtStart(Long otStart) {
		this.otStart = otStart;
	}

	@Override
	public void setPrimaryKey(Long taskId) {
		this.taskId = taskId;
	}

	public void setRedLine(Long redLine) {
		this.redLine = redLine;
	}

	public void setRedlineEnabled(boolean redlineEnabled) {
		this.redlineEnabled = redlineEnabled;
	}


	public void setRestrictCheckin(boolean restrictCheckin) {
		this.restrictCheckin = restrictCheckin;
	}

	public void setRestrictCheckout(boolean restrictCheckout) {
		this.restrictCheckout = restrictCheckout;
	}

	public void setRestrictOT(boolean restrictOT) {
		this.restrictOT = restrictOT;
	}

	public void setStartTimeSeconds(Long startTimeInSeconds) {
		this.startTimeSeconds = startTimeInSeconds;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public void setWorkHours(Long workHours) {
		this.workHours = workHours;
	}


	/**
	 * Copies the name, description, times, work hours and restrict flags with their windows from
	 * task; taskId, breakTimeList, isDeleted, redLine, redlineEnabled and the SyncEntity fields
	 * are left untouched.
	 */
	public void updateTask(Task task) {
		name = task.getName();
		description = task.getDescription();
		startTimeSeconds = task.getStartTimeSeconds();
		restrictCheckin = task.isRestrictCheckin();
		// Each restrict flag is assigned just before the ternaries that read it, so they see the
		// incoming value, and reordering would make them use the old flag. When a flag is false,
		// its window fields become null.
		checkinStart = restrictCheckin ? task.getCheckinStart() : null;
		checkinEnd = restrictCheckin ? task.getCheckinEnd() : null;
		endTimeSeconds = task.getEndTimeSeconds();
		restrictCheckout = task.isRestrictCheckout();
		// task.getCheckoutStart() can return the source's startTimeSeconds when its own
		// checkoutStart is null, so the copy may hold that value rather than null.
		checkoutStart = restrictCheckout ? task.getCheckoutStart() : null;
		checkoutEnd = restrictCheckout ? task.getCheckoutEnd() : null;
		workHours = task.getWorkHours();
		restrictOT = task.isRestrictOT();
		otStart = restrictOT ? task.getOtStart() : null;
		otEnd = restrictOT ? task.getOtEnd() : null;
		limitOT = task.isLimitOT();
		maxOT = limitOT ? task.getMaxOT() : null;
	}
	@Override
	public String toString() {
		return name;
	}
	/**
	 * Named break period held in breakTimeList; start and end are primitive longs that default to
	 * 0, and nothing checks that start comes before end.
	 */
	public static class TimePeriod {

		private String name;

		private long end;

		private long start;

		public long getEnd() {
			return end;
		}

		public String getName() {
			return name;
		}

		public long getStart() {
			return start;
		}

		public void setEnd(long end) {
			this.end = end;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setStart(long start) {
			this.start = start;
		}

	}

}
