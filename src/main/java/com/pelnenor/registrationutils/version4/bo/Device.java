package com.pelnenor.registrationutils.version4.bo;

import com.pelnenor.registrationutils.version4.bo.common.DeviceStatus;
import com.pelnenor.registrationutils.version4.bo.common.DeviceType;
import com.pelnenor.registrationutils.version4.bo.internal.NCheckCustomerwiseEntity;
import com.pelnenor.registrationutils.version4.util.DateUtil;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Unknown elements in incoming XML are skipped because strict is false. The order list sets
 * element order on output and refers to elements by name. The names come from the field names, so
 * renaming a field means changing its entry here too. SystemId is not declared in this class.
 */
@Root(name = "Device", strict = false)
@Namespace(reference = "NCheck.Core.Model")
@Order(elements = {"SystemId", "Alt", "CreatedDate", "CustomerId", "Description", "DeviceCode", "DeviceId", "DeviceType",
		"IsConnected", "Lat", "Lon", "LongField1", "LongField2", "LongField3", "LongField4", "LongField5", "ModifiedDate", "Status",
		"StringField1", "StringField2", "StringField3", "StringField4", "StringField5"})
public class Device extends NCheckCustomerwiseEntity {

	// Every element is optional. When one is absent on read, its field keeps the Java default: 0
	// for longs, false for booleans, and null for strings and enums.
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	private String Alt;
	// Dates are held as the text that gets written to XML. The getter and setter convert that text
	// through DateUtil.
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public String CreatedDate;
	// A missing CustomerId reads as 0, which cannot be told apart from a 0 that was actually sent.
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public long CustomerId;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public String Description;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public String DeviceCode;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public long DeviceId;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public DeviceType DeviceType;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public boolean IsConnected;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public String Lat;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public String Lon;
	// The numbered Long and String fields get no meaning in this class. They are only stored and
	// returned.
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public long LongField1;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public long LongField2;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public long LongField3;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public long LongField4;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public long LongField5;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public String ModifiedDate;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public DeviceStatus Status;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public String StringField1;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public String StringField2;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public String StringField3;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public String StringField4;
	@Element(required=false)
	@Namespace(reference = "NCheck.Core.Model")
	public String StringField5;

	/**
	 * @return the alt
	 */
	public String getAlt() {
		return Alt;
	}

	/**
	 * @return the createdDate
	 */
	public Date getCreatedDate() {
		// The stored text is parsed on every call and nothing is cached.
		return DateUtil.getDate(CreatedDate);
	}

	/**
	 * @return the customerId
	 */
	public long getCustomerId() {
		return CustomerId;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return Description;
	}

	/**
	 * @return the deviceCode
	 */
	public String getDeviceCode() {
		return DeviceCode;
	}

	/**
	 * @return the deviceId
	 */
	public long getDeviceId() {
		return DeviceId;
	}

	/**
	 * @return the deviceType
	 */
	public DeviceType getDeviceType() {
		return DeviceType;
	}

	/**
	 * @return the lat
	 */
	public String getLat() {
		return Lat;
	}

	/**
	 * @return the lon
	 */
	public String getLon() {
		return Lon;
	}

	/**
	 * @return the longField1
	 */
	public long getLongField1() {
		return LongField1;
	}

	/**
	 * @return the longField2
	 */
	public long getLongField2() {
		return LongField2;
	}

	/**
	 * @return the longField3
	 */
	public long getLongField3() {
		return LongField3;
	}

	/**
	 * @return the longField4
	 */
	public long getLongField4() {
		return LongField4;
	}

	/**
	 * @return the longField5
	 */
	public long getLongField5() {
		return LongField5;
	}

	/**
	 * @return the modifiedDate
	 */
	public Date getModifiedDate() {
		// This is the same text-to-Date conversion as getCreatedDate.
		return DateUtil.getDate(ModifiedDate);
	}

	/**
	 * @return the status
	 */
	public DeviceStatus getStatus() {
		return Status;
	}

