/*
 * Holds worked-time totals for a day, a week and a month as three longs. They are set only through
 * the constructor, because the class has no setters.
 */
package com.pelnenor.commonutils.bo;

public class WorkHourSummary {

	private long workedSecondsOfTheDay;
	private long workedSecondsOfTheMonth;
	private long workedSecondsOfTheWeek;

	/**
	 * Leaves all three totals at 0.
	 */
	public WorkHourSummary() {
		super();
	}

	/**
	 * The arguments come in day, week, month order, which differs from the order of the field
	 * declarations, so callers must pass week second and month third.
	 */
	public WorkHourSummary(long workedSecondsOfTheDay, long workedSecondsOfTheWeek, long workedSecondsOfTheMonth) {
		this.workedSecondsOfTheDay = workedSecondsOfTheDay;
		this.workedSecondsOfTheWeek = workedSecondsOfTheWeek;
		this.workedSecondsOfTheMonth = workedSecondsOfTheMonth;
	}

	public long getWorkedSecondsOfTheDay() {
		return workedSecondsOfTheDay;
	}

	public long getWorkedSecondsOfTheMonth() {
		return workedSecondsOfTheMonth;
	}

	public long getWorkedSecondsOfTheWeek() {
		return workedSecondsOfTheWeek;
	}

}
