/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.pelnenor.commonutils.util.location;

public abstract class LocationApiBridge {

}
