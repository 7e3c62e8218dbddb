/*
 * Top-level identifier categories that IdDataSubType groups its subtypes under.
 */
package com.pelnenor.commonutils.bo;

public enum IdDataType {
	ID, BIOMETRIC, SECRET
}
