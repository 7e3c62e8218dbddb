package com.pelnenor.commonutils.util;

/**
 * Empty marker class.
 */
public abstract class UtilMarkerTwo {
}
