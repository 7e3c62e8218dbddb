/*
 * Immutable counts of appointments by status.
 */
package com.pelnenor.commonutils.bo;

public class AppointmentStatistics {

	private final int totalApproved;
	private final int pendingAppointments;
	private final int notAttendedAppointments;
	private final int inProgress;
	private final int completed;
	private final int canceled;

	public AppointmentStatistics() {
		// All six counts are zero.
		this(0, 0, 0, 0, 0, 0);
	}

	public int getCanceled() {
		return canceled;
	}

	public int getCompleted() {
		return completed;
	}

	public int getInProgress() {
		return inProgress;
	}

	public int getNotAttendedAppointments() {
		return notAttendedAppointments;
	}

	public int getPendingAppointments() {
		return pendingAppointments;
	}

	public int getTotalApproved() {
		return totalApproved;
	}

	/**
	 * Arguments are taken in declaration order: approved, pending, not attended, in progress,
	 * completed, canceled.
	 */
	public AppointmentStatistics(int totalApproved, int pendingAppointments, int notAttendedAppointments, int inProgress,
			int completed, int canceled) {
		this.totalApproved = totalApproved;
		this.pendingAppointments = pendingAppointments;
		this.notAttendedAppointments = notAttendedAppointments;
		this.inProgress = inProgress;
		this.completed = completed;
		this.canceled = canceled;
	}
}
