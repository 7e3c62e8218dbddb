package com.pelnenor.commonutils.bo;

public enum GPSRequirementKey {
	/**
	 * Each key decides whether a device location comes from GPS, a predefined location, or GPS
	 * with a predefined fallback.
	 */
	ALWAYS_GPS,  // always use gps location
	GPS_PREFERED, // gps location preferred, if not found predefined
	ALWAYS_PREDEFINED //always use predefined location
}
