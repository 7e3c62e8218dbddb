/*
 * Extends Person with the figures of one report row over a period: durations, device and task
 * identity, check-in times and attendance counts. Every getter returns its stored field, so no
 * total is computed or checked here, and whoever fills the row decides units and consistency. All
 * fields are wrapper types, so null means a value was not supplied rather than zero.
 */
package com.pelnenor.commonutils.view;

import com.pelnenor.commonutils.bo.Person;

import java.util.Date;

public class ReportView extends Person {

	/**
	 * Three summary granularities; no field in this class refers to SummarizeType, so the row does
	 * not record which one it uses.
	 */
	public enum SummarizeType {
		DAILY, WEEKLY, MONTHLY
	}

	/**
	 * The period bounds are stored independently, and nothing checks that periodStart comes before
	 * periodEnd.
	 */
	private Date periodStart;
	private Date periodEnd;
	/**
	 * Duration-like figures are Long, and this class does not fix their unit.
	 */
	private Long productiveWorkHours;
	private Long shiftHours;
	private Long shiftWorkHours;
	/**
	 * Device fields hold Long values, and deviceDescription is the only text field about the
	 * device.
	 */
	private Long deviceUser;
	private Long deviceId;
	/**
	 * workHours, expectedWorkHours and overtime are independent fields; none is derived from
	 * another, so changing one leaves the others untouched.
	 */
	private Long workHours;
	private Long expectedWorkHours;
	/**
	 * This is a separate value from expectedWorkHours, and the two are never reconciled here.
	 */
	private Long expectedWorkHoursExcludeHolidays;
	private Long overtime;
	/**
	 * A task appears as an id and also as a name with a description; setting one does not update
	 * the others.
	 */
	private String taskName;
	private Long taskId;
	private String taskDescription;
	/**
	 * firstCheckin, lastCheckin and lastCheckout are separate Dates with no ordering check.
	 */
	private Date firstCheckin;
	private Date lastCheckin;
	private Date lastCheckout;
	private Long inOuttime;
	/**
	 * breakHours and actualBreakHours are stored side by side, and any difference between them is
	 * left to the reader of the row.
	 */
	private Long breakHours;
	private Long actualBreakHours;
	/**
	 * Late and early arrival and departure are each their own Long; the Depature spelling is part
	 * of the accessor names, so callers must use it as written.
	 */
	private Long lateArrival;
	private Long lateDepature;
	private Long deviceGroup;
	private String deviceDescription;
	private Long earlyArrival;
	private Long earlyDepature;
	/**
	 * Attendance, holiday and leave figures are Integer counts, so unlike the Long durations they
	 * are bounded by int range.
	 */
	private Integer totalAttendanceCount;
	private Integer totalValidAttendanceCount;
	private Integer attendanceOnLeave;
	private Integer attendanceOnHoliday;
	private Integer holiday;
	private Integer leaveAndMission;
	/**
	 * Minimum and maximum absent-late counts are stored as given, and nothing keeps the minimum at
	 * or below the maximum.
	 */
	private Integer minAbsentLateCount;
	private Integer maxAbsentLateCount;
	/**
	 * rosterItem is a Long stored without any lookup.
	 */
	private Long rosterItem;
	/**
	 * productiveHours sits beside productiveWorkHours and totalUnProductiveHours, and this class
	 * keeps no sum or difference among them in step.
	 */
	private Long productiveHours;
	private Long totalUnProductiveHours;

	public Long getActualBreakHours() {
		return actualBreakHours;
	}

	public Integer getAttendanceOnHoliday() {
		return attendanceOnHoliday;
	}

	public Integer getAttendanceOnLeave() {
		return attendanceOnLeave;
	}

	public Long getBreakHours() {
		return breakHours;
	}

	public String getDeviceDescription() {
		return deviceDescription;
	}

