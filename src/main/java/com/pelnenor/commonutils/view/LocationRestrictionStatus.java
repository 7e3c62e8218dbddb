/*
 * Three location-check outcomes, declared in the order ALLOWED, BYPASS, RESTRICTED, which fixes
 * ordinals 0, 1 and 2.
 */
package com.pelnenor.commonutils.view;

public enum LocationRestrictionStatus {

	ALLOWED, BYPASS, RESTRICTED;
}
