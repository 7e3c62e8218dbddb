package com.pelnenor.registrationutils.version4.bo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Class for geo location information.
 */
@Root(name = "GeoLocation", strict = false)
@Namespace(reference = "NCheck.Core.Model")
@Order(elements = {"Address", "AllowBypass", "Alt", "Description", "IsFromHistory", "Lat", "LocationId", "Lon", "RestrictedRadius"})
public class GeoLocation {

	// All elements are optional. A missing one leaves the Java default: null, false, 0 or 0.0.
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String Address;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private boolean AllowBypass;

	// In Device, Alt, Lat and Lon are text, but here they are floats. A missing element reads as
	// 0.0.
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private float Alt; // Height from sea-level

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String Description;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private boolean IsFromHistory;

	// A float keeps about 7 significant digits. A latitude such as 54.68716 survives, but further
	// decimals are rounded away.
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private float Lat; // Gets or Sets the latitude of the GeoLocation

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long LocationId;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private float Lon; // Gets or Sets the longtitude of the GeoLocation

	// Only whole numbers are held. The value reads as 0 when absent.
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private int RestrictedRadius;

	/**
	 * @return the address
	 */
	public String getAddress() {
		return Address;
	}

	public String getDescription() {
		return Description;
	}
        
	/**
	 * @return the Lat
	 */
	public float getLat() {
		return Lat;
	}

	/**
	 * @return the locationId
	 */
	public long getLocationId() {
		return LocationId;
	}

	/**
	 * @return the Lon
	 */
	public float getLon() {
		return Lon;
	}

	/**
	 * @return the restrictedRadius
	 */
	public int getRestrictedRadius() {
		return RestrictedRadius;
	}

	/**
	 * @return the AllowBypass
	 */
	public boolean isAllowBypass() {
		return AllowBypass;
	}

	/**
	 * @return the IsFromHistory, false as a default value.
	 */
	public boolean isFromHistory() {
		// This reads false when the element is absent, because that is the primitive default.
		return IsFromHistory;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		Address = address;
	}

	public void setAllowBypass(boolean allowBypass) {
		this.AllowBypass = allowBypass;
	}

	public void setDescription(String Description) {
		this.Description = Description;
	}

	// The bean name is fromHistory, while the XML element is IsFromHistory, taken from the field
	// name.
	public void setFromHistory(boolean isFromHistory) {
		IsFromHistory = isFromHistory;
	}
        
	/**
	 * @param lat the lat to set
	 */
	public void setLat(float lat) {
		Lat = lat;
	}

	/**
	 * @param locationId the locationId to set
	 */
	public void setLocationId(long locationId) {
		LocationId = locationId;
	}

	/**
	 * @param lon the lon to set
	 */
	public void setLon(float lon) {
		Lon = lon;
	}

	/**
	 * @param radius the restrictedRadius to set
	 */
	public void setRestrictedRadius(int radius) {
		RestrictedRadius = radius;
	}
}
