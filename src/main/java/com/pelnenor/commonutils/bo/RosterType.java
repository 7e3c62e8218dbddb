/*
 * Two-valued choice of roster period, weekly or monthly.
 */
package com.pelnenor.commonutils.bo;

public enum RosterType {
	WEEKLY, MONTHLY
}
