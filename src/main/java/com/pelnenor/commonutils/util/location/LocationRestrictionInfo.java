/*
 * Value object describing how the current location fares against a location restriction. Each
 * constructor sets a different default state, and getters expose the result.
 */
package com.pelnenor.commonutils.util.location;

public class LocationRestrictionInfo {
	boolean	accepted		   = true;
	boolean	isRestricted	   = false;
	boolean	bypassable		   = false;
	boolean	locationAvailable  = false;
	double	closestLat;
	double	closestLon;
	double	currentLat;
	double	currentLon;
	long	distance;
	long	radius;
	long	currentAccuracy;
	long	requiredAccuracy;

	/**
	 * Used when no check could be made: the result is restricted and not accepted, with no
	 * location data.
	 */
	public LocationRestrictionInfo(final boolean pBypassable) {
		accepted = false;
		isRestricted = true;
		bypassable = pBypassable;
	}

	/**
	 * Keeps the defaults, accepted and unrestricted, and records the location when it is non-null.
	 * Otherwise locationAvailable stays false and the coordinates stay 0.
	 */
	public LocationRestrictionInfo(final NCheckLocation pCurrentLocation) {
		locationAvailable = pCurrentLocation != null;
		if (locationAvailable) {
			currentLat = pCurrentLocation.getLatitude();
			currentLon = pCurrentLocation.getLongitude();
			// The cast truncates accuracy, so 12.9 becomes 12.
			currentAccuracy = (long) pCurrentLocation.getAccuracy();
		}
	}

	public LocationRestrictionInfo(final boolean pAccepted, final boolean pBypassable,
								   final double pClosestLat, final double pClosestLon,
								   final NCheckLocation pCurrentLocation,
								   final long pRequiredAccuracy, final long pDistance,
								   final long pRadius) {
		accepted = pAccepted;
		// Always restricted; acceptance is decided by the caller and passed in.
		isRestricted = true;
		bypassable = pBypassable;
		closestLat = pClosestLat;
		closestLon = pClosestLon;
		locationAvailable = pCurrentLocation != null;
		requiredAccuracy = pRequiredAccuracy;
		distance = pDistance;
		radius = pRadius;
		if (locationAvailable) {
			currentLat = pCurrentLocation.getLatitude();
			currentLon = pCurrentLocation.getLongitude();
			currentAccuracy = (long) pCurrentLocation.getAccuracy();
		}
	}

	public long getCurrentAccuracy() {
		return currentAccuracy;
	}

	public long getDistance() {
		return distance;
	}

	public long getRadius() {
		return radius;
	}

	public boolean isAccepted() {
		return accepted;
	}

	public boolean isBypassable() {
		return bypassable;
	}

	public boolean isLocationAvailable() {
		return locationAvailable;
	}

	public boolean isRestricted() {
		return isRestricted;
	}
}
