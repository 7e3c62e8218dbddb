/*
 * Describes a physical location by code, name, description, coordinates and timezone. It is built
 * either empty and then filled through setters, or all at once through the six-argument
 * constructor.
 */
package com.pelnenor.commonutils.bo.view;

public class PhysicalLocationView
{

	private String locationCode;
	private String name;
	private String description;
	/**
	 * Coordinates are boxed, so null means unset; timezone is a primitive and reads 0 until it is
	 * set.
	 */
	private Double latitude;
	private Double longitude;
	private long timezone;

	/**
	 * Leaves every field at its default so it can be filled through setters.
	 */
	public PhysicalLocationView()
	{
	}

	public String getDescription()
	{
		return description;
	}

	public Double getLatitude()
	{
		return latitude;
	}

	public String getLocationCode()
	{
		return locationCode;
	}

	public Double getLongitude()
	{
		return longitude;
	}

	public String getName()
	{
		return name;
	}

	public long getTimezone()
	{
		return timezone;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setLatitude(Double latitude)
	{
		this.latitude = latitude;
	}

	public void setLocationCode(String locationCode)
	{
		this.locationCode = locationCode;
	}

	public void setLongitude(Double longitude)
	{
		this.longitude = longitude;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setTimezone(long timezone)
	{
		this.timezone = timezone;
	}

	/**
	 * Sets all six fields in the order code, name, description, latitude, longitude, timezone.
	 */
	public PhysicalLocationView(String locationCode, String name, String description, Double latitude, Double longitude,
								long timezone)
	{
		this.locationCode = locationCode;
		this.name = name;
		this.description = description;
		this.latitude = latitude;
		this.longitude = longitude;
		this.timezone = timezone;
	}


}
