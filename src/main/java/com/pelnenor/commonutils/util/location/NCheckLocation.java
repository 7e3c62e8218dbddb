/*
 * Holds one position fix as float latitude, longitude and altitude, plus an optional address,
 * accuracy, mock flag and source. Constructors take either raw values or an Android Location,
 * whose double coordinates are narrowed to float. The Location-based constructors record accuracy
 * only when the fix reports one, and they also record the mock flag.
 */
package com.pelnenor.commonutils.util.location;

import android.location.Location;

import com.pelnenor.commonutils.bo.LocationSource;

public class NCheckLocation {
	private float accuracy;
	private String address;
	private float altitude;
	/**
	 * While this is false, accuracy stays 0 and means nothing, so callers should check
	 * hasAccuracy() first.
	 */
	private boolean hasAccuracy = false;
	private boolean isMock = false;
	private float latitude;
	private float longitude;
	private LocationSource locationSource;

	public NCheckLocation() {

	}

	/**
	 * Leaves hasAccuracy and isMock false, since raw values carry no such information.
	 */
	public NCheckLocation(final float pLatitude, final float pLongitude, final float pAltitude,
						  final String pAddress, final LocationSource pLocationSource) {
		latitude = pLatitude;
		longitude = pLongitude;
		altitude = pAltitude;
		address = pAddress;
		locationSource = pLocationSource;
	}

	public NCheckLocation(final Location pLocation) {
		this((float) pLocation.getLatitude(), (float) pLocation.getLongitude(),
				(float) pLocation.getAltitude(), null, LocationSource.GPS);

		if (pLocation.hasAccuracy()) {
			hasAccuracy = true;
			accuracy = pLocation.getAccuracy();
		}

		isMock = pLocation.isFromMockProvider();
		// On API level S and above, the value from isMock() overwrites the one from
		// isFromMockProvider(). Older devices keep the earlier call's result.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			isMock = pLocation.isMock();
		}
	}

	public NCheckLocation(final Location pLocation, final String pAddress) {
		this((float) pLocation.getLatitude(), (float) pLocation.getLongitude(),
				(float) pLocation.getAltitude(), pAddress, LocationSource.GPS);

		if (pLocation.hasAccuracy()) {
			hasAccuracy = true;
			accuracy = pLocation.getAccuracy();
		}

		isMock = pLocation.isFromMockProvider();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			isMock = pLocation.isMock();
		}
	}

	/**
	 * Unlike the other Location constructors, the caller chooses the source here instead of it
	 * being fixed to GPS.
	 */
	public NCheckLocation(final Location pLocation, final String pAddress,
						  final LocationSource pLocationSource) {
		// Double.valueOf(...).floatValue() narrows the value the same way the (float) casts do,
		// keeping only about seven significant digits.
		latitude = Double.valueOf(pLocation.getLatitude()).floatValue();
		longitude = Double.valueOf(pLocation.getLongitude()).floatValue();
		altitude = Double.valueOf(pLocation.getAltitude()).floatValue();
		address = pAddress;
		if (pLocation.hasAccuracy()) {
			hasAccuracy = true;
			accuracy = pLocation.getAccuracy();
		}
		isMock = pLocation.isFromMockProvider();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			isMock = pLocation.isMock();
		}
		locationSource = pLocationSource;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public String getAddress() {
		return address;
	}

	public float getAltitude() {
		return altitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public LocationSource getLocationSource() {
		return locationSource;
	}

	public float getLongitude() {
		return longitude;
	}

	public boolean hasAccuracy() {
		return hasAccuracy;
	}

	public boolean isMock() {
		return isMock;
	}

	public void setAddress(final String pAddress) {
		address = pAddress;
	}

	/**
	 * Changing the coordinates leaves accuracy, altitude and isMock unchanged, so they may no
	 * longer describe the new point.
	 */
	public void setLatitude(final float pLatitude) {
		latitude = pLatitude;
	}

	public void setLongitude(final float pLongtitude) {
		longitude = pLongtitude;
	}
}
