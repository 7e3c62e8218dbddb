/*
 * Three modes for a property: skip detection, detect it, or require it.
 */
package com.pelnenor.commonutils.bo;

public enum PropertyDetectionModes {

    DO_NOT_DETECT, DETECT, REQUIRED
}
