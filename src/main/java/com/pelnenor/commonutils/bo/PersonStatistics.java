/*
 * Holds a snapshot of person counters: total, checked-in and checked-out users, a check-in limit,
 * leave counts and counts of unidentified events split by category. Every value is a primitive
 * long set through its setter, so any counter not set reads as 0. Nothing here computes the values
 * or checks them against each other.
 */
package com.pelnenor.commonutils.bo;

public class PersonStatistics {

	/**
	 * There are four separate unidentified event counts, one per category, and this class never
	 * sums them.
	 */
	private long blackListedUnidentifiedEventCount;

	private long checkedInUsers;

	private long checkedOutUsers;

	private long locationRestrictedUnidentifiedEventCount;

	/**
	 * A limit stored alongside the counts; nothing here compares checkedInUsers with it.
	 */
	private long maxCheckInLimit;

	/**
	 * Leave is counted in two separate fields, non-restricted and restricted, with no total field.
	 */
	private long nonRestrictedLeaveCount;

	private long otherUnidentifiedEventCount;

	private long restrictedLeaveCount;

	private long restrictedLeaveUnidentifiedEventCount;

	/**
	 * Stored as given, not derived from checkedInUsers and checkedOutUsers.
	 */
	private long totalUsers;

	public long getBlackListedUnidentifiedEventCount() {
		return blackListedUnidentifiedEventCount;
	}

	public long getCheckedInUsers() {
		return checkedInUsers;
	}

	public long getCheckedOutUsers() {
		return checkedOutUsers;
	}

	public long getLocationRestrictedUnidentifiedEventCount() {
		return locationRestrictedUnidentifiedEventCount;
	}

	public long getMaxCheckInLimit() {
		return maxCheckInLimit;
	}

	public long getNonRestrictedLeaveCount() {
		return nonRestrictedLeaveCount;
	}

	public long getOtherUnidentifiedEventCount() {
		return otherUnidentifiedEventCount;
	}

	public long getRestrictedLeaveCount() {
		return restrictedLeaveCount;
	}

	public long getRestrictedLeaveUnidentifiedEventCount() {
		return restrictedLeaveUnidentifiedEventCount;
	}

	public long getTotalUsers() {
		return totalUsers;
	}

	public void setBlackListedUnidentifiedEventCount(long blackListedUnidentifiedEventCount) {
		this.blackListedUnidentifiedEventCount = blackListedUnidentifiedEventCount;
	}

	public void setCheckedInUsers(long checkedInUsers) {
		this.checkedInUsers = checkedInUsers;
	}

	public void setCheckedOutUsers(long checkedOutUsers) {
		this.checkedOutUsers = checkedOutUsers;
	}

	public void setLocationRestrictedUnidentifiedEventCount(long locationRestrictedUnidentifiedEventCount) {
		this.locationRestrictedUnidentifiedEventCount = locationRestrictedUnidentifiedEventCount;
	}

	public void setMaxCheckInLimit(long maxCheckInLimit) {
		this.maxCheckInLimit = maxCheckInLimit;
	}

	public void setNonRestrictedLeaveCount(long nonRestrictedLeaveCount) {
		this.nonRestrictedLeaveCount = nonRestrictedLeaveCount;
	}

	public void setOtherUnidentifiedEventCount(long otherUnidentifiedEventCount) {
		this.otherUnidentifiedEventCount = otherUnidentifiedEventCount;
	}

	public void setRestrictedLeaveCount(long restrictedLeaveCount) {
		this.restrictedLeaveCount = restrictedLeaveCount;
	}

	public void setRestrictedLeaveUnidentifiedEventCount(long restrictedLeaveUnidentifiedEventCount) {
		this.restrictedLeaveUnidentifiedEventCount = restrictedLeaveUnidentifiedEventCount;
	}

	public void setTotalUsers(long totalUsers) {
		this.totalUsers = totalUsers;
	}

}
