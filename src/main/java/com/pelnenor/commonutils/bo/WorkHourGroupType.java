/*
 * Lists the three periods over which work hours can be grouped.
 */
package com.pelnenor.commonutils.bo;

public enum WorkHourGroupType {

	DAILY, WEEKLY, MONTHLY

}