	/**
	 * @return the stringField1
	 */
	public String getStringField1() {
		return StringField1;
	}

	/**
	 * @return the stringField2
	 */
	public String getStringField2() {
		return StringField2;
	}

	/**
	 * @return the stringField3
	 */
	public String getStringField3() {
		return StringField3;
	}

	/**
	 * @return the stringField4
	 */
	public String getStringField4() {
		return StringField4;
	}

	/**
	 * @return the stringField5
	 */
	public String getStringField5() {
		return StringField5;
	}

	/**
	 * @return the isConnected
	 */
	public boolean isConnected() {
		return IsConnected;
	}

	/**
	 * @param alt the alt to set
	 */
	public void setAlt(String alt) {
		Alt = alt;
	}

	/**
	 * @param createdDate the createdDate to set
	 */
	public void setCreatedDate(Date createdDate) {
		// The Date is turned into text at once, so the serialized value is whatever DateUtil
		// produces for it.
		CreatedDate = DateUtil.getDate(createdDate);
	}

	/**
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(long customerId) {
		CustomerId = customerId;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		Description = description;
	}

	/**
	 * @param deviceCode the deviceCode to set
	 */
	public void setDeviceCode(String deviceCode) {
		DeviceCode = deviceCode;
	}

	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(long deviceId) {
		DeviceId = deviceId;
	}

	/**
	 * @param deviceType the deviceType to set
	 */
	public void setDeviceType(DeviceType deviceType) {
		DeviceType = deviceType;
	}

	// The matching getter is isConnected(), not getIsConnected().
	public void setIsConnected(boolean isConnected) {
		IsConnected = isConnected;
	}

	/**
	 * @param lat the lat to set
	 */
	public void setLat(String lat) {
		Lat = lat;
	}

	/**
	 * @param lon the lon to set
	 */
	public void setLon(String lon) {
		Lon = lon;
	}

	/**
	 * @param longField1 the longField1 to set
	 */
	public void setLongField1(long longField1) {
		LongField1 = longField1;
	}

	/**
	 * @param longField2 the longField2 to set
	 */
	public void setLongField2(long longField2) {
		LongField2 = longField2;
	}

	/**
	 * @param longField3 the longField3 to set
	 */
	public void setLongField3(long longField3) {
		LongField3 = longField3;
	}

	/**
	 * @param longField4 the longField4 to set
	 */
	public void setLongField4(long longField4) {
		LongField4 = longField4;
	}

	/**
	 * @param longField5 the longField5 to set
	 */
	public void setLongField5(long longField5) {
		LongField5 = longField5;
	}

	/**
	 * @param modifiedDate the modifiedDate to set
	 */
	public void setModifiedDate(Date modifiedDate) {
		ModifiedDate = DateUtil.getDate(modifiedDate);
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(DeviceStatus status) {
		Status = status;
	}

	/**
	 * @param stringField1 the stringField1 to set
	 */
	public void setStringField1(String stringField1) {
		StringField1 = stringField1;
	}

	/**
	 * @param stringField2 the stringField2 to set
	 */
	public void setStringField2(String stringField2) {
		StringField2 = stringField2;
	}

	/**
	 * @param stringField3 the stringField3 to set
	 */
	public void setStringField3(String stringField3) {
		StringField3 = stringField3;
	}

	/**
	 * @param stringField4 the stringField4 to set
	 */
	public void setStringField4(String stringField4) {
		StringField4 = stringField4;
	}

	/**
	 * @param stringField5 the stringField5 to set
	 */
	public void setStringField5(String stringField5) {
		StringField5 = stringField5;
	}

	@Override
	public String toString() {
		// This prints the raw stored date text, not parsed dates. Unset strings appear as "null",
		// e.g. "null 0 CreatedDate: null Modified Date: null" for a new Device.
		return DeviceCode + " "+ DeviceId + " CreatedDate: " + CreatedDate + " Modified Date: " + ModifiedDate;
	}
}
