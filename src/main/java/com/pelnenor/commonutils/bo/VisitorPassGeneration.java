/*
 * Lists the three settings for how visitor passes are produced.
 */
package com.pelnenor.commonutils.bo;

public enum VisitorPassGeneration {

	DISABLED, MANUAL, AUTOMATIC

}