	public Long getDeviceGroup() {
		return deviceGroup;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public Long getDeviceUser() {
		return deviceUser;
	}

	public Long getEarlyArrival() {
		return earlyArrival;
	}

	public Long getEarlyDepature() {
		return earlyDepature;
	}

	public Long getExpectedWorkHours() {
		return expectedWorkHours;
	}

	public Long getExpectedWorkHoursExcludeHolidays() {
		return expectedWorkHoursExcludeHolidays;
	}

	public Date getFirstCheckin() {
		return firstCheckin;
	}

	public Integer getHoliday() {
		return holiday;
	}

	public Date getLastCheckin() {
		return lastCheckin;
	}

	public Date getLastCheckout() {
		return lastCheckout;
	}

	public Long getLateArrival() {
		return lateArrival;
	}

	public Long getLateDepature() {
		return lateDepature;
	}

	public Integer getLeaveAndMission() {
		return leaveAndMission;
	}

	public Integer getMaxAbsentLateCount() {
		return maxAbsentLateCount;
	}

	public Integer getMinAbsentLateCount() {
		return minAbsentLateCount;
	}

	public Long getOvertime() {
		return overtime;
	}

	public Date getPeriodEnd() {
		return periodEnd;
	}

	public Date getPeriodStart() {
		return periodStart;
	}

	public Long getProductiveHours() {
		return productiveHours;
	}

	public Long getProductiveWorkHours() {
		return productiveWorkHours;
	}

	public Long getRosterItem() {
		return rosterItem;
	}

	public Long getShiftHours() {
		return shiftHours;
	}

	public Long getShiftWorkHours() {
		return shiftWorkHours;
	}

	public String getTaskDescription() {
		return taskDescription;
	}

	public Long getTaskId() {
		return taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public Integer getTotalAttendanceCount() {
		return totalAttendanceCount;
	}

	public Long getTotalUnProductiveHours() {
		return totalUnProductiveHours;
	}

	public Integer getTotalValidAttendanceCount() {
		return totalValidAttendanceCount;
	}

	public Long getWorkHours() {
		return workHours;
	}

	public void setActualBreakHours(Long actualBreakHours) {
		this.actualBreakHours = actualBreakHours;
	}

	public void setAttendanceOnHoliday(Integer attendanceOnHoliday) {
		this.attendanceOnHoliday = attendanceOnHoliday;
	}

	public void setAttendanceOnLeave(Integer attendanceOnLeave) {
		this.attendanceOnLeave = attendanceOnLeave;
	}

	public void setBreakHours(Long breakHours) {
		this.breakHours = breakHours;
	}

	public void setDeviceDescription(String deviceDescription) {
		this.deviceDescription = deviceDescription;
	}

	public void setDeviceGroup(Long deviceGroup) {
		this.deviceGroup = deviceGroup;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceUser(Long deviceUser) {
		this.deviceUser = deviceUser;
	}

	public void setEarlyArrival(Long earlyArrival) {
		this.earlyArrival = earlyArrival;
	}

	public void setEarlyDepature(Long earlyDepature) {
		this.earlyDepature = earlyDepature;
	}

	public void setExpectedWorkHours(Long expectedWorkHours) {
		this.expectedWorkHours = expectedWorkHours;
	}

	public void setExpectedWorkHoursExcludeHolidays(Long expectedWorkHoursExcludeHolidays) {
		this.expectedWorkHoursExcludeHolidays = expectedWorkHoursExcludeHolidays;
	}

	public void setFirstCheckin(Date firstCheckin) {
		this.firstCheckin = firstCheckin;
	}

	public void setHoliday(Integer holiday) {
		this.holiday = holiday;
	}

	public void setInOuttime(Long inOuttime) {
		this.inOuttime = inOuttime;
	}

	public void setLastCheckin(Date lastCheckin) {
		this.lastCheckin = lastCheckin;
	}

	public void setLastCheckout(Date lastCheckout) {
		this.lastCheckout = lastCheckout;
	}

	public void setLateArrival(Long lateArrival) {
		this.lateArrival = lateArrival;
	}

	public void setLateDepature(Long lateDepature) {
		this.lateDepature = lateDepature;
	}

	public void setLeaveAndMission(Integer leaveAndMission) {
		this.leaveAndMission = leaveAndMission;
	}

	public void setMaxAbsentLateCount(Integer maxAbsentLateCount) {
		this.maxAbsentLateCount = maxAbsentLateCount;
	}

	public void setMinAbsentLateCount(Integer minAbsentLateCount) {
		this.minAbsentLateCount = minAbsentLateCount;
	}

	public void setOvertime(Long overtime) {
		this.overtime = overtime;
	}

	public void setPeriodEnd(Date periodEnd) {
		this.periodEnd = periodEnd;
	}

	public void setPeriodStart(Date periodStart) {
		this.periodStart = periodStart;
	}

	public void setProductiveHours(Long productiveHours) {
		this.productiveHours = productiveHours;
	}

	public void setProductiveWorkHours(Long productiveWorkHours) {
		this.productiveWorkHours = productiveWorkHours;
	}

	public void setRosterItem(Long rosterItem) {
		this.rosterItem = rosterItem;
	}

	public void setShiftHours(Long shiftHours) {
		this.shiftHours = shiftHours;
	}

	public void setShiftWorkHours(Long shiftWorkHours) {
		this.shiftWorkHours = shiftWorkHours;
	}

	public void setTaskDescription(String taskDescription) {
		this.taskDescription = taskDescription;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setTotalAttendanceCount(Integer totalAttendanceCount) {
		this.totalAttendanceCount = totalAttendanceCount;
	}

	public void setTotalUnProductiveHours(Long totalUnProductiveHours) {
		this.totalUnProductiveHours = totalUnProductiveHours;
	}

	public void setTotalValidAttendanceCount(Integer totalValidAttendanceCount) {
		this.totalValidAttendanceCount = totalValidAttendanceCount;
	}

	public void setWorkHours(Long workHours) {
		this.workHours = workHours;
	}

}
