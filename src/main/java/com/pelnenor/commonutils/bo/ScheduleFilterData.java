/*
 * Three public String fields that are set and read directly, with no accessors or parsing.
 */
package com.pelnenor.commonutils.bo;

public class ScheduleFilterData {
	
	public String from;

	public String scheduleId;

	public String to;

}
