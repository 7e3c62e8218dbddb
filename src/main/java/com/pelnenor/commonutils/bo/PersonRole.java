/*
 * Five roles a person can be given, with NONE as the first constant.
 */
package com.pelnenor.commonutils.bo;

public enum PersonRole {
	NONE, ADMIN_AUDITOR, ADMIN, VISITOR_ADMIN, VISITOR_ADMIN_AUDITOR
}
