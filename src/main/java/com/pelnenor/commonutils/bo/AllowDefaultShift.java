/*
 * Three policies for allowing a default shift: never, only without a shift, or only with one.
 */
package com.pelnenor.commonutils.bo;

public enum AllowDefaultShift {

    DONT_ALLOW, ALLOW_WHEN_NO_SHIFT, ALLOW_WHEN_SHIFT

}
